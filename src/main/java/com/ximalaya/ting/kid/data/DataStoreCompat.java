package com.ximalaya.ting.kid.data;

import android.content.Context;

import com.ximalaya.ting.kid.baseutils.DataStore;

/** The data layer's store of accounts, children and histories, one file per key. */
public class DataStoreCompat extends DataStore {

    private static final String DIR_NAME = "data_store";

    public DataStoreCompat(Context context) {
        super(context, DIR_NAME);
    }
}
