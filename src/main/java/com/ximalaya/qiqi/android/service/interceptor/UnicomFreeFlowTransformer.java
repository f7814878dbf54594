/*
 * Redirects known media CDN URLs through a fixed partner host when the signed-in account is a
 * Unicom free-flow account and the device is on Unicom mobile data; otherwise URLs pass through
 * unchanged. A NetworkMonitor listener keeps the latest network in a field guarded by this
 * object's lock, which transform reads through a synchronized getter. Each mapped host becomes a
 * path prefix on the partner host.
 */
package com.ximalaya.qiqi.android.service.interceptor;

import android.text.TextUtils;

import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.baseutils.UrlTransformer;
import com.ximalaya.ting.kid.baseutils.network.Network;
import com.ximalaya.ting.kid.baseutils.network.NetworkMonitor;
import account2.AccountManager;
import com.ximalaya.ting.kid.data.model.account.Account;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class UnicomFreeFlowTransformer implements UrlTransformer {

    private static final String HOST = "partner.iread.wo.com.cn";
    private static final String SCHEMA = "http";
    private static final String TAG = "UnicomFreeFlowTransformer";

    /**
     * Keyed by exact URI authority, so a URL that carries a port or user info does not match and
     * is left alone.
     */
    private Map<String, String> mDomain2Path = new HashMap<>();

    private Network mCurNetwork;
    private NetworkMonitor.NetworkListener mNetworkListener = new NetworkMonitor.NetworkListener() {
        @Override
        public void onNetworkChanged(Network network) {
            // Written from the monitor's callback and read by transform; the shared lock keeps the
            // reference visible across threads.
            synchronized (UnicomFreeFlowTransformer.this) {
                mCurNetwork = network;
            }
        }
    };

    private NetworkMonitor mNetworkMonitor;

    public UnicomFreeFlowTransformer() {
        mNetworkMonitor = NetworkMonitor.getInstance( MainApplication.Companion.getInstance() );
        mNetworkMonitor.registerNetworkListener( mNetworkListener );

        mDomain2Path.put( "fdfs.xmcdn.com", "/uc/fdfsxm" );
        addDomain( "audio.pay.xmcdn.com" );
        addDomain( "download.xmcdn.com" );
        addDomain( "imagev2.xmcdn.com" );
        addDomain( "vod.xmcdn.com" );
    }

    private void addDomain(String host) {
        String[] hosts = host.split( "\\." );
        StringBuilder path = new StringBuilder();

        // Walks the labels right to left, skipping the last one: audio.pay.xmcdn.com splits into
        // four labels and yields /xmcdn/pay/audio.
        for ( int i = hosts.length - 2; i >= 0; --i ) {
            path.append( "/" ).append( hosts[i] );
        }

        mDomain2Path.put( host, path.toString() );
    }

    @Override
    public String transform(String url) {
        if ( TextUtils.isEmpty( url ) ) {
            return url;
        }

        Network network = getCurNetwork();
        Account account = AccountManager.getInstance().getCurrentAccount();

        if ( account == null || !account.isUnicomFreeFlowAccount() ) {
            return url;
        }

        if ( !network.isMobileNetwork() ) {
            return url;
        }

        if ( network.operator != Network.Operator.UNICOM ) {
            return url;
        }

        try {
            URI uri = new URI( url );
            String path = mDomain2Path.get( uri.getAuthority() );
            if ( path == null ) {
                return url;
            } else {
                URI newUri = new URI( SCHEMA, uri.getUserInfo(),
                        HOST, uri.getPort(), path + uri.getPath(),
                        uri.getQuery(), uri.getFragment());
                String newUrl = newUri.toString();
                Logger.d( TAG, "src:" + url + ", dest:" + newUrl );
                return newUrl;
            }
        } catch ( Exception e ) {
            // A malformed URL is logged and returned as given.
            Logger.e( TAG, e );
            return url;
        }
    }

    private synchronized Network getCurNetwork() {
        return mCurNetwork;
    }
}
