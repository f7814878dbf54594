/*
 * Supplies the title and message for permission rationale dialogs and creates those dialogs. The
 * init block fills a map from Android permission name to a (title, message) pair.
 * createPermissionDialog looks a permission up, falls back to a generic pair, and builds a
 * PermissionTipsDialog carrying the request code last passed to setRequestCode. Because that code
 * is shared state on a singleton, setRequestCode has to be called before createPermissionDialog
 * for each request, or else the previous code, or 0, is used.
 */
package com.ximalaya.qiqi.android.tool

import android.Manifest
import android.content.Context
import androidx.fragment.app.FragmentManager
import dj.TipsBuilder
import java.util.HashMap

/**
 * 权限提示工具类
 */
object PermissionTipsHelper {

    /**
     * 权限提示文案内容
     */
    private val permissionTips = HashMap<String, Pair<String, String>>()

    private var requestCode: Int = 0

    init {
        // 相机权限
        permissionTips[Manifest.permission.CAMERA] = TipsBuilder.create(
            "相机权限申请说明",
            "为了您能正常使用上传头像、作品、照片、评论功能发图、举报功能选择截图、建议反馈上传图片和扫一扫等功能，需要您授权"
        )
        // 录音权限
        permissionTips[Manifest.permission.RECORD_AUDIO] = TipsBuilder.create(
            "录音权限申请说明",
            "为了您能正常录制、发表语音、语音搜索、跟读、语音对话，需要您授权"
        )
        // 读取存储空间
        permissionTips[Manifest.permission.READ_EXTERNAL_STORAGE] = TipsBuilder.create(
            "存储权限申请说明",
            "下载音频、分享海报、剪裁图片、上传图片、评论功能发图、举报功能选择截图、建议反馈上传图片和分享海报时，需要您授权"
        )
        // 写入存储空间
        permissionTips[Manifest.permission.WRITE_EXTERNAL_STORAGE] = TipsBuilder.create(
            "存储权限申请说明",
            "下载音频、分享海报、剪裁图片、上传图片、评论功能发图、举报功能选择截图、建议反馈上传图片和分享海报时，需要您授权"
        )
        // 蓝牙权限
        permissionTips[Manifest.permission.BLUETOOTH] =
            TipsBuilder.create("蓝牙权限申请说明", "需要通过蓝牙连接智能设备，需要您授权")
        // Both Bluetooth permissions share one text, as do the two location and the two storage
        // permissions.
        permissionTips[Manifest.permission.BLUETOOTH_ADMIN] =
            TipsBuilder.create("蓝牙权限申请说明", "需要通过蓝牙连接智能设备，需要您授权")
        // 定位
        permissionTips[Manifest.permission.ACCESS_COARSE_LOCATION] = TipsBuilder.create(
            "定位权限申请说明",
            "为了确定所在地区的版权情况、为您的早教机等设备进行联网，需要您授权"
        )
        permissionTips[Manifest.permission.ACCESS_FINE_LOCATION] = TipsBuilder.create(
            "定位权限申请说明",
            "为了确定所在地区的版权情况、为您的早教机等设备进行联网，需要您授权"
        )
        // 读取电话
        permissionTips[Manifest.permission.READ_PHONE_STATE] = TipsBuilder.create(
            "通话权限申请说明",
            "为保证您账号登录安全，以及通话时自动暂停播放，需要您授权通话权限"
        )
        // 日历
        permissionTips[Manifest.permission.WRITE_CALENDAR] =
            TipsBuilder.create("日历权限申请说明", "活动签到提醒，需要您授权日历权限")
    }

    /**
     * 设定请求的RequestCode
     *
     * @param requestCode 请求码
     */
    fun setRequestCode(requestCode: Int) {
        this.requestCode = requestCode
    }

    /**
     * 产生对应的权限提示对话框操作
     *
     * @param fragmentManager 当前Activity的fragmentManager,如果为null，则返回生成的对话框，可自行调用
     * @param permission 出现对应的权限提示内容
     */
    fun createPermissionDialog(
        context: Context,
        fragmentManager: FragmentManager?,
        permission: String
    ): PermissionTipsDialog? {
        // Any permission not put into the map above gets the generic title and message.
        var dialogContent = permissionTips[permission]
        if (dialogContent == null) {
            dialogContent = Pair("权限申请说明", "该功能需要您授权")
        }
        val dialog =
            PermissionTipsDialog.create(requestCode, dialogContent.first, dialogContent.second)
        // Without a fragment manager the dialog is only built and the caller must show it; it is
        // returned either way.
        fragmentManager?.let {
            dialog.show(it, "PermissionTipsDialog")
        }
        return dialog
    }

}
