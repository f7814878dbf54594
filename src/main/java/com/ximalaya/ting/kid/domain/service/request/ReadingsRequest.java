/*
 * Pages readings for an id of a given type in a chosen order, with defaults cascading through the
 * constructors: missing order becomes ascending, missing page becomes 1, missing size becomes 20.
 * For example, new ReadingsRequest(5, TYPE_ALBUM) ends as page 1, size 20, ascending.
 */
package com.ximalaya.ting.kid.domain.service.request;

public class ReadingsRequest extends PageRequest {

    public static final int TYPE_ALBUM = 1;

    public final long id;
    public final int type;
    public final boolean orderByAsc;

    public ReadingsRequest(long id, int type, int pageNum, int pageSize, boolean orderByAsc) {
        super(pageNum, pageSize);
        this.id = id;
        this.type = type;
        this.orderByAsc = orderByAsc;
    }

    public ReadingsRequest(long id, int type, int pageNum) {
        this(id, type, pageNum, true);
    }

    public ReadingsRequest(long id, int type, int pageNum, boolean orderByAsc) {
        this(id, type, pageNum, DEFAULT_PAGE_SIZE, orderByAsc);
    }

    public ReadingsRequest(long id, int type) {
        this(id, type, true);
    }

    public ReadingsRequest(long id, int type, boolean orderByAsc) {
        this(id, type, 1, orderByAsc);
    }
}
