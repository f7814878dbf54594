package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.data.database.model.PlayRecordM;

import java.util.List;

/** The backend's play records of one account and child. */
public class PlayRecordsWrapper extends BaseWrapper<PlayRecordsWrapper.Data> {

    public static class Data {
        public List<PlayRecordM> content;
    }
}
