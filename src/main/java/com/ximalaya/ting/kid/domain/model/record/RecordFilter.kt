/*
 * Record predicate; TypeFilter keeps only records whose resType is in its set.
 */
package com.ximalaya.ting.kid.domain.model.record

interface RecordFilter {
    fun filter(record: Record): Boolean

    class TypeFilter(types: Set<Int>) : RecordFilter {
        constructor(type: Int) : this(setOf(type))

        /**
         * Keeps its own copy, so later changes to the passed set don't change filtering.
         */
        private val types = LinkedHashSet(types)
        override fun filter(record: Record): Boolean {
            val code = record.resId.resType
            return types.contains(code)
        }
    }
}
