/*
 * UAT environment preset that passes each Host.Uat value to TingWebServiceEnv in the super
 * constructor's positional order, with the shared client info and Uat.ENV_ID.
 */
package com.ximalaya.qiqi.android.web.env.internal;

import android.content.Context;

import com.ximalaya.ting.kid.data.web.env.ClientInfo;

/**
 * UAT 环境
 */
public class UatWebServiceEnv extends TingWebServiceEnv {

    public UatWebServiceEnv(Context context, ClientInfo clientInfo) {
        super(context,
                Host.Uat.BASE,
                Host.Uat.PASSPORT,
                Host.Uat.NONCE,
                Host.Uat.XXM,
                Host.Uat.XDCS,
                Host.Uat.UPLOAD,
                Host.Uat.OAUTH,
                Host.Uat.HYBRID,
                Host.Uat.WEB,
                clientInfo,
                Host.Uat.ENV_ID);
    }
}
