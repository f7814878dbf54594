/*
 * Parses a product answer holding an album or a course detail and builds a ProductDetail; the
 * album goes through AlbumDetailWrapper's conversion, the course is already a domain model.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.album.ProductDetail;
import com.ximalaya.ting.kid.domain.model.course.CourseDetail;

/** A product's detail: its type (0/1 album, 4 course) and the album or course detail. */
public class ProductWrapper extends BaseWrapper<ProductWrapper.Data> {

    public static class Data {
        public int type;
        public AlbumDetailWrapper albumDetail;
        public CourseDetail courseDetail;

        public ProductDetail convert() {
            ProductDetail detail = new ProductDetail();
            detail.setType(type);
            // Without an album detail the field stays null instead of throwing.
            detail.setAlbumDetail(albumDetail == null ? null : albumDetail.convert());
            detail.setCourseDetail(courseDetail);
            return detail;
        }
    }
}
