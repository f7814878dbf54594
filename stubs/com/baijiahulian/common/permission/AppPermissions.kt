// Stand-in for the live SDK's (com.baijiahulian) permission helper. It asks the system whether the
// activity holds every permission asked for and sends that answer; it shows no request dialog (so
// the tip view is not shown).
package com.baijiahulian.common.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import io.reactivex.Observable

class AppPermissions private constructor(private val activity: Activity?) {

    fun request(tip: View?, vararg permissions: String): Observable<Boolean> = Observable.fromCallable {
        activity != null && permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
    }

    companion object {
        @JvmStatic
        fun newPermissions(activity: Activity?) = AppPermissions(activity)
    }
}
