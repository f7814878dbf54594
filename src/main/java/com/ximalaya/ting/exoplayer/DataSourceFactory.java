/*
 * Wraps one ready-made DataSource as a DataSource.Factory, so every createDataSource call returns
 * that same instance.
 */
package com.ximalaya.ting.exoplayer;

import com.google.android.exoplayer2.upstream.DataSource;

class DataSourceFactory implements DataSource.Factory {
    private DataSource dataSource;

    public DataSourceFactory(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public DataSource createDataSource() {
        return dataSource;
    }
}
