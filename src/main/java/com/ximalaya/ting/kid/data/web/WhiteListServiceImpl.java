/*
 * Decides whether a URL taken from a scanned QR code may be opened. A URL passes if it is a
 * preview URL on the same host as the environment's web host. Otherwise it passes if it starts
 * with any entry of a semicolon-separated whitelist string, matched either at the very start of
 * the URL or just after its "://" scheme separator. The whitelist string is fetched from the
 * resolver callback on every check and is never cached, so a change made through the callback
 * applies to the next call.
 */
package com.ximalaya.ting.kid.data.web;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ximalaya.ting.kid.data.web.env.WebServiceEnv;
import com.ximalaya.ting.kid.data.web.internal.ServiceImpl;
import com.ximalaya.ting.kid.domain.service.WhiteListService;
import com.ximalaya.ting.kid.domain.service.listener.UrlResolverCallback;

public class WhiteListServiceImpl extends ServiceImpl implements WhiteListService {

    private static final String TAG = "WhiteListServiceImpl";

    /**
     * Source of the remote whitelist string; set only in the constructor and read on every
     * whitelist check.
     */
    private UrlResolverCallback mResolverCallback;

    public WhiteListServiceImpl(WebServiceEnv env, UrlResolverCallback resolverCallback) {
        super(env);
        mResolverCallback = resolverCallback;
    }

    @NonNull
    @Override
    public String getWhiteListForQRCode() {
        // If the callback returns "*", isMatch accepts every URL.
        return mResolverCallback.getGroupFrontString("pathWhitelistStringForScan", "*");
    }

    @Override
    public boolean inWhiteListForQRCode(@NonNull String url) {
        // The preview check runs before the whitelist is fetched and before the empty-URL test. It
        // is safe on an empty URL because isFireworkManagerPreviewUrl returns false for one.
        if (isFireworkManagerPreviewUrl(url)) {
            Log.i(TAG, url + "is a firework preview url");
            return true;
        }
        String whiteListString = getWhiteListForQRCode();
        Log.i(TAG, "url=" + url + ", whiteLists=" + whiteListString);
        // The whitelist is fetched and logged before this test, so even an empty URL costs a
        // callback lookup.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (TextUtils.isEmpty(whiteListString)) {
            return false;
        }
        // Empty entries must be skipped because startsWith("") is always true and would let any
        // URL through. For example, "a.com/;;b.org" splits into "a.com/", "" and "b.org", and the
        // middle entry is ignored.
        String[] whiteLists = whiteListString.split(";");
        for (String whiteList : whiteLists) {
            if (TextUtils.isEmpty(whiteList)) {
                continue;
            }
            if (isMatch(url, whiteList)) {
                Log.i(TAG, "url(\"" + url + "\") matches whiteList: " + whiteList);
                return true;
            }
        }
        return false;
    }

    private boolean isMatch(String url, String whiteList) {
        if ("*".equals(whiteList)) {
            return true;
        }
        int schemeEnd = url.indexOf("://");
        return url.startsWith(whiteList)
                || (schemeEnd >= 0 && url.startsWith(whiteList, schemeEnd + 3));
    }

    @Override
    public boolean isFireworkManagerPreviewUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Both conditions must hold. The marker may appear anywhere in the URL, and the two hosts
        // are compared exactly, with no case folding.
        return url.contains("firework-portal/preview?planId=")
                && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webServiceEnv.getWebHost()).getHost());
    }

}
