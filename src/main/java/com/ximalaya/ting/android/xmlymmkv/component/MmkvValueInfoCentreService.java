package com.ximalaya.ting.android.xmlymmkv.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ximalaya.ting.android.xmlymmkv.aidlbean.ValueInfo;

import java.util.ArrayList;
import java.util.List;

import app.remote.ValueInfoDispatcher;
import app.state.ServiceHolder;
import ipc.RemoteMmkvService;

/**
 * A process's MMKV value service: other processes bind to it (RemoteServiceManager), ask for the
 * keys it watches and send it value changes, which go to the listeners of its ServiceHolder.
 */
public class MmkvValueInfoCentreService extends Service {

    private static final ServiceHolder HOLDER = new ServiceHolder();

    private final ValueInfoDispatcher dispatcher = new ValueInfoDispatcher();

    private final RemoteMmkvService.Stub binder = new RemoteMmkvService.Stub() {
        @Override
        public void notifyValueChanged(ValueInfo valueInfo) {
            dispatcher.handleValueInfo(HOLDER, valueInfo);
        }

        @Override
        public List<String> getServiceKeys() {
            return new ArrayList<>(HOLDER.getKeys());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        HOLDER.serviceClass = getClass();
        HOLDER.getReady().set(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
