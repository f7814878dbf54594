/*
 * An accompany list page that keeps the base list behaviour unchanged, except that it opts in to
 * player listening and sets its own log tag.
 */
package com.ximalaya.qiqi.android.container.accompany

import android.os.Bundle

class AccompanyAlbumFragment : AbstractAccompanyListFragment() {

    /**
     * Returning true opts this page in to the base class's player listening.
     */
    override fun shouldListenPlayer(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logTag = "AccompanyAlbumFragment"
    }

    companion object {
        fun newInstance(): AccompanyAlbumFragment {
            return AccompanyAlbumFragment()
        }
    }
}
