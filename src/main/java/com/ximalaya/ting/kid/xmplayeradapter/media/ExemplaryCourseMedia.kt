/*
 * A parcelable course media item that the player keys by a resource-based Id and that answers the
 * duration and punch interfaces from two integer fields. The punch entry id comes from the groupId
 * of the wrapped ResId. signType decides whether playing duration is ignored, and signCategory
 * decides whether punching is enabled.
 */
package com.ximalaya.ting.kid.xmplayeradapter.media

import android.os.Parcel
import android.os.Parcelable
import com.ximalaya.ting.kid.domain.model.ResId
import com.ximalaya.ting.kid.playerservice.model.DataSources
import com.ximalaya.ting.kid.playerservice.model.Media
import com.ximalaya.ting.kid.playerservice.model.MediaId
import kotlin.jvm.JvmOverloads
import kotlinx.android.parcel.Parcelize

@Parcelize
class ExemplaryCourseMedia @JvmOverloads constructor(
    @get:JvmName("getMediaId_2") @set:JvmName("setMediaId_2") var mediaId: Id,
    var title: String? = null,
    var unitName: String? = null,
    var coverPath: String? = null,
    var isVideo: Boolean = false,
    var dataSources: DataSources? = null,
    var duration: Int = 0,
    var isFree: Boolean = true,
    var trackId: Long = 0,
    var signType: Int = 0,
    var signCategory: Int = 0
) : Media<ExemplaryCourseMedia.Id>(mediaId), IgnorePlayingDuration, Punchable {
    @Parcelize
    class Id(val resId: ResId) : MediaId, Parcelable

    /**
     * Only the id, title, cover, video flag, data sources and duration are printed; unitName,
     * isFree, trackId, signType and signCategory are left out.
     */
    override fun toString(): String {
        return "ExemplaryCourseMedia(mediaId=$mediaId, title=$title, coverPath=$coverPath, " +
                "isVideo=$isVideo, dataSources=$dataSources, duration=$duration)"
    }

    override val entryId: Long
        get() = mediaId.resId.groupId

    /**
     * Any nonzero signType, for example 1 or -1, returns true; the default of 0 keeps the
     * duration.
     */
    override fun shouldIgnorePlayingDuration(): Boolean {
        return signType != 0
    }

    override val isPunchEnabled: Boolean
        get() {
            // Only a value of exactly 2 enables punching, so the default of 0 leaves it off.
            return signCategory == 2
        }
}
