package com.ximalaya.qiqi.android.jssdk;

/** JS SDK module "nav". */
public class JsSdkNavProvider extends BaseJsSdkProvider {
    public JsSdkNavProvider() {
        addAction("setLeft", SetLeftAction.class);
    }
}
