/*
 * Moves URLs of registered hosts to a fixed partner host over plain http and puts a per-host
 * segment in front of the path. It does this only for a free-flow account on a mobile network
 * whose operator is UNICOM; in every other case the input comes back as is. The constructor
 * subscribes to network changes. The listener and currentNetwork share the instance lock, so
 * rewrite reads the latest network given to the listener.
 */
package app.cdn;

import android.text.TextUtils;

import com.talreto.common.android.lib.util.UtilLog;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.qiqi.android.network.Network;
import com.ximalaya.qiqi.android.network.NetworkMonitor;
import com.ximalaya.ting.kid.data.model.account.Account;

import account2.AccountManager;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class UnicomCdnUrlRewriter implements UrlRewriter {

    public static final String TAG = "d";

    public final Map<String, String> hostPaths = new HashMap<>();

    public Network network;
    public final NetworkMonitor networkMonitor;

    public final NetworkMonitor.NetworkListener networkListener = new NetworkMonitor.NetworkListener() {

        @Override
        public void onNetworkChanged(Network network) {
            synchronized (UnicomCdnUrlRewriter.this) {
                UnicomCdnUrlRewriter.this.network = network;
            }
        }

    };

    public UnicomCdnUrlRewriter() {
        networkMonitor = NetworkMonitor.getInstance(MainApplication.Companion.getInstance());
        networkMonitor.addListener(networkListener);

        // Set directly instead of through registerHost, which would give /media-c/fdfs.
        hostPaths.put("fdfs.media-c.example", "/uc/fdfsxm");
        registerHost("audio.pay.media-c.example");
        registerHost("download.media-c.example");
        registerHost("imagev2.media-c.example");
        registerHost("vod.media-c.example");

        registerHost("fdfscdn.app-b.example");
        registerHost("paycdn.app-b.example");
        registerHost("imgv2cdn.app-b.example");
        registerHost("vodpaycdn.app-b.example");
    }

    /**
     * Builds the prefix from every label except the last, in reverse order; for example,
     * audio.pay.media-c.example gives /media-c/pay/audio.
     */
    public final void registerHost(String host) {
        String[] hostPart = host.split("\\.");
        StringBuilder pathPrefix = new StringBuilder();
        for (int i = hostPart.length - 2; i >= 0; i--) {
            pathPrefix.append("/");
            pathPrefix.append(hostPart[i]);
        }
        hostPaths.put(host, pathPrefix.toString());
    }

    public final synchronized Network currentNetwork() {
        return network;
    }

    @Override
    public String rewrite(String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }

        Network currentNetwork = currentNetwork();

        Account account = AccountManager.getInstance().getCurrentAccount();
        if (account == null) {
            return src;
        }
        if (!account.isUnicomFreeFlowAccount()) {
            return src;
        }

        if (!currentNetwork.isMobile()) {
            return src;
        }

        if (currentNetwork.operator != Network.Operator.UNICOM) {
            return src;
        }

        try {
            URI uri = new URI(src);
            // getAuthority includes any port and user info, so a URL such as
            // vod.media-c.example:8080 finds no entry and stays unchanged.
            String hostPath = hostPaths.get(uri.getAuthority());
            if (hostPath == null) {
                return src;
            }

            String dest = new URI("http", uri.getUserInfo(),
                    "partner.iread.wo.com.cn", uri.getPort(),
                    hostPath + uri.getPath(), uri.getQuery(), uri.getFragment()).toString();

            String logV = "src:" + src + ", dest:" + dest;
            UtilLog.INSTANCE.d(TAG, logV);
            return dest;

        } catch (Exception e) {
            UtilLog.INSTANCE.e(TAG, e);
            return src;
        }
    }

}
