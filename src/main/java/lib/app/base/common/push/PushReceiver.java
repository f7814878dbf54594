package lib.app.base.common.push;

import android.content.Context;

import com.talreto.common.android.lib.util.UtilLog;

import lib.app.sdk.service.push.PushMessageReceiver;

/** The app's push message handler: a notification that arrived is logged. */
public class PushReceiver implements PushMessageReceiver {

    @Override
    public void onNotificationArrived(Context context) {
        UtilLog.INSTANCE.d("PushReceiver", "notification arrived");
    }
}
