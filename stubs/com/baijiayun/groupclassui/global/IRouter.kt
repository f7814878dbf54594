// Stand-in for the live SDK's (com.baijiayun) group class router: the room and the class's event
// channels (one subject per event code).
package com.baijiayun.groupclassui.global

import com.baijiayun.livecore.context.LiveRoom
import io.reactivex.rxjava3.subjects.PublishSubject

interface IRouter {
    val liveRoom: LiveRoom

    fun getPublishSubjectByKey(key: EventCode): PublishSubject<Any>
}
