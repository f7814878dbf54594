/*
 * Receiving side of MMKV change notifications. handleValueInfo reads the key, action type and file
 * name from a ValueInfo bundle and filters the message against the holder's keys.
 * dispatchToCallbacks then calls the matching method on each non-null listener the ServiceHolder
 * holds.
 */
package app.remote;

import android.os.BaseBundle;

import com.ximalaya.ting.android.xmlymmkv.aidlbean.ValueInfo;

import app.state.ServiceHolder;
import mmkvlistener.ValueChangeListener;

public class ValueInfoDispatcher {


    /**
     * Returns early for a null key or an absent or empty callback collection, so no listener is
     * touched.
     */
    public void dispatchToCallbacks(ServiceHolder serviceHolder, int pid, long timestamp, String fileName, String key, int actionType) {
        if (key == null || serviceHolder == null || serviceHolder.getCallbacks() == null ||
                serviceHolder.getCallbacks().size() == 0) {
            return;
        }
        //call backs
        for (ValueChangeListener l: serviceHolder.getCallbacks()) {
            if (l == null) {
                continue;
            }
            // These codes match the sender's: 1 save, 2 delete, 3 update. Code 0, used when the
            // bundle has no action type, and any other value reach no callback.
            switch (actionType) {
                case 1: l.onSave(pid, timestamp, fileName, key); break;
                case 2: l.onDelete(pid, timestamp, fileName, key); break;
                case 3: l.onUpdate(pid, timestamp, fileName, key); break;
                default:break;
            }
        }
    }

    public void handleValueInfo(ServiceHolder serviceHolder, ValueInfo valueInfo) {
        if (valueInfo == null || valueInfo.getBundle() == null || serviceHolder == null) {
            return;
        }
        BaseBundle bundle = valueInfo.getBundle();
        String key = bundle.getString("value_info_key", null);
        if (key == null) {
            return;
        }
        //是否是pid广播的
        boolean isFromBroadcast = valueInfo.isBroadcast();
        // Messages that are not broadcasts pass only if this holder registered the key; broadcasts
        // skip this filter. Example: with holder keys {a}, key b without the broadcast flag is
        // dropped.
        if (!isFromBroadcast && !serviceHolder.getKeys().contains(key)) {
            return;
        }
        int actionType = bundle.getInt("value_info_action_type", 0);
        String fileName = bundle.getString("value_info_file_name", null);
        //执行回调
        dispatchToCallbacks(serviceHolder, valueInfo.getPid(),
                valueInfo.getTimestamp(), fileName, key, actionType);
    }

}
