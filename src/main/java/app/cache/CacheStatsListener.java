package app.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;

/**
 * Cache key of the player's media cache: the DataSpec's own key when it has one, else the URL
 * without its query, so signed links that differ only in their query share one cache entry.
 */
public class CacheStatsListener implements CacheKeyFactory {

    @Override
    public String buildCacheKey(DataSpec dataSpec) {
        if (dataSpec.key != null) {
            return dataSpec.key;
        }
        Uri uri = dataSpec.uri;
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }
}
