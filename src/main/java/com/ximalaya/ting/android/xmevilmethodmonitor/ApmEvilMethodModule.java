/*
 * Hooks main-thread method timing into the APM module system. When enabled, init uses InitRunnable
 * to install a Listener on AppMethodBeat and start it on the main thread. Slow methods then reach
 * ReportRunnable, which uses md5 to sign each stack. release stops AppMethodBeat on the main
 * thread as well.
 */
package com.ximalaya.ting.android.xmevilmethodmonitor;

import android.app.Application;
import android.os.Looper;

import com.ximalaya.ting.android.apmbase.ModuleConfig;
import com.ximalaya.ting.android.xmuimonitorbase.core.AppMethodBeat;

import apm.framework.shared.core.log.Logger;
import apm.framework.shared.core.module.ApmModule;
import apm.framework.shared.core.module.ModuleCallback;
import apm.framework.shared.core.module.debug.Debugger;
import apm.framework.shared.core.thread.handler.HandlerProvider;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 功能 ：主线程方法执行时间记录
 */
public class ApmEvilMethodModule implements ApmModule {
    private static final String TAG = "ApmEvilMethodModule";
    /**
     * TYPE and SUB_TYPE go to the callback with every report; SUB_TYPE is also the module name.
     */
    public final static String TYPE = "apm";
    public final static String SUB_TYPE = "evilmethod";
    private static final String CHAR_0 = "0";

    @Override
    public String getModuleName() {
        return SUB_TYPE;
    }

    @Override
    public void init(Application application, ModuleConfig config, boolean isDebug, ModuleCallback callback) {
        // A missing application or config, or a disabled config, returns before anything is
        // installed, so no callback is set.
        if (application == null || config == null) {
            return;
        }

        if (!config.isEnable()) {
            return;
        }

        Runnable task = new InitRunnable(this, application, callback);
        // On the main thread the start happens at once; from any other thread it is posted and
        // happens later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            HandlerProvider.getMainHandler().post(task);
        }

    }

    @Override
    public void release(Application application) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                //销毁 apm资源同样必须执行在同一个线程
                AppMethodBeat.getInstance().onStop();
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            HandlerProvider.getMainHandler().post(task);
        }
    }

    public Debugger connectDebugger(Debugger debugger) {
        return null;
    }

    @Override
    public void initForDebugger(Application application, ModuleCallback callback) {
    }

    @Override
    public void saveData(Map<String, Object> data) {

    }

    static String md5(String text) {
        MessageDigest msgDigest = null;

        if (text != null) {
            try {
                msgDigest = MessageDigest.getInstance("MD5"); //参数为算法名称
                msgDigest.update(text.getBytes()); //参数为待加密字符串
                byte[] byteData = msgDigest.digest(); // 获得密文

                // Signum 1 makes the digest read as a positive number, and toString(16) drops
                // leading zero digits, so the loop pads back to 32 hex characters: a 30-digit
                // result gets two zeros in front.
                BigInteger hash = new BigInteger(1, byteData);

                StringBuilder md5 = new StringBuilder(hash.toString(16));

                int needCount = 32 - md5.length();
                StringBuilder head = new StringBuilder();
                for (int i = needCount; i > 0; i--) {
                    head.append(CHAR_0);
                }
                md5 = head.append(md5);

                return md5.toString();
            } catch (Exception e) {
                Logger.error("md5加密出错" + e.getMessage());
            }
        }
        // A null input, or any failure while hashing, returns the input unchanged, so the result
        // is not always a digest.
        return text;
    }

}
