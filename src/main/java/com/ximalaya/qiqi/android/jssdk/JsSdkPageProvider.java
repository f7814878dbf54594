package com.ximalaya.qiqi.android.jssdk;

/** JS SDK module "page". */
public class JsSdkPageProvider extends BaseJsSdkProvider {
    public JsSdkPageProvider() {
    }
}
