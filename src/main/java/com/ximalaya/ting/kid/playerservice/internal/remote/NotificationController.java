/*
 * Keeps a media notification in step with the player and holds PlayerService in the foreground
 * with it. The first update after start or after a clear calls startForeground, and later updates
 * repost through NotificationManager under the same adapter id. A non-idle player state rebuilds
 * the notification from the current media and the inherited artwork field, while idle clears it.
 * New artwork also triggers a rebuild. The adapter supplies the layouts and fills the RemoteViews,
 * told whether the light theme applies. refresh drops the cached theme and rebuilds from the last
 * media.
 */
package com.ximalaya.ting.kid.playerservice.internal.remote;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.internal.PlayerService;
import com.ximalaya.ting.kid.playerservice.internal.proxy.impl.PlayerManagerLocalImpl;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;

class NotificationController extends PlayerStateController {

    private NotificationManager notificationManager;
    private Media lastMedia;
    private Bitmap lastArtwork;

    private boolean inForeground = false;

    public NotificationController(PlayerManagerLocalImpl playerManagerLocal) {
        super(playerManagerLocal);
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification needs its channel to exist before it is posted, so
        // the channel is created once, here.
        createChannel();
    }

    @Override
    protected void onPlayerStateChanged(@NonNull Media media, @NonNull PlayerState playerState) {
        // Idle forgets the last media, so refresh does nothing until a non-idle state arrives
        // again.
        if (playerState.isIdle()) {
            lastMedia = null;
            lastArtwork = null;
            clearNotification();
            return;
        }
        lastMedia = media;
        lastArtwork = artwork;
        updateNotification(media, artwork);
    }

    public void refresh() {
        if (lastMedia != null) {
            // Resetting the cached theme makes the rebuild detect light or dark afresh, for
            // example after a night-mode switch.
            NotificationUtils.reset();
            updateNotification(lastMedia, lastArtwork);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A notification is posted as soon as the controller starts, with null media and artwork
        // passed through to the adapter.
        updateNotification(null, null);
    }

    @Override
    protected void onStop() {
        clearNotification();
        super.onStop();
    }

    public void clearNotification() {
        Logger.d(TAG, "clear notification...");
        // Clearing resets the flag, so the next update goes through startForeground again.
        inForeground = false;
        PlayerService.getInstance().stopForeground(true);
        notificationManager.cancel(getRemoteControllerAdapter().getNotificationId());
    }

    private void updateNotification(Media media, Bitmap artwork) {
        Logger.d(TAG, "updating notification...");
        RemoteViews contentView = buildContentView(media, artwork, false);
        RemoteViews bigContentView = buildContentView(media, artwork, true);
        Notification notification = buildNotification(contentView, bigContentView);

        // Only the first update after a clear starts the foreground; later updates just replace
        // the notification under the same id.
        if (!inForeground) {
            inForeground = true;
            PlayerService.getInstance().startForeground(
                    getRemoteControllerAdapter().getNotificationId(),
                    notification);
        } else {
            notificationManager.notify(getRemoteControllerAdapter().getNotificationId(),
                    notification);
        }
    }

    private RemoteViews buildContentView(@NonNull Media media, @NonNull Bitmap artwork,
                                         boolean isBigContentView) {
        RemoteViews contentView = buildRemoteViews(media, isBigContentView);
        getRemoteControllerAdapter()
                .onSetContentView(media, playerHandle, artwork, contentView,
                        NotificationUtils.isLightTheme(context), isBigContentView);
        return contentView;
    }

    @Override
    protected void onArtworkReceived(@NonNull Media media, @NonNull Bitmap artwork) {
        super.onArtworkReceived(media, artwork);
        updateNotification(media, artwork);
    }

    private RemoteViews buildRemoteViews(Media media, boolean isBigContentView) {
        return new RemoteViews(context.getPackageName(),
                getRemoteControllerAdapter().getContentViewLayout(media, playerHandle,
                        NotificationUtils.isLightTheme(context), isBigContentView));
    }

    private Notification buildNotification(RemoteViews contentView, RemoteViews bigContentView) {
        // Builders before Android O take no channel id.
        NotificationCompat.Builder notificationBuilder = isChannelEnabled()
                ? new NotificationCompat.Builder(context, getRemoteControllerAdapter().getChannelId())
                : new NotificationCompat.Builder(context);

        // The notification is ongoing and alerts only on its first post, so repeated state updates
        // do not alert again.
        notificationBuilder.setSmallIcon(getRemoteControllerAdapter().getSmallIconId())
                .setOngoing(true)
                .setContent(contentView)
                .setOnlyAlertOnce(true)
                .setCustomBigContentView(bigContentView);

        notificationBuilder.setVibrate(new long[]{0});

        return notificationBuilder.build();
    }

    private boolean isChannelEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private void createChannel() {
        if (!isChannelEnabled()) {
            return;
        }
        NotificationChannel notificationChannel = new NotificationChannel(
                getRemoteControllerAdapter().getChannelId(),
                getRemoteControllerAdapter().getChannelName(), NotificationManager.IMPORTANCE_LOW);
        notificationChannel.enableVibration(false);
        notificationChannel.setVibrationPattern(new long[]{0});
        notificationManager.createNotificationChannel(notificationChannel);
    }
}
