/*
 * Tells other processes that an MMKV value changed. notifyChange drops null keys and hands a
 * ChangeNotifyTask to ServiceRouter.execute. The task packs file name, key and action into a
 * Bundle and wraps it with this process's pid and the current time in a ValueInfo. It then sends
 * it to remote services found in the shared ProcessState: a broadcast goes to every service,
 * otherwise only to services whose group contains the key. ValueInfoDispatcher reads the same
 * bundle keys and action codes on the receiving side.
 */
package app.remote;

import android.os.Bundle;

import com.ximalaya.ting.android.xmlymmkv.action.MmkvAction;
import com.ximalaya.ting.android.xmlymmkv.aidlbean.ValueInfo;
import com.ximalaya.ting.android.xmutil.Logger;

import ipc.RemoteMmkvService;
import app.state.ProcessState;
import router.ServiceRouter;

public class MmkvChangeNotifier {

    /**
     * Shared registry of connected services, their key groups and this process's pid. It is read
     * when a task runs, so delivery follows the connections at that moment, not at the time
     * notifyChange was called.
     */
    private ProcessState store;

    public class ChangeNotifyTask implements java.lang.Runnable {
        public String fileName;
        public String key;
        public MmkvAction action;
        public boolean broadcastAll;

        /**
         * Action codes are SAVE 1, DELETE 2 and UPDATE 3. Any other action, including null, leaves
         * value_info_action_type unset, which the receiver reads as 0 and ignores.
         */
        public final Bundle buildBundle(String fileName, String key, MmkvAction action) {
            Bundle bundle = new Bundle();
            bundle.putString("value_info_file_name", fileName);
            bundle.putString("value_info_key", key);
            if (MmkvAction.SAVE.equals(action)) {
                bundle.putInt("value_info_action_type", 1);
            } else if (MmkvAction.DELETE.equals(action)) {
                bundle.putInt("value_info_action_type", 2);
            } else if (MmkvAction.UPDATE.equals(action)) {
                bundle.putInt("value_info_action_type", 3);
            }
            return bundle;
        }

        /**
         * The broadcast flag travels inside the ValueInfo so the receiver can skip its own key
         * filter for broadcast messages.
         */
        public final ValueInfo buildValueInfo(int pid, long timestamp, Bundle bundle, boolean broadcast) {
            ValueInfo valueInfo = new ValueInfo();
            valueInfo.setPid(pid);
            valueInfo.setTimestamp(timestamp);
            valueInfo.setBundle(bundle);
            valueInfo.setBroadcast(broadcast);
            return valueInfo;
        }

        /**
         * 消息分发
         * @param key
         * @param valueInfo
         * @param broadcast
         * @return
         */
        public final boolean dispatch(String key, ValueInfo valueInfo, boolean broadcast) {
            // Returns false only for a null key or ValueInfo. Otherwise it returns true, even when
            // no service received the message or every call threw.
            if (valueInfo == null || key == null) {
                return false;
            }
            if (broadcast) {
                //广播 , 带有broadcast标志的是全流程的广播
                for (RemoteMmkvService service : store.getServices().values()) {
                    if (service == null) {
                        continue;
                    }
                    // Each failure is logged on its own, so one failing service does not stop
                    // delivery to the rest.
                    try {
                        service.notifyValueChanged(valueInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(e);
                    }
                }
            } else {
                //这里分发组，查找相对应的Key
                //这里对应了Service连接的时候Key和Keys的置况
                for (String outServiceKey : store.getServices().keySet()) {
                    // A service with no group entry is skipped. Example: with groups A={x} and
                    // B={y}, key x reaches only A.
                    java.util.Collection<?> group = outServiceKey != null ? store.getGroups().get(outServiceKey) : null;
                    if (group != null && group.contains(key)) {
                        //若我有 则再分发
                        RemoteMmkvService service = store.getServices().get(outServiceKey);
                        // A disconnect or binder death can remove the service between reading the
                        // key set and this get, so a null here is skipped.
                        if (service == null) {
                            continue;
                        }
                        try {
                            service.notifyValueChanged(valueInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e);
                        }
                    }
                }
            }
            return true;
        }

        public ChangeNotifyTask(String fileName, String key, MmkvAction action, boolean broadcastAll) {
            this.fileName = fileName;
            this.key = key;
            this.action = action;
            this.broadcastAll = broadcastAll;
        }

        @Override
        public void run() {
            Bundle bundle = buildBundle(fileName, key, action);
            // The timestamp is taken in run, so any delay before the task executes is included in
            // it.
            ValueInfo valueInfo = buildValueInfo(store.getPid(), System.currentTimeMillis(), bundle, broadcastAll);
            dispatch(key, valueInfo, broadcastAll);
        }
    }


    public MmkvChangeNotifier(ProcessState store) {
        this.store = store;
    }


    /**
     *
     * @param fileName
     * @param key
     * @param action
     * @param broadcastAll 是否广播
     */
    public void notifyChange(String fileName, String key, MmkvAction action, boolean broadcastAll) {
        // Null keys are dropped before a task is created; dispatch repeats the check for direct
        // calls.
        if (key == null) {
            return;
        }
        ServiceRouter.execute(new ChangeNotifyTask(fileName, key, action, broadcastAll));
    }


}
