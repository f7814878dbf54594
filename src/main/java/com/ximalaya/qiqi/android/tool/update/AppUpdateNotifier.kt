/*
 * Shows and updates one system notification for an app update download, under the id given to the
 * constructor. showProgressNotification creates the channel on Android O and later and builds the
 * shared builder. updateProgress and showDownloadResult then edit that same builder and repost
 * under the same id, so the entry is replaced rather than stacked. After a successful download
 * with a file, tapping the final notification starts the install intent from AppMarketHelper.
 */
package com.ximalaya.qiqi.android.tool.update

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import java.io.File

class AppUpdateNotifier(private val notificationId: Int) {
    private var notificationManager: NotificationManager? = null
    /**
     * Null until showProgressNotification runs; while it is null the other two methods skip their
     * edits.
     */
    private var builder: NotificationCompat.Builder? = null

    companion object {
        private const val CHANNEL_ID = "app_update_id"
        private val channelName: CharSequence = "app_update_channel" //通知渠道名字
    }

    init {
        notificationManager = MainApplication.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun cancelNotification() {
        notificationManager?.cancel(notificationId)
    }

    @SuppressLint("NewApi")
    fun createInstallPendingIntent(apkFile: File): PendingIntent {
        val appIntent = AppMarketHelper.createInstallIntent(apkFile)
        // Request code 0 and FLAG_IMMUTABLE wrap the install intent so that a tap simply starts
        // the install activity.
        return PendingIntent.getActivity(
            MainApplication.app, 0,
            appIntent, PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * 显示进度的通知
     */
    fun showProgressNotification() {
        //设置通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH)
            channel.enableVibration(false) //静音下载
            channel.enableLights(false)

            notificationManager?.createNotificationChannel(channel)
        }
        builder = NotificationCompat.Builder(MainApplication.app, CHANNEL_ID).also {
            it.setContentTitle(MainApplication.app.getString(R.string.start_download))
            // 设置通知的基本信息：icon、标题
            it.setProgress(100, 0, false)
            it.setSmallIcon(R.mipmap.ic_launcher)
            // Ongoing keeps the user from swiping the progress entry away during the download.
            it.setOngoing(true)
            it.setAutoCancel(true)
            it.setWhen(System.currentTimeMillis())
        }
        notificationManager?.notify(notificationId, builder!!.build())
    }

    /**
     * 显示下载结果的通知
     */
    fun showDownloadResult(downloadResult: Int, downloadVersion: String, file: File? = null) {
        // Result 1 picks the success text, and 2 or any other value picks the failure text, so
        // only 1 counts as success here and below.
        val msg = when (downloadResult) {
            1 -> {
                R.string.app_update_notification_result_success
            }
            2 -> {
                R.string.app_update_notification_result_fail
            }
            else -> {
                R.string.app_update_notification_result_fail
            }
        }
        if (builder != null) {
            builder!!.setContentText(String.format(MainApplication.app.getString(msg), downloadVersion))
            // A max of 0 removes the progress bar from the final notification.
            builder!!.setProgress(0, 0, false)
            builder!!.setWhen(System.currentTimeMillis())
            if (downloadResult == 1) {
                if (file != null) {
                    builder!!.setContentIntent(createInstallPendingIntent(file))
                }
            }
        }
        val notifyCompat = builder?.build()
        // Assigning rather than OR-ing replaces every flag the builder set, including the ongoing
        // flag. The result entry can therefore be dismissed and is cancelled when tapped, and
        // ONLY_ALERT_ONCE stops the repost from alerting again.
        var flag = Notification.FLAG_AUTO_CANCEL or Notification.FLAG_ONLY_ALERT_ONCE
        notifyCompat?.flags = flag
        notificationManager?.notify(notificationId, notifyCompat)
    }


    /**
     * 更新下载进度
     */
    fun updateProgress(progress: Int, downloadVersion: String) {
        if (builder != null) {
            builder!!.setContentTitle(String.format(MainApplication.app.getString(R.string.app_update_process_tips), downloadVersion))
            // For example, progress 42 gives the text "42 %" and a bar filled 42 of 100; the value
            // is used exactly as passed.
            builder!!.setContentText("$progress %")
            builder!!.setProgress(100, progress, false)
            builder!!.setWhen(System.currentTimeMillis())
        }
        val notifyCompat = builder?.build()
        var flag = Notification.FLAG_AUTO_CANCEL or Notification.FLAG_ONLY_ALERT_ONCE
        // OR-ing keeps the builder's ongoing flag, so the entry stays undismissable while the
        // download runs.
        notifyCompat?.let { it.flags = it.flags or flag }
        notificationManager?.notify(notificationId, notifyCompat)
    }
}
