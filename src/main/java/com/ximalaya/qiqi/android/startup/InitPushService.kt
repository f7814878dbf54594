/*
 * Builds a PushConfig from package, version, device, channel and user values and registers it with
 * PushManager. A signature-parameter provider and a receiver factory are registered with it, and
 * then the push service is started. All of this runs only in the main process, and the task
 * returns true for both main-thread flags. The user id is captured once at startup, while the
 * signature parameters are rebuilt from the account service each time PushManager asks for them.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.util.UtilProcess
import com.galtefen.startup.QStartup
import com.ximalaya.ting.android.xmutil.BaseDeviceUtil
import lib.app.base.common.push.PushReceiver
import lib.app.base.common.util.AppEnv
import lib.app.base.common.util.DeviceUtil
import lib.app.sdk.service.push.PushManager
import lib.app.sdk.service.push.PushMessageReceiver
import lib.app.sdk.service.push.PushReceiverFactory
import lib.app.sdk.service.push.SignatureParamsProvider
import lib.pushsdk.core.config.PushConfig
import lib.pushsdk.core.config.device.PushDeviceUtil
import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap
import account2.AccountManager

/**
 * 打开推送管道
 */
class InitPushService : QStartup<String>() {

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }

    override fun create(context: Context): String {
        // Comparing with true means only an explicit true result starts initialisation.
        if (UtilProcess.isMainProcess(context) == true) {
            initPushService(context)
        }
        return InitPushService::class.java.simpleName
    }

    private fun initPushService(context: Context) {
        val builder = PushConfig.Builder()
        builder.setAppPackage(context.packageName)
        builder.setAppVersion("1.7.0")
        builder.setDeviceId(DeviceUtil.getDeviceId())
        builder.setDeviceToken(DeviceUtil.getDeviceToken(context))
        builder.setChannel(DeviceUtil.getChannel(context))
        builder.setDeviceUuid(PushDeviceUtil.getUuid(context))

        val accountService = AccountManager.getInstance()

        // A user id is set only for a logged-in account, and it can still be null if
        // currentAccount or its id is null.
        if(accountService.isLoggedIn){
            val account = accountService.currentAccount
            builder.setUserId(account?.id)
        }
        // Debug is checked first, so a build that is both debug and pre-release gets type 2; only
        // builds that are neither get type 1.
        if (AppEnv.isDebug()) {
            builder.setPushType(2)
        } else if (AppEnv.isPreRelease()) {
            builder.setPushType(3)
        } else {
            builder.setPushType(1)
        }
        val config = builder.build()
        PushManager.getInstance().initPush(config, object : SignatureParamsProvider {
            override fun getSignatureCommonParams(): MutableMap<String, String> {
                // ConcurrentHashMap rejects null keys and values, which is why every value below
                // falls back to an empty string.
                val params: MutableMap<String, String> = ConcurrentHashMap<String, String>()
                val channel = DeviceUtil.getChannel(context)?:""
                if (channel.isNotBlank()) {
                    params.put("channel", channel)
                }
                // uid and token are added only while logged in; a logged-in account with no token
                // still sends token as an empty string.
                if (accountService.isLoggedIn) {
                    val uid: String = accountService.currentAccount?.id?.toString() ?: ""
                    val token: String = accountService.currentAccount?.basicInfo?.token?:""
                    params["uid"] = uid
                    params["token"] = token
                }
                params["device"] = "android"
                params["deviceId"] = BaseDeviceUtil.getAndroidId(context) ?: ""
                params["version"] = "1.7.0"
                params["impl"] = context.packageName
                return params
            }

            override fun addCommonHeader(
                builder: Request.Builder,
                url: String?
            ): Request.Builder {
                return builder
            }
        })

        PushManager.getInstance().setReceiverFactory(object : PushReceiverFactory {
            override fun newPushMessageReceiver(): PushMessageReceiver {
                return PushReceiver()
            }
        })

        // Start is called last, after the config, the signature provider and the receiver factory
        // have all been registered.
        PushManager.getInstance().start(context)

    }
}
