/*
 * Sets up a startup task that starts one-tap login through QuickLoginUtil, giving it an appId map
 * and a callback. The callback stores success or failure with MainApplication.j.c and logs the
 * result. The task lists u as its only dependency.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.util.UtilLog
import com.galtefen.startup.QStartup
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.ting.android.quicklogin.IInitCallBack
import com.ximalaya.ting.android.quicklogin.QuickLoginUtil
import m.a0.b.a.h0.u
import m.a0.b.a.z.k.e0.q_2
import m.u.b.a_2

class InitQuickLogin : QStartup<String>() {
    override fun d(): List<Class<out a_2<*>>> {
        return listOf(u::class.java)
    }

    override fun a(): Boolean {
        return true
    }

    override fun b(): Boolean {
        return false
    }

    override fun j(context: Context): String {
        // The Boolean from n is ignored; the task's String result is this class's simple name.
        n(context)
        return this::class.java.simpleName
    }

    fun n(context: Context): Boolean {
        q_2.a()
        QuickLoginUtil.init(
            context,
            object : HashMap<String, String>() {
                init {
                    put("appId", "YOUR_APP_ID")
                }
            },
            object : IInitCallBack {
                override fun initFail(code: Int, message: String) {
                    MainApplication.j.c(false)
                    UtilLog.d("Application", "一键登录初始化失败 code=$code  message=$message")
                }

                override fun initOk() {
                    MainApplication.j.c(true)
                    UtilLog.d("Application", "一键登录初始化成功")
                }
            }
        )
        // The result is true whatever the callback reports.
        return true
    }
}
