package com.ximalaya.ting.android.xmlog.action;

import java.io.File;
import java.util.List;

/**
 * Hands the written log files on: where they are cached, written and staged for upload, whether an
 * upload may run now, and the upload itself.
 */
public interface IUploadHandler {
    String getCacheDir();

    String getFileDir();

    String getUploadDir();

    boolean canUpdate();

    void uploadFileList(List<File> filesList);
}
