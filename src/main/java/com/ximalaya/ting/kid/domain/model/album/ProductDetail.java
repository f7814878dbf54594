/*
 * Holder for one album or course detail tagged by an int type; nothing here checks that the type
 * matches the detail field that is set, and both detail fields stay null until their setters run.
 */
package com.ximalaya.ting.kid.domain.model.album;

import com.ximalaya.ting.kid.domain.model.course.CourseDetail;

/**
 * 专辑/课程详情模型
 */
public class ProductDetail {

    public static final int TYPE_ALBUM = 0;

    public static final int TYPE_READ_ALBUM = 1;

    public static final int TYPE_PICTURE_BOOK = 2;

    public static final int TYPE_COURSE = 3;

    public static final int TYPE_CLASS = 4;

    /**
     * Defaults to 0, which equals TYPE_ALBUM, if setType is never called.
     */
    private int type;

    private AlbumDetail albumDetail;

    private CourseDetail courseDetail;

    public void setType(int type) {
        this.type = type;
    }

    public void setAlbumDetail(AlbumDetail albumDetail) {
        this.albumDetail = albumDetail;
    }

    public void setCourseDetail(CourseDetail courseDetail) {
        this.courseDetail = courseDetail;
    }

    public int getType() {
        return type;
    }

    public AlbumDetail getAlbumDetail() {
        return albumDetail;
    }

    public CourseDetail getCourseDetail() {
        return courseDetail;
    }

}
