/*
 * Creates Flutter engines for the fragments and wires their channels. A config flag decides
 * whether createEngine takes the engine from one lazily created, app-wide FlutterEngineGroup or
 * builds a standalone engine. Either way Dart starts with the initial route and three JSON strings
 * (network, login and device events) as entrypoint arguments. After that the method-call handlers
 * are registered, unless skipped, and then the event channels, including the hardware stream
 * handed to the book-pen handler.
 */
package com.ximalaya.qiqi.android.flutter.base

import android.content.Context
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.navigation.book.BookPenBridgeHandler
import com.ximalaya.qiqi.android.flutter.channel.FlutterBridgeHelper
import com.ximalaya.qiqi.android.flutter.channel.FlutterEventBuilder
import com.ximalaya.qiqi.android.flutter.channel.FlutterNotifyCallHandler
import com.ximalaya.qiqi.android.flutter.channel.LogMethodCallHandler
import com.ximalaya.qiqi.android.flutter.channel.TrackMethodCallHandler
import com.ximalaya.qiqi.android.flutter.channel.UrlMethodCallHandler
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.dart.DartExecutor
import config.ConfigStore

object FlutterEngineGroupHolder {
    /**
     * Created lazily on first use, with the application context, so every grouped engine shares
     * one group whatever fragment asks first.
     */
    private val engineGroups: FlutterEngineGroup by lazy {
        FlutterEngineGroup(MainApplication.getAppContext())
    }

    fun getSharedEngineGroup(): FlutterEngineGroup = engineGroups

    fun createEngine(
        context: Context,
        initialRoute: String,
        flutterMethodCallHandler: (FlutterMethodCallWrapper) -> Unit,
        skipMethodCallHandler: Boolean,
        deviceOverrides: Map<String, Any>?,
    ): FlutterEngine {
        val dartEntrypointArgs = buildChannelArgs(deviceOverrides)
        // The flag defaults to false, so without that config entry each page gets its own
        // standalone engine.
        val engine = if (isGroupEnabled()) {
            val options = FlutterEngineGroup.Options(context).apply {
                setInitialRoute(initialRoute)
                setDartEntrypointArgs(dartEntrypointArgs)
            }
            getSharedEngineGroup().createAndRunEngine(options)
        } else {
            // Standalone path: no extra Dart VM arguments, and plugins are registered
            // automatically by the engine constructor.
            FlutterInjector.instance().let { config ->
                FlutterEngine(
                    context,
                    config.flutterLoader(),
                    config.getFlutterJNIFactory().provideFlutterJNI(),
                    PlatformViewsController(),
                    null,
                    true
                ).apply {
                    // The route goes on the navigation channel before the entrypoint runs, so Dart
                    // can read it at startup.
                    navigationChannel.setInitialRoute(initialRoute)
                    dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault(), dartEntrypointArgs)
                }
            }
        }
        // When skipped, the caller is expected to call registerHandlers itself; the event channels
        // below are registered either way.
        if (!skipMethodCallHandler) {
            registerHandlers(engine, flutterMethodCallHandler)
        }
        registerChannels(engine, initialRoute)
        return engine
    }

    private fun isGroupEnabled(): Boolean {
        return ConfigStore.instance().getBoolean(
            "AppVersion",
            "AndroidFlutterUseGroup",
            false
        ).also { enabled ->
            UtilLog.d("FlutterEngineGroupHolder", "flutterUseGroup $enabled")
        }
    }

    private fun buildChannelArgs(deviceOverrides: Map<String, Any>?): List<String> {
        // The order is fixed as network, login, device. A null JSON result becomes an empty
        // string, so the list always holds three entries.
        return listOf(
            UtilGson.toJson(FlutterEventBuilder.buildNetEvent()) ?: "",
            UtilGson.toJson(FlutterEventBuilder.buildLoginEvent()) ?: "",
            UtilGson.toJson(FlutterEventBuilder.buildDeviceEvent(deviceOverrides)) ?: ""
        )
    }

    fun registerChannels(flutterEngine: FlutterEngine, initialRoute: String) {
        // The http and notify names are set up as event streams here, with stream handlers from
        // FlutterBridgeHelper; the method channels are set in registerHandlers.
        registerMethodChannel(flutterEngine, "com.ximalaya.ting.kid/http", initialRoute)
        registerMethodChannel(flutterEngine, "com.ximalaya.ting.kid/notify", initialRoute)
        // Register the hardware EventChannel
        val eventChannel = EventChannel(flutterEngine.dartExecutor.binaryMessenger, "com.ximalaya.ting.kid/hardware")
        UtilLog.d("FlutterEngineGroupHolder", "register hardware EventChannel, route=$initialRoute, engine=${flutterEngine.hashCode()}")
        // The hardware channel is handed to BookPenBridgeHandler, and BaseFlutterFragment
        // unregisters it by engine in onDestroyView.
        BookPenBridgeHandler.registerEventChannel(flutterEngine, eventChannel)
    }

    private fun registerMethodChannel(
        flutterEngine: FlutterEngine,
        channelName: String,
        initialRoute: String
    ) {
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, channelName)
            .setStreamHandler(FlutterBridgeHelper.createStreamHandler(initialRoute, channelName))
    }

    private fun registerMethodHandler(
        flutterEngine: FlutterEngine,
        channelName: String,
        handler: MethodChannel.MethodCallHandler
    ) {
        // Setting a handler on a channel name replaces any earlier handler for that name on the
        // same messenger, so calling registerHandlers again replaces the earlier handlers.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName).setMethodCallHandler(handler)
    }

    fun registerHandlers(
        engine: FlutterEngine,
        flutterMethodCallHandler: (FlutterMethodCallWrapper) -> Unit
    ) {
        registerMethodHandler(engine, "com.ximalaya.ting.kid/tracker", TrackMethodCallHandler())
        registerMethodHandler(engine, "com.ximalaya.ting.kid/log", LogMethodCallHandler())
        registerMethodHandler(engine, "com.ximalaya.ting.kid/url", UrlMethodCallHandler())
        // Only flutter_notify carries the per-fragment callback; the tracker, log and url channels
        // each get a fresh handler that has no link to the fragment.
        registerMethodHandler(
            engine,
            "com.ximalaya.ting.kid/flutter_notify",
            FlutterNotifyCallHandler(flutterMethodCallHandler)
        )
    }
}
