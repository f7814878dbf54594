/*
 * Backs the statistic module with its one action, ubtSource.
 */
package com.ximalaya.qiqi.android.jssdk;

/** JS SDK module "statistic". */
public class JsSdkStatisticProvider extends BaseJsSdkProvider {
    public JsSdkStatisticProvider() {
        addAction("ubtSource", UbtSourceFetchAction.class);
    }
}
