/*
 * Defines the SQLite schema for cached punch-in activity state, one row per entry id. The column
 * constants it shares are what the provider uses for queries and writes. onCreate builds the full
 * version 2 table. onUpgrade adds only the album type column to older databases.
 */
package com.ximalaya.ting.kid.data.web.internal

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The schema version is 2. Opening a database stored at a lower version calls onUpgrade with
 * newVersion set to 2.
 */
class PunchInfoDatabaseHelper(context: Context) : SQLiteOpenHelper(context, "kids_punch.db", null, 2) {

    override fun onCreate(db: SQLiteDatabase) {
        // entry_id is an integer primary key, so it is the rowid. A replace with an existing entry
        // id overwrites that row instead of adding one. Flags and timestamps are stored as
        // integers, and times are compared against milliseconds.
        db.execSQL("create table $TABLE_NAME ("
                + "$COLUMN_ENTRY_ID integer primary key, "
                + "$COLUMN_USER_ID integer, "
                + "$COLUMN_STATUS integer, "
                + "$COLUMN_HAS_JOIN integer, "
                + "$COLUMN_HAS_PUNCHED integer, "
                + "$COLUMN_HAS_CONDITION_REACHED integer, "
                + "$COLUMN_DURATION_ integer, "
                + "$COLUMN_USER_PROCESS_STATUS integer, "
                + "$COLUMN_CASH_OUT_STATE integer, "
                + "$COLUMN_THRESHOLD integer, "
                + "$COLUMN_TS_ integer, "
                + "$COLUMN_TS_START integer, "
                + "$COLUMN_TS_END integer, "
                + "$COLUMN_COVER_PATH text, "
                + "$COLUMN_ALBUM_TYPE integer"
                + ")")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        when (newVersion) {
            // The branch is chosen by the target version, not the old one. Moving to version 2
            // adds album_type with default 0, so rows that already exist read 0.
            2 -> db.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_ALBUM_TYPE INTEGER DEFAULT 0")
        }
    }

    /**
     * The private constants are used only in the schema here; the public ones are also read by the
     * provider.
     */
    companion object {

        // 主表名
        const val TABLE_NAME = "punch_info"

        // 主键
        const val COLUMN_ENTRY_ID = "entry_id"

        // 活动状态 : -1=已结束, 0=未开始, 1=进行中
        const val COLUMN_STATUS = "activityStatus"

        // 是否参加 : 0=否, 1=是
        const val COLUMN_HAS_JOIN = "hasJoin"

        // 是否今日已经打卡 0=没有, 1=已经打卡
        const val COLUMN_HAS_PUNCHED = "hasPunched"

        //  是否达成条件 0=没有, 1=已经达成
        const val COLUMN_HAS_CONDITION_REACHED = "hasConditionReached"

        // 当前打卡时长
        const val COLUMN_DURATION_ = "duration_"

        // 用户成功状态 : 1=成功
        const val COLUMN_USER_PROCESS_STATUS = "userProcessStatus"

        // 提现状态
        private const val COLUMN_CASH_OUT_STATE = "cashOutState"

        // 目标阈值
        private const val COLUMN_THRESHOLD = "threshold"

        // 记录时间
        const val COLUMN_TS_ = "ts_"

        // 活动开始时间
        const val COLUMN_TS_START = "ts_start"

        // 活动结束时间
        const val COLUMN_TS_END = "ts_end"

        // 封面路径
        const val COLUMN_COVER_PATH = "cover_path"

        // 专辑类型
        private const val COLUMN_ALBUM_TYPE = "album_type"

        // 用户id
        const val COLUMN_USER_ID = "user_id"
    }
}
