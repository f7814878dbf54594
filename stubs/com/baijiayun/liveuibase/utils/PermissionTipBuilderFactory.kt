// Stand-in for the live SDK UI's (com.baijiayun) permission tip factory: a line telling why the
// room asks for a permission (the camera's tip; other permissions are named as they are).
package com.baijiayun.liveuibase.utils

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.TextView
import com.baijiayun.liveuibase.R

object PermissionTipBuilderFactory {
    @JvmStatic
    fun createPermissionTipsView(context: Context?, permission: String): View? = context?.let {
        TextView(it).apply {
            text = if (permission == Manifest.permission.CAMERA) it.getString(R.string.bjy_base_permission_camera_tip) else permission
        }
    }
}
