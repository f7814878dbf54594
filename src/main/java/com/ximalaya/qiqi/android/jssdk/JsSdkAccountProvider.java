/*
 * Backs the JS SDK account module with a single action, getXuidTicket.
 */
package com.ximalaya.qiqi.android.jssdk;

/** JS SDK module "account". */
public class JsSdkAccountProvider extends BaseJsSdkProvider {
    public JsSdkAccountProvider() {
        addAction("getXuidTicket", GetXuidTicketAction.class);
    }
}
