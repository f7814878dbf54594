/*
 * Wires up the kid data layer at start-up. Once HttpClientStartup has run, it initialises the
 * account store and the kid HttpClient with the web environment. It then places the content,
 * account, scene, payment, download and whitelist services in ServiceManager. Next it sets up
 * DomainContext with a cached worker pool and main-thread result delivery. Last, it gives
 * PlayerHelper a supplier of a player context, built lazily on that ServiceManager and OkHttp
 * client. Each step reads singletons that earlier steps initialised, so the order must hold.
 */
package com.ximalaya.qiqi.android.startup

import android.app.Application
import android.content.Context
import android.util.Log
import com.galtefen.startup.QStartup
import com.galtefen.startup.StartupTask
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.ting.kid.data.web.AccountServiceImpl
import com.ximalaya.qiqi.android.service.ConfigService
import com.ximalaya.qiqi.android.service.DownLoadServiceWrapper
import com.ximalaya.qiqi.android.service.DownloadTrackManager
import com.ximalaya.qiqi.android.web.env.EnvProvider
import com.ximalaya.ting.kid.data.web.AccountManager
import com.ximalaya.ting.kid.data.web.ContentServiceImpl
import com.ximalaya.ting.kid.data.web.PaymentServiceImpl
import com.ximalaya.ting.kid.data.web.SceneServiceImpl
import com.ximalaya.ting.kid.data.web.WhiteListServiceImpl
import com.ximalaya.ting.kid.data.web.internal.http.HttpClient
import com.ximalaya.ting.kid.domain.rx.DomainContext
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider
import com.ximalaya.ting.kid.domain.service.ServiceManager
import com.ximalaya.ting.kid.domain.service.listener.UrlResolverCallback
import com.ximalaya.ting.kid.playerservice.PlayerHelper
import com.ximalaya.ting.kid.playerservice.context.DataSourceTransformer
import com.ximalaya.ting.kid.playerservice.context.PlayerLogger
import com.ximalaya.ting.kid.xmplayeradapter.PlayerAdapterContextProvider
import com.ximalaya.ting.kid.xmplayeradapter.PlayerContextImpl
import config.ConfigStore
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.Executors

/**
 * The kid data layer and its player (main and player processes): the web services over the app's
 * HTTP client in the ServiceManager, the domain context their use cases run in, and the player
 * context that PlayerService (":player") takes through PlayerHelper.
 */
class KidServiceStartup : QStartup<String>() {

    override fun isMainThreadTask(): Boolean = true

    override fun needWait(): Boolean = false

    /**
     * Makes the start-up framework run HttpClientStartup before this task;
     * QHttpClient.getHttpClient() is read below for both the kid HttpClient and the player.
     */
    override fun dependencies(): List<Class<out StartupTask<*>>> = listOf(HttpClientStartup::class.java)

    override fun create(context: Context): String {
        val app = context.applicationContext as Application
        val env = EnvProvider.getInstance(app).provideWebServiceEnv()
        // AccountManager and HttpClient are initialised before getInstance is called on them, and
        // before any service is built with them.
        AccountManager.init(app)
        HttpClient.init(QHttpClient.getHttpClient(), env)
        val client = HttpClient.getInstance()
        val accounts = AccountManager.getInstance()
        val content = ContentServiceImpl(accounts, ConfigService.getInstance(), client)
        // Both lookups read the "AppVersion" group of ConfigStore: the first yields null for a
        // missing key, the second the given default.
        val config = object : UrlResolverCallback {
            override fun getUrlFromConfigCenter(key: String): String? = ConfigStore.getInstance().getString("AppVersion", key, null)
            override fun getGroupFrontString(key: String, defaultValue: String): String? = ConfigStore.getInstance().getString("AppVersion", key, defaultValue)
        }
        ServiceManager.init(AccountServiceImpl(app, client, accounts), content, SceneServiceImpl(accounts, client),
            PaymentServiceImpl(accounts, client), DownLoadServiceWrapper(client), DownloadTrackManager(app, content),
            WhiteListServiceImpl(env, config))
        // A cached pool creates threads on demand and reuses idle ones, so use cases run off the
        // main thread while their results are delivered on it.
        val work = Executors.newCachedThreadPool()
        DomainContext.init(ServiceManager.getInstance(), WorkExecutorProvider { work }, ResultSchedulerProvider { AndroidSchedulers.mainThread() })
        // by lazy defers building PlayerContextImpl until PlayerHelper first calls the supplier,
        // and returns that same instance on every later call.
        val playerContext by lazy {
            PlayerContextImpl(app, object : PlayerAdapterContextProvider {
                override fun provideServiceManager() = ServiceManager.getInstance()
                override fun providePlayerLogger() = object : PlayerLogger() {
                    override fun doLog(tag: String?, message: String?) {
                        // A null message is logged as an empty string.
                        Log.d(tag, message ?: "")
                    }
                }
                override fun provideOkHttpClient() = QHttpClient.getHttpClient()
                // An identity transformer, so each data source passes through unchanged.
                override fun provideDataSourceTransformer() = DataSourceTransformer { it }
            })
        }
        PlayerHelper.init(app) { playerContext }
        // The task's result is only the class's simple name.
        return KidServiceStartup::class.java.simpleName
    }
}
