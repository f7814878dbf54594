/*
 * Dev environment preset that passes each Host.Dev value to TingWebServiceEnv in the super
 * constructor's order, base before passport and xxm before xdcs, together with the shared client
 * info.
 */
package com.ximalaya.qiqi.android.web.env.internal;

import android.content.Context;

import com.ximalaya.ting.kid.data.web.env.ClientInfo;

/**
 * TEST 环境
 */
public class DevWebServiceEnv extends TingWebServiceEnv {

    public DevWebServiceEnv(Context context, ClientInfo clientInfo) {
        super(context,
                Host.Dev.BASE,
                Host.Dev.PASSPORT,
                Host.Dev.NONCE,
                Host.Dev.XXM,
                Host.Dev.XDCS,
                Host.Dev.UPLOAD,
                Host.Dev.OAUTH,
                Host.Dev.HYBRID,
                Host.Dev.WEB,
                clientInfo,
                Host.Dev.ENV_ID);
    }
}
