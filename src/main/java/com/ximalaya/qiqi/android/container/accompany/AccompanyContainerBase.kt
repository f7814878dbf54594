package com.ximalaya.qiqi.android.container.accompany

/**
 * Base of the helpers that follow the accompany listening screens' playback (e.g. the startup
 * diagnostics that time a track from request to first progress).
 */
abstract class AccompanyContainerBase
