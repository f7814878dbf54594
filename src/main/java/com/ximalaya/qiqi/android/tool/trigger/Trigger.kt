package com.ximalaya.qiqi.android.tool.trigger

class Trigger(
        name: String? = null,
        val enabled: Boolean = false,
        val oneShot: Boolean = false,
        private val priority: Int = 0,
        val triggerCallback: () -> Unit = {}
) : Comparable<Trigger> {

    // Higher priority sorts first; this never returns 0, so two triggers with equal priority each
    // count as greater than the other.
    override fun compareTo(other: Trigger): Int = if (priority > other.priority) -1 else 1
}
