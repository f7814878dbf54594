package cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A monitor's store of records not yet handed on, kept under its own name; the listener says
 * which stored record is still valid and takes each one handed on.
 */
public class DataCache {

    public interface Listener {
        boolean isValid(String data);

        void onUpload(String data);
    }

    private final SharedPreferences store;
    private final Listener listener;

    public DataCache(Context context, String name, Listener listener) {
        this.store = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.listener = listener;
    }
}
