/*
 * Runs queued callbacks one at a time in priority order, pausing the chain at a blocking trigger
 * until next or invalidTrigger advances it. attach queues a trigger, then starts the chain only
 * when the condition counter is zero or below and no blocking trigger is current.
 * finishOneCondition lowers that counter and tries again. Invalid triggers are polled and skipped
 * without running.
 */
package com.talreto.common.android.lib.tools.trigger

import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicInteger

object TriggerManager {
    private var triggerList:PriorityQueue<Trigger>? = null
    private val condition by lazy {
        AtomicInteger(0)
    }
    private var blockNode:Trigger? = null
    @Synchronized
    private fun checkStartLoop() {
        // The counter is set by setTriggerCallbackConditionNum; set to 2, the chain starts only
        // after two finishOneCondition calls.
        if(condition.get()>0) {
            return
        }
        if(blockNode!=null && blockNode!!.blockMode) {
            return
        }
        next()
    }
    private fun isCurrentNode(id: String):Boolean {
        return blockNode?.id == id
    }

    @Synchronized
     fun add(trigger: Trigger) {
        if(triggerList==null) {
            triggerList = PriorityQueue()
        }
        triggerList?.offer(trigger)
    }

    fun attach(trigger: Trigger) {
        add(trigger)
        checkStartLoop()
    }

    fun clear() {
        blockNode = null
        triggerList?.clear()
    }

    fun finishOneCondition() {
        condition.decrementAndGet()
        checkStartLoop()
    }

    @Synchronized
    fun invalidTrigger(id: String) {
        triggerList?.let {
            if(it.isNotEmpty()) {
                it.forEach { trigger->
                    if(trigger.id==id) {
                        trigger.invalid = true
                    }
                }
            }
        }

        if(isCurrentNode(id) ) {
            next()
        }
    }

    @Synchronized
    fun next() {
        // Each call removes the head; a null poll ends the chain and clears the current node.
        blockNode = triggerList?.poll()
        blockNode?.run {
            if(invalid) {
                next()
            } else {
                triggerCallback()
                if(blockMode.not()) {
                    next()
                }
            }
        }
    }

    fun setTriggerCallbackConditionNum(conditionNum:Int) {
        condition.set(conditionNum)
    }
}

fun attachPopTrigger(triggerId:String,block:Boolean = true,priority : Int,triggerCallback: ()->Unit = {}){
    val adPopTrigger = Trigger(
        triggerId,
        false,
        block,
        priority,
        triggerCallback
    )
    TriggerManager.attach(adPopTrigger)
}
