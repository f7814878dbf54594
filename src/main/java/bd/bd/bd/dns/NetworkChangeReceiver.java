/*
 * Forwards device connectivity changes to the HttpDns handler. connectivityReceiver skips the
 * sticky broadcast replayed when it is registered and any action other than a connectivity change.
 * It posts each remaining broadcast as message 6, carrying the HttpDnsManager singleton, to
 * HttpDnsManager.handler.
 */
package bd.bd.bd.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.bytedancehttpdns.httpdns.HttpDnsManager;

public class NetworkChangeReceiver implements DnsNetworkMonitor.Callback {

    public DnsNetworkMonitor dnsManager = new DnsNetworkMonitor();

    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registering for a sticky broadcast delivers the last one at once. Returning here
            // keeps registration from being treated as a new network change.
            if (isInitialStickyBroadcast()) {
                return;
            }

            if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                return;
            }

            // Hand the connectivity change to the HttpDns handler
            HttpDnsManager httpDnsManager = HttpDnsManager.getInstance();
            // Message.obtain takes a message from the shared pool rather than allocating one.
            Message message = Message.obtain();
            message.obj = httpDnsManager;
            message.what = 6;
            HttpDnsManager.handler.sendMessage(message);
        }
    };

}
