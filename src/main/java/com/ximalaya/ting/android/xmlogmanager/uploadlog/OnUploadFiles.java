package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import java.io.File;
import java.util.List;

/**
 * Told which log files an upload round is about to send.
 */
public interface OnUploadFiles {
    void onUploadFile(List<File> files);
}
