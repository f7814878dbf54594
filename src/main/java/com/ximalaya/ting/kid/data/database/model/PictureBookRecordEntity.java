/*
 * Flattens a PictureBookRecord into a greenDAO entity: from splits its ResId into the id, resType
 * and groupId columns next to pageIndex, complete and occurTime, and convert rebuilds the ResId
 * and record from them. The row key is the resource's id alone, so two records with the same id
 * but a different resType or groupId share one key.
 */
package com.ximalaya.ting.kid.data.database.model;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.record.PictureBookRecord;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** The stored progress of one picture book: the page reached and whether it was read to the end. */
@Entity
public class PictureBookRecordEntity {

    /**
     * Only the ResId id is the key; resType and groupId are ordinary columns.
     */
    @Id
    private Long id;
    private int resType;
    private long groupId;
    private int pageIndex;
    private boolean complete;
    private long occurTime;

    public PictureBookRecordEntity() {
    }

    /**
     * The arguments run id, resType, groupId, which differs from the order the ResId constructor
     * uses in convert.
     */
    public PictureBookRecordEntity(Long id, int resType, long groupId, int pageIndex, boolean complete, long occurTime) {
        this.id = id;
        this.resType = resType;
        this.groupId = groupId;
        this.pageIndex = pageIndex;
        this.complete = complete;
        this.occurTime = occurTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean getComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public long getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    /** One row per picture book page record, keyed by the ResId's id. */
    public static PictureBookRecordEntity from(PictureBookRecord record) {
        ResId resId = record.getResId();
        // The resource id becomes the row key directly, so storing a record for the same id again
        // addresses the same row.
        return new PictureBookRecordEntity(resId.getId(), resId.getResType(), resId.getGroupId(),
                record.getPageIndex(), record.isComplete(), record.getOccurTime());
    }

    public PictureBookRecord convert() {
        // ResId takes resType, id, groupId in that order; id and groupId are both long-valued, so
        // swapping them here would still compile.
        return new PictureBookRecord(new ResId(resType, id, groupId), pageIndex, complete, occurTime);
    }
}
