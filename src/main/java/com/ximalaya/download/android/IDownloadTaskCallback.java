package com.ximalaya.download.android;

/** Told how the download service's tasks go; the app's callbacks add their own steps. */
public interface IDownloadTaskCallback {
}
