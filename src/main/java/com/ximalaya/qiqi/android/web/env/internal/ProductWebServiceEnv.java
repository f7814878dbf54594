/*
 * Production environment preset that passes each Host.Product value to TingWebServiceEnv in the
 * super constructor's positional order, with the shared client info and Product.ENV_ID.
 */
package com.ximalaya.qiqi.android.web.env.internal;

import android.content.Context;

import com.ximalaya.ting.kid.data.web.env.ClientInfo;

/**
 * PUBLISH 环境
 */
public class ProductWebServiceEnv extends TingWebServiceEnv {

    public ProductWebServiceEnv(Context context, ClientInfo clientInfo) {
        super(context,
                Host.Product.BASE,
                Host.Product.PASSPORT,
                Host.Product.NONCE,
                Host.Product.XXM,
                Host.Product.XDCS,
                Host.Product.UPLOAD,
                Host.Product.OAUTH,
                Host.Product.HYBRID,
                Host.Product.WEB,
                clientInfo,
                Host.Product.ENV_ID);
    }

}
