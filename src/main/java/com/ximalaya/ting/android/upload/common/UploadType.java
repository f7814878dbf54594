package com.ximalaya.ting.android.upload.common;

/** The kinds of file the upload server takes; the name is sent as the upload type. */
public enum UploadType {
    audio, audioDefault, header, dubshowImage, chaosVideo;

    public String getName() {
        return name();
    }
}
