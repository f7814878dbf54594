/*
 * Stores one JSON string of evaluation hosts under the key "urls" in a private preferences file,
 * so it survives restarts; one shared instance is built lazily from the application context.
 */
package modules.httpdns.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last entry config (the evaluation hosts, as JSON) across starts.
 */
public class EvaluatingUrlsCache {

    private static EvaluatingUrlsCache instance;

    private final SharedPreferences preferences;

    private EvaluatingUrlsCache(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("evaluating_urls", Context.MODE_PRIVATE);
    }

    public static synchronized EvaluatingUrlsCache getInstance(Context context) {
        if (instance == null) {
            instance = new EvaluatingUrlsCache(context);
        }
        return instance;
    }

    public String getUrls() {
        // Gives an empty string, not null, when nothing was saved yet.
        return preferences.getString("urls", "");
    }

    public void saveUrls(String urls) {
        preferences.edit().putString("urls", urls).apply();
    }
}
