package com.albera.xmdisney.module.model

/**
 * A web page a course script asks to open: its address, title and screen orientation (the
 * script's value, passed on to the web page as is).
 */
data class WebPageInfo(
    @JvmField val url: String? = null,
    @JvmField val title: String? = null,
    @JvmField val screenOrientation: Int = 0
)
