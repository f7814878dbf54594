/*
 * Predicate matching entities whose typeCode equals 4, usable as a filter.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

object IsTypeFourItem : (TypedItemEntity) -> Boolean {
    override fun invoke(it: TypedItemEntity): Boolean {
        return it.typeCode == 4
    }
}
