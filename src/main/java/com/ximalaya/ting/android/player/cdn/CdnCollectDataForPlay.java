package com.ximalaya.ting.android.player.cdn;

/**
 * Statistics of one CDN download made for playback, handed to the app through
 * CommonRequestForMain.statDownLoadCDN. The app's provider reads none of its values yet.
 */
public class CdnCollectDataForPlay {
}
