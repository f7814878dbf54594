package com.ximalaya.ting.kid.domain.service.request;

/**
 * 请求album中的tracks
 */
public class TracksRequest extends PageRequest {

    public final long albumId;
    public final long albumUid;
    public final long recordId;
    public final boolean orderByAsc;

    /**
     * 从第一条开始，请求size条
     *
     * @param size   size
     * @param asc    是否顺排
     */
    public TracksRequest(long albumId, long albumUid, long recordId, int size, boolean asc) {
        // This form always requests page 1, and its third argument is a long recordId. The
        // overload is picked by static type, so an int third argument selects the page-number
        // constructor instead.
        super(1, size);
        this.albumId = albumId;
        this.albumUid = albumUid;
        this.recordId = recordId;
        this.orderByAsc = asc;
    }

    /**
     * 根据专辑id拉取专辑列表
     *
     * @param pageNum 页码
     * @param size    size
     * @param asc     是否顺排
     */
    public TracksRequest(long albumId, long albumUid, int pageNum, int size, boolean asc) {
        super(pageNum, size);
        this.albumId = albumId;
        this.albumUid = albumUid;
        this.orderByAsc = asc;
        // Paging by page number carries no record, so recordId is fixed at 0.
        this.recordId = 0;
    }

    /**
     * 【使用默认分页数目20】
     * 根据专辑id拉取专辑列表
     *
     * @param pageNum 页码
     */
    public TracksRequest(long albumId, long albumUid, int pageNum) {
        this(albumId, albumUid, pageNum, true);
    }

    /**
     * 【使用默认分页数目20】
     * 根据专辑id拉取专辑列表
     *
     * @param pageNum 页码
     * @param asc     是否顺排
     */
    public TracksRequest(long albumId, long albumUid, int pageNum, boolean asc) {
        this(albumId, albumUid, pageNum, DEFAULT_PAGE_SIZE, asc);
    }

    /**
     * 【使用默认分页数目20】
     * 从第一条开始，请求size条
     */
    public TracksRequest(long albumId, long albumUid, long recordId) {
        // The same int-versus-long rule applies: an int literal here selects the pageNum form, not
        // this one.
        this(albumId, albumUid, recordId, DEFAULT_PAGE_SIZE, true);
    }

    /**
     * 【使用默认分页数目20】
     * 根据专辑id拉取专辑列表
     */
    public TracksRequest(long albumId, long albumUid) {
        this(albumId, albumUid, 1);
    }

    /**
     * 【使用默认分页数目20】
     * 根据专辑id拉取专辑列表
     *
     * @param asc 是否顺排
     */
    public TracksRequest(long albumId, long albumUid, boolean asc) {
        this(albumId, albumUid, 1, asc);
    }
}
