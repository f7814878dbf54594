/*
 * Groups what one service entry tracks: its key set, value-change listeners, ready and started
 * flags, and the service class whose name identifies it.
 */
package app.state;

import com.ximalaya.ting.android.xmlymmkv.component.MmkvValueInfoCentreService;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import mmkvlistener.ValueChangeListener;

public class ServiceHolder {
    public Set<String> keys = new ConcurrentSkipListSet<>();
    /**
     * Copy-on-write list: notification iterates a snapshot, so listeners may be added or removed
     * while others are being called.
     */
    public List<ValueChangeListener> callbacks = new CopyOnWriteArrayList<>();
    public AtomicBoolean ready = new AtomicBoolean(false);
    public AtomicBoolean started = new AtomicBoolean(false);                           //默认没有开启状态
    public Class<? extends MmkvValueInfoCentreService> serviceClass = null;

    public Set<String> getKeys() {
        return keys;
    }

    public AtomicBoolean getReady() {
        return ready;
    }

    public List<ValueChangeListener> getCallbacks() {
        return callbacks;
    }

    /**
     * Null until serviceClass is assigned, otherwise the fully qualified class name.
     */
    public String getServiceName(){
        return null == serviceClass ? null : serviceClass.getName();
    }
}
