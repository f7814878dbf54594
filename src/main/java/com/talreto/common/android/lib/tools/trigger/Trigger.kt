/*
 * Holds one queued callback with its priority, blocking flag and invalid mark.
 */
package com.talreto.common.android.lib.tools.trigger

class Trigger(
    var id:String? = null,
    var invalid:Boolean = false,
    var blockMode:Boolean = false,
    var priority:Int = 0,
    var triggerCallback: ()->Unit = {}
) : Comparable<Trigger> {
    override fun compareTo(other: Trigger): Int {
       // Higher priority sorts first; equal priorities give 1, never 0.
       return if(priority>other.priority) -1 else 1
    }
}
