/*
 * Account helpers built on AccountManager's current account: they read its id as text, check
 * whether one exists, and register a broadcast receiver that resyncs non-main processes when login
 * info changes.
 */
package com.ximalaya.qiqi.android.tool

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import account2.AccountManager
import com.talreto.common.android.lib.util.UtilProcess
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.startup.HttpClientStartup

object AccountHelper {
    /** 获取用户 id */
    fun getAccountId(): String? {
        val accountImpl = AccountManager.getInstance().currentAccount
        // Returns null when there is no current account or it has no id.
        return accountImpl?.id?.toString()
    }

    /** 是否存在用户 id */
    fun hasAccountId(): Boolean {
        val accountId = getAccountId()
        return !accountId.isNullOrBlank()
    }

    /**
     * 监听登陆状态变化
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    fun registerLoginChangeEvent(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.ximalaya.qiqi.android.login_info_change")
        // Each call registers another receiver, so registering twice handles every broadcast
        // twice.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // 主进程直接return
                if (UtilProcess.isMainProcess(context) == true) {
                    return
                }
                // Account state is restored before the headers are rebuilt so that the refreshed
                // headers reflect the new login; the main process is skipped by the check above.
                AccountManager.getInstance().restoreState()
                HttpClientStartup.refreshHeaders(MainApplication.getInstance())
            }
        }, intentFilter)
    }
}
