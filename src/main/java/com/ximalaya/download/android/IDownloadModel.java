package com.ximalaya.download.android;

/** An item the download service keeps: a track or a background music file. */
public interface IDownloadModel {
}
