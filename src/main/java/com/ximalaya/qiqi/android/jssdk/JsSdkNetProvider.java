package com.ximalaya.qiqi.android.jssdk;

/** JS SDK module "net". */
public class JsSdkNetProvider extends BaseJsSdkProvider {
    public JsSdkNetProvider() {
        addAction("request", RequestAction.class);
    }
}
