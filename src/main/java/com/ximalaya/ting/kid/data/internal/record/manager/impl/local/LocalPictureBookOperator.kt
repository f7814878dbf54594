/*
 * Stores picture book records in a greenDAO table keyed by resource id. Records are turned into
 * entities on the way in and converted back to domain records on the way out.
 */
package com.ximalaya.ting.kid.data.internal.record.manager.impl.local

import android.content.Context

import com.ximalaya.ting.kid.data.database.greendao.PictureBookRecordEntityDao
import com.ximalaya.ting.kid.data.database.model.PictureBookRecordEntity
import com.ximalaya.ting.kid.domain.model.ResId
import com.ximalaya.ting.kid.data.model.account.Account
import com.ximalaya.ting.kid.data.model.account.Child
import com.ximalaya.ting.kid.domain.model.record.PictureBookRecord
import com.ximalaya.ting.kid.domain.model.record.Record

internal class LocalPictureBookOperator(context: Context, account: Account?, child: Child?) : GreenDaoOperator(context, account, child) {

    private val pictureBookRecordEntityDao = daoSession.pictureBookRecordEntityDao

    override fun put(record: Record) {
        // Any Record that is not a PictureBookRecord fails the cast with ClassCastException.
        // insertOrReplace overwrites a row that has the same key.
        pictureBookRecordEntityDao.insertOrReplace(PictureBookRecordEntity.from(record as PictureBookRecord))
    }

    /**
     * The query filters on the key, so unique finds at most one row; when there is none, null goes
     * through the safe call and the method returns null.
     */
    override fun get(resId: ResId): Record? {
        return pictureBookRecordEntityDao
                .queryBuilder()
                .where(PictureBookRecordEntityDao.Properties.Id.eq(resId.id))
                .build()
                .unique()
                ?.convert()
    }

    override fun remove(resId: ResId) {
        return pictureBookRecordEntityDao.deleteByKey(resId.id)
    }

    override fun remove(resIds: List<ResId>) {
        // All keys are deleted in one transaction. Ids with no matching row are simply not found,
        // and an empty list deletes nothing.
        return pictureBookRecordEntityDao.deleteByKeyInTx(resIds.map { it.id })
    }

    override fun clear() {
        return pictureBookRecordEntityDao.deleteAll()
    }
}
