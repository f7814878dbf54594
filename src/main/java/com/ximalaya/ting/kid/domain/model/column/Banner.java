package com.ximalaya.ting.kid.domain.model.column;

/** A focus picture of the home page; a video banner plays the record in videoObject. */
public class Banner {

    public VideoObject videoObject;

    public static class VideoObject {

        public long recordId;
    }
}
