package com.ximalaya.ting.kid.domain.model.course;

import com.ximalaya.ting.kid.domain.model.content.Content;

/** The detail of a course (product type 4) and the album it belongs to. */
public class CourseDetail implements Content {

    private long albumId;
    public long albumUid;
    private String title;
    private String coverPath;
    private String richInfo;

    public long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getRichInfo() {
        return richInfo;
    }

    public void setRichInfo(String richInfo) {
        this.richInfo = richInfo;
    }
}
