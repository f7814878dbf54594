/*
 * Manages the xuid identifier and the query id it depends on. init configures XuidFacade once,
 * with hosts built from the server domain and a DeviceInfoProvider; its handler saves each valid
 * xuid to MMKV and notifies HttpClientStartup. initSMAndQueryId starts DUManager, whose callback
 * stores a query id in MMKV that DeviceInfoProvider later returns as the device id. A local
 * install UUID exists only if no query id was stored when it was first read, and fetchXuid prefers
 * the SDK's live xuid over the stored one.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import app.xuid.DefaultXuidConfig
import app.xuid.XuInfo
import app.xuid.XuidFacade
import app.xuid.XuidOptions
import account2.GlobalMMKV
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.android.encryptservice.EncryptUtil
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.tool.ServerUrlConfig
import deviceid.client.DUManager
import java.util.UUID

object InitXUid {

    /**
     * Set before XuidFacade.init runs, so repeat init calls return early and reportEvent forwards
     * events only afterwards.
     */
    private var initialized: Boolean = false
    private var cachedXuid: String? = null
    /**
     * Computed once per process on first access: a fresh install with no stored query id gets a
     * random UUID, while a launch after a query id was saved gets null for the whole process.
     */
    private val localInstallIdLazy: Lazy<String?> = lazy {
        if (getSmQueryId().isEmpty()) UUID.randomUUID().toString() else null
    }

    fun init(applicationContext: Context) {
        UtilLog.e("InitXUid","-----init")
        if (initialized) {
            return
        }
        initialized = true
        val options = XuidOptions.Builder()
            .setEnabled(DisplayMode.isModeZero())
            .setAppKey(MainApplication.getInstance().getChannel())
            .setChannel(getLocalInstallId())
            .setHandler {
                onXuInfoChanged(applicationContext, it)
            }

        XuidFacade.init(
            applicationContext,
            options
                .setTestServerHost("xuid-server.test.${ServerUrlConfig.getDomainName()}.com")
                .setTrackingHost("xuid-tracking.${ServerUrlConfig.getDomainName()}.com")
                .setServerHost("xuid-server.${ServerUrlConfig.getDomainName()}.com")
                .setAltTrackingHost("xuid-tracking.${ServerUrlConfig.getDomainName()}.com")
                .setConfig(DeviceInfoProvider(applicationContext))
                .build()
        )
        // Runs after initialized is set, so this "agree" event passes reportEvent's guard.
        reportEvent("agree")
    }

    private fun onXuInfoChanged(applicationContext: Context, xuInfo: XuInfo) {
        UtilLog.d("InitXUid","-----init setOnXuInfoChangedListener ${xuInfo.xuid} ${getSmQueryId()}")
        // Invalid xuids are dropped here, so neither storage nor HttpClientStartup ever sees them.
        if (xuInfo.xuid.isValidXuid()) {
            saveXuid(xuInfo.xuid)
            HttpClientStartup.onXuidUpdated(applicationContext)
        }
    }

    fun initSMAndQueryId(context: Context) {
        UtilLog.e("InitXUid","-----initSMAndQueryId old ${getSmQueryId()}")
        DUManager.initWithLooper(
            context,
            "SM_PUBLIC_KEY_PLACEHOLDER"
        )
        DUManager.queryIntValue("pkglist", "1")
        DUManager.queryIntValue("cdlmt", "1")
        val appId = MainApplication.getInstance().getChannel()
        val uuid = localInstallIdLazy.value
        // When the install id is null because a query id is already stored, "msg" is passed
        // instead.
        DUManager.startWithCallback(
            context, appId, uuid ?: "msg", 1
        ) { queryId -> onSmQueryIdReceived(queryId) }
    }

    private fun onSmQueryIdReceived(queryId: String?) {
        UtilLog.e("InitXUid","-----initSMAndQueryId $queryId",)
        // A null or empty query id leaves the stored one untouched.
        if (!queryId.isNullOrEmpty()) {
            saveSmQueryId(queryId)
        }
    }

    /**
     * Synchronized so the cache check, MMKV write and cache update from the handler and fetchXuid
     * happen as one step; if MMKV is unavailable the cache stays unset and the next call tries
     * again.
     */
    @Synchronized
    private fun saveXuid(xuid: String) {
        if (cachedXuid != null && cachedXuid == xuid) {
            return
        }
        val mmkv = GlobalMMKV.getMmkv() ?: return
        val oldXuid = mmkv.getString("key_xuid", "")
        // Writes only when the stored value differs, avoiding redundant MMKV writes after a
        // restart.
        if (oldXuid != xuid) {
            mmkv.putString("key_xuid", xuid)
        }
        cachedXuid = xuid
    }

    /**
     * 获取xuid
     */
    fun getXuid2(): String {
        val mmkv = GlobalMMKV.getMmkv()
        // Yields "" when MMKV is unavailable, nothing is stored, or the stored value fails
        // isValidXuid.
        val xuid = mmkv?.getString("key_xuid", "") ?: ""
        return if (xuid.isValidXuid()) xuid else ""
    }

    fun getLocalInstallId() = localInstallIdLazy.value

    private fun getSmQueryId(): String {
        val mmkv = GlobalMMKV.getMmkv()
        return mmkv?.getString("key_smsdk_query_id", "") ?: ""
    }

    private fun saveSmQueryId(queryId: String) {
        UtilLog.d("InitXUid","-----saveSmQueryId 000 $queryId",)
        val mmkv = GlobalMMKV.getMmkv()
        mmkv?.putString("key_smsdk_query_id", queryId)
        UtilLog.d("InitXUid","-----saveSmQueryId 111 ${getSmQueryId()}")
    }

    // 非空且不是默认的无效 xuid
    private fun String.isValidXuid() = this.isNotEmpty() && this != "XAU6PlJ9EclLAAtiQuZ2yV7ANZdBO3HfToI"

    /**
     * A valid live xuid is saved and returned; otherwise the return inside also exits fetchXuid
     * with the stored xuid, which may be "".
     */
    fun fetchXuid(): String {
        return XuidFacade.getXuidInfo(MainApplication.getInstance())
            .xuid
            .also {
                if (it.isValidXuid()) {
                    saveXuid(it)
                } else {
                    return getXuid2()
                }
            }
    }


    /**
     * Before init, events are only logged and dropped; after it, each call sends a new map holding
     * just this event.
     */
    fun reportEvent(event: String) {
        UtilLog.e("InitXUid","-----init report $event isInit ${initialized}")
        if(!initialized){
            return
        }
        UtilLog.e("InitXUid","-----init report 22222")
        val extras = mutableMapOf<String, String>()
        extras["event"] = event
        XuidFacade.setExtras(extras)
    }

    /**
     * Each getter is read when XuidFacade asks: device id is the stored query id ("" until
     * DUManager's callback saves one), channel is the OAID, and region is the Android ID or
     * "unknown" when empty.
     */
    class DeviceInfoProvider(private val context: Context) : DefaultXuidConfig() {
        override fun getDeviceId(): String {
            return getSmQueryId()
        }

        override fun getAppKey(): String {
            return EncryptUtil.getInstance(context).getAppKey(context)
        }

        override fun getChannel(): String {
            return UtilDevice.getOAID()
        }

        override fun getRegion(): String {
            return UtilDevice.getAndroidId(context).takeIf { it.isNotEmpty() } ?: "unknown"
        }

    }
}
