package com.tencent.mm.standin;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat app's pay screen (a billing service, not to be had here): the screen
 * that the WeChat package's meta-data names as its pay entry, which the open SDK starts with a
 * PayReq. No payment can be made here, so it answers unpaid (ERR_COMM) through the open SDK's
 * channel to the caller's pay entry: the request's callback class, else
 * {@code <caller>.wxapi.WXPayEntryActivity}.
 */
public class WXPayStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayReq req = new PayReq();
        req.fromBundle(getIntent().getExtras());
        String caller = getIntent().getStringExtra("_mmessage_appPackage");

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.errStr = "unpaid: WeChat Pay is not available here";
        resp.transaction = req.transaction;
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = caller;
        args.targetClassName = req.options != null && req.options.callbackClassName != null
                ? req.options.callbackClassName : caller + ".wxapi.WXPayEntryActivity";
        MMessageActV2.send(this, args);
        finish();
    }
}
