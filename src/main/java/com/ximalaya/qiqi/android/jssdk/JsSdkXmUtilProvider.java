/*
 * Backs the util module with two actions, encrypt and getSignature, each in its own class.
 */
package com.ximalaya.qiqi.android.jssdk;

/** JS SDK module "util". */
public class JsSdkXmUtilProvider extends BaseJsSdkProvider {
    public JsSdkXmUtilProvider() {
        addAction("encrypt", EncryptAction.class);
        addAction("getSignature", GetSignatureAction.class);
    }
}
