package com.ximalaya.ting.kid.playerservice.context;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.widget.RemoteViews;

import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle;
import com.ximalaya.ting.kid.playerservice.model.Media;

/**
 * What the app gives the player's notification and media session: the notification channel, ids,
 * layouts and their content, artwork and metadata, and the actions its buttons send with the
 * receiver that handles them.
 */
public interface RemoteControllerAdapter {

    String[] getOperationActions();

    BroadcastReceiver getActionReceiver(XPlayerHandle handle);

    Bitmap getMediaArtwork(Media media) throws Exception;

    String getMediaArtworkUrl(Media media);

    String getMediaArtworkId(Media media);

    MediaMetadataCompat getMediaMetadata(Media media);

    String getChannelId();

    String getChannelName();

    int getSmallIconId();

    int getNotificationId();

    int getFastSeekStep();

    int getContentViewLayout(Media currentMedia, XPlayerHandle handle, boolean isLightTheme, boolean isBigContent);

    void onSetContentView(Media currentMedia,
                          XPlayerHandle handle,
                          Bitmap artWork,
                          RemoteViews contentView,
                          boolean isLightContentTheme,
                          boolean isBigContent);
}
