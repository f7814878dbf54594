/*
 * Forwards media-button broadcasts to a media session kept in a class-wide static field.
 * setMediaSession stores the session, and each received intent is passed to the androidx helper,
 * which dispatches the key event to that session. Broadcasts that arrive before a session is set
 * are only logged.
 */
package com.ximalaya.ting.kid.playerservice.internal.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.ximalaya.ting.kid.baseutils.AppLog;

/**
 * 一种连接 {@link android.media.session.MediaSession MediaSession} 与外界的中介。
 *
 * @see android.media.session.MediaSession
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    private static final String TAG = "MediaButtonReceiver";

    private static MediaSessionCompat mediaSession;

    public static void setMediaSession(MediaSessionCompat mediaSession) {
        MediaButtonReceiver.mediaSession = mediaSession;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.log(TAG, "onReceive:" + intent);
        if (mediaSession == null) return;
        KeyEvent event = androidx.media.session.MediaButtonReceiver.handleIntent(mediaSession, intent);
        AppLog.log(TAG, "event:" + event);
    }

}
