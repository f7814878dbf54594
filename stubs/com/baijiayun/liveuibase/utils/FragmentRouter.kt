// Stand-in for the live SDK UI's (com.baijiayun) helpers: a fragment's room router (that of its
// activity, none while detached) and the camera resolutions a room offers.
package com.baijiayun.liveuibase.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

val Fragment.routerViewModel: RouterViewModel?
    get() = activity?.let { ViewModelProvider(it)[RouterViewModel::class.java] }

fun LiveRoom.getResolutionList(): List<LPConstants.LPResolutionType> = LPConstants.LPResolutionType.values().toList()
