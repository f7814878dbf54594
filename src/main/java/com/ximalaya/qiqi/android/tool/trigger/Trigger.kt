package com.ximalaya.qiqi.android.tool.trigger

class Trigger(
        name: String? = null,
        val enabled: Boolean = false,
        val oneShot: Boolean = false,
        private val priority: Int = 0,
        val triggerCallback: () -> Unit = {}
) : Comparable<Trigger> {

    // Higher priority sorts first; two triggers with equal priority compare as equal.
    override fun compareTo(other: Trigger): Int = other.priority.compareTo(priority)
}
