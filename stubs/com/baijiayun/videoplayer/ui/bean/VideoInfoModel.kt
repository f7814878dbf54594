// Stand-in for the live SDK's (com.baijiayun) playback list item: title and cover image url.
package com.baijiayun.videoplayer.ui.bean

class VideoInfoModel(
    @JvmField var title: String? = null,
    @JvmField var prefaceUrl: String? = null,
)
