/*
 * Holds library-wide settings in a single object: the application, a file path, debug flag, fonts
 * and a test flag. initLib stores the application and path and passes configuration on to the
 * network, shared-preference, resource, screen and permission-dialog helpers. initLib must run
 * before currentApplication or filePath is read, because reading a lateinit property first throws
 * UninitializedPropertyAccessException.
 */
package com.talreto.common.android.lib

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.PermissionTipStyle
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.UtilSharedPreference
import com.talreto.common.android.lib.util.permissionDialogStyle
import io.reactivex.Observable
import io.reactivex.functions.Function

object FineLib {

    val version = "1.5.7"
    var DEBUG = false
    lateinit var currentApplication: Application
    lateinit var filePath: String
    /**
     * Defaults are system font families, and callers may replace them.
     */
    var customFontTf: Typeface? = Typeface.create("sans-serif", Typeface.NORMAL)
    var customBoldFontTf: Typeface? = Typeface.create("sans-serif-light", Typeface.BOLD)
    var isRunningTest = false

    /**
     * 库初始化方法
     * @param application Application
     * @param spName 有需要可以指定
     */
    fun initLib(
        application: Application,
        filePath: String = "/finelib",
        spName: String? = null,
        fileProviderAuthority: String = "com.talreto.common.android.lib.fileProvider",
        extra: String? = null,
        permissionHandler: ((permission: String, needPermissionResId: Int, permissionDesResId: Int, needCheckPermission: Boolean) -> Function<Observable<Throwable>, Observable<*>>)? = null,
        debug: Boolean = false,
        permissionTipStyle: PermissionTipStyle? = null
    ) {
        currentApplication = application
        this.filePath = filePath
        this.DEBUG = debug
        // Without a handler, the network helper's existing retry handler is left as it is.
        if (permissionHandler != null) {
            UtilNetwork.generateObservableRetryWhenHandler = permissionHandler
        }

        // Shared preferences are set up here only for a non-empty name. Otherwise
        // initSharePreference can set them up later.
        if (!spName.isNullOrEmpty()) {
            UtilSharedPreference.initSharedPreference(currentApplication, spName)
        }

        UtilResource.init(currentApplication.resources)
        UtilScreen.init(currentApplication.resources)
        // Assigned even when null, which replaces any earlier style.
        permissionDialogStyle = permissionTipStyle
    }

    fun initSharePreference(context: Context, spName: String) {
        UtilSharedPreference.initSharedPreference(context, spName)
    }
}
