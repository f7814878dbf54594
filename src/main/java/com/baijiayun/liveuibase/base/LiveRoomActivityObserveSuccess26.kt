/*
 * Opens or reloads the custom web page dialog for a given URL. The room id, user number and user
 * name are added to the URL, and a close/show callback bound to the resulting URL is set on the
 * activity's shared dialog fragment. If that fragment is already added, only the new page is
 * loaded. Otherwise the fragment is given its size, position and URL as arguments and then shown.
 */
package com.baijiayun.liveuibase.base

import android.net.Uri
import android.os.Bundle
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import kotlin.jvm.internal.Lambda

internal class LiveRoomActivityObserveSuccess26(private val model: RouterViewModel, private val activity: LiveRoomActivity) : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(p1: String) {
        // Uri.Builder adds class_id, user_number and user_name after any existing query and
        // encodes their values. For example, a page URL that already has a=1 gets the three pairs
        // appended after a=1.
        val url = Uri.parse(p1).buildUpon()
                .appendQueryParameter("class_id", model.liveRoom.roomInfo.roomId.toString())
                .appendQueryParameter("user_number", model.liveRoom.currentUser.number)
                .appendQueryParameter("user_name", model.liveRoom.currentUser.name)
                .toString()
        // The listener is replaced on every call, so its close callback reports the newest URL.
        activity.customWebPageDialogFragment.setListener(LiveRoomActivityObserveSuccess261(url, activity))
        // An added fragment keeps its current arguments and layout, and only the page it shows
        // changes.
        if (activity.customWebPageDialogFragment.isAdded)
            activity.customWebPageDialogFragment.loadUrl(url)
        else {
            val data = Bundle()
            // isLiveEE selects the portrait config. Each array must have at least two entries,
            // read as width and height, and as x and y.
            val size = if (activity.routerViewModel.isLiveEE) activity.routerViewModel.liveRoom.partnerConfig.liveCustomWebpageSizePortrait else activity.routerViewModel.liveRoom.partnerConfig.liveCustomWebpageSize
            val position = if (activity.routerViewModel.isLiveEE) activity.routerViewModel.liveRoom.partnerConfig.liveCustomWebpagePositionPortrait else activity.routerViewModel.liveRoom.partnerConfig.liveCustomWebpagePosition
            data.putFloat("width", size[0])
            data.putFloat("height", size[1])
            data.putFloat("x", position[0])
            data.putFloat("y", position[1])
            data.putString("url", url)
            // Arguments are only set on this branch, where the fragment is not yet added.
            activity.customWebPageDialogFragment.arguments = data
            activity.showDialogFragment(activity.customWebPageDialogFragment)
        }
    }

}
