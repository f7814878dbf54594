/*
 * Builds and posts status-bar notifications that open an activity when tapped. createNotification
 * fills an Intent through the caller's callback and wraps it in a PendingIntent. It then
 * configures the notification with maximum priority, lights, vibration and optional sound, and on
 * Android 8.0 and later it registers a channel whose id is the package name. notify builds one
 * such notification and posts it under the given tag.
 */
package com.talreto.common.android.lib.util

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat

import com.talreto.common.android.lib.FineLib

object UtilNotification {


    /**
     * Creates a notification.
     * 创建通知
     */
    @SuppressLint("NewApi")
    fun createNotification(
        context: Context = FineLib.currentApplication,// 上下文
        notificationManager: NotificationManager =
            FineLib.currentApplication.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager,// 通知管理者
        uri: Uri?,// 音频路径
        title: String,// 通知标题
        ticker: String,// 通知消息
        whenMilliseconds: Long,// 弹出时间
        contentText: String,// 主要内容
        smallIcon: Int,// 通知图标
        largeIcon: Int, // 通知大图标
        intentResult: (Intent) -> Unit,// 参数配置
        tag: String,//通知id
        cancelable: Boolean = false,// 是否可以取消
    ): Notification {
        val intent: Intent = Intent()
        intentResult(intent)
        // The action is set after the callback, so the tag replaces any action the caller set.
        // Because PendingIntent matching compares actions, each tag gets its own PendingIntent,
        // and a repeated tag has its extras updated through FLAG_UPDATE_CURRENT.
        intent.setAction(tag)
        // Required to start an activity from a non-activity context such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The channel id is the package name, the same id as the channel created below, which
        // places the notification in that channel.
        val notification: NotificationCompat.Builder =
            NotificationCompat.Builder(context, context.packageName)
                .setContentTitle(title)
                .setContentText(contentText)
                .setSmallIcon(smallIcon)
                .setAutoCancel(cancelable)
                .setTicker(ticker)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setWhen(whenMilliseconds)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)

        // Sound is set only when a uri is given; otherwise only the default lights and vibration
        // apply.
        uri?.also {
            notification.setSound(uri)
        }

        val result = notification.build()
        // The channel is named after the tag and created with default importance.
        if (UtilBuild.isUpOreo()) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    context.packageName,
                    tag,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }

        // reflect to display icon
        // 反射一下，显示icon
        if (Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)) {
            // On devices whose manufacturer matches the check above, reflection sets a
            // customizedIcon flag on a vendor object and attaches that object as
            // extraNotification; any failure is swallowed and the notification is returned
            // unchanged.
            try {
                val localClass = Class.forName("android.app.MiuiNotification")
                val localObject = localClass.newInstance()
                val iconField = localObject.javaClass.getDeclaredField("customizedIcon")
                iconField.isAccessible = true
                iconField.set(localObject, true)
                val field = result.javaClass.getField("extraNotification")
                field.isAccessible = true
                field[result] = localObject
            } catch (e: java.lang.Exception) {
                // please ignore this bug
                // 请忽略这个bug
            }
        }
        return result
    }

    /**
     * notify 函数
     */
    @SuppressLint("PrivateApi")
    fun notify(
        context: Context = FineLib.currentApplication,// 上下文
        notificationManager: NotificationManager =
            FineLib.currentApplication.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager,// 通知管理者
        uri: Uri? = null,//音频路径
        title: String,// 通知标题
        ticker: String,// 通知消息
        whenMilliseconds: Long,// 弹出时间
        contentText: String,// 主要内容
        smallIcon: Int,// 通知图标
        largeIcon: Int, // 通知大图标
        IntentResult: (Intent) -> Unit,// 参数配置
        tag: String = "1",// 通知id
        cancelable: Boolean = true,// 是否可以取消
    ) {
        val notification = createNotification(
            context = context,
            notificationManager = notificationManager,
            uri = uri,
            title = title,
            ticker = ticker,
            whenMilliseconds = whenMilliseconds,
            contentText = contentText,
            smallIcon = smallIcon,
            largeIcon = largeIcon,
            intentResult = IntentResult,
            tag = tag,
            cancelable = cancelable
        )
        // The tag also supplies the numeric id through hashCode, so the default tag "1" posts with
        // id 49, and posting again with the same tag replaces the earlier notification.
        notificationManager.notify(tag, tag.hashCode(), notification)
    }


}
