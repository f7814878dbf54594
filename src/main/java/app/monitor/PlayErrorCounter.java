package app.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.datasource.DataSourceInterceptor;

/**
 * Counts playback errors per URL. Once a local file's count passes the maximum (remote setting
 * exo_play_error_max_count, 3 by default) the player treats the file as broken.
 */
public class PlayErrorCounter {
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private final DataSourceInterceptor interceptor;

    public PlayErrorCounter(DataSourceInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void recordError(String url) {
        if (url != null) {
            counts.merge(url, 1, Integer::sum);
        }
    }

    public int getErrorCount(String url) {
        Integer count = url == null ? null : counts.get(url);
        return count == null ? 0 : count;
    }

    public int getMaxErrorCount() {
        return interceptor != null ? interceptor.getIntConfig("exo_play_error_max_count", 3) : 3;
    }
}
