/*
 * Carries an option key and its value to a background run and passes the option call's result code
 * to DUManager; any exception is printed, not rethrown, so the previous result code stays in
 * place.
 */
package deviceid.client;

import cn.shuzilm.core.DUHelper;

// 任务类：在 DUManager 的线程上设置一个选项，并把结果记为 DUManager 的 resultCode
public class Environment2 implements Runnable {
    public final String key;
    public final String pkgNames;

    public Environment2(String key, String pkgNames) {
        this.key = key;
        this.pkgNames = pkgNames;
    }

    @Override
    public void run() {
        try {
            DUManager.setResultCode(DUHelper.setOption(key, pkgNames));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
