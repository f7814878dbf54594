package app.datasource;

import com.google.android.exoplayer2.upstream.DataSource;

public class DataSourceHolder implements DataSource.Factory {

    public DataSource mInterceptor;

    public DataSourceHolder(DataSource dataSourceInterceptor) {
        mInterceptor = dataSourceInterceptor;
    }

    @Override
    public DataSource createDataSource() {
        return mInterceptor;
    }
}
