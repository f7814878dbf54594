/*
 * Records a timestamp per host and treats the host as active for expireMillis afterward, five
 * minutes by default. Expired entries are removed only when queried.
 */
package dnscache;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class TimedKeyCache {
    public ConcurrentHashMap<String, Long> timestamps = new ConcurrentHashMap<>();
    public long expireMillis = 5 * 60 * 1000;
    public synchronized void put(String host, Long examineTimestamp) {
        timestamps.put(host, examineTimestamp);
    }

    /**
     * An empty host is never active. With the default 300000 ms, a host stored 200000 ms ago is
     * active, while one stored 300000 ms ago is removed and reported inactive.
     */
    public synchronized boolean isActive(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (timestamps.containsKey(host)) {
            Long ts = timestamps.get(host);
            if ((System.currentTimeMillis() - ts) < expireMillis) {
                return true;
            } else {
                timestamps.remove(host);
            }
        }

        return false;
    }

    public void setExpireMillis(long expireMillis) {
        this.expireMillis = expireMillis;
    }
}
