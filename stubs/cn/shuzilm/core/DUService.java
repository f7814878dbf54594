/*
 * Stand-in for the device-id SDK's DUService (cn.shuzilm.core), which is not served: the bound
 * service whose context DUServiceImpl hands to DUHelper.
 */
package cn.shuzilm.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import deviceid.client.DUServiceImpl;

public class DUService extends Service {

    public static Context getContext(DUService service) {
        return service.getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DUServiceImpl(this);
    }
}
