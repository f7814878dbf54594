/*
 * Stands in for the system's media session service in Robolectric with a static map from session
 * token to session. The Session shadow runs MediaSession's real constructor and then records the
 * session under its token. The Controller shadow looks up the session of its own token and hands
 * it the key event, wrapped in a media button intent, as if sent by the controller's package from
 * this process. A test has to list both shadows in its @Config, because the controller finds only
 * sessions that the Session shadow has recorded.
 */
package com.ximalaya.ting.kid.playerservice;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Robolectric shadows for the system's media session service (not here, so a session's token has no
 * binder): a controller's media button reaches the session of its token, as the service delivers it.
 */
public final class ShadowMediaSessionService {

    /**
     * Static, so it is shared by every test in the JVM and filled by every session created under
     * the Session shadow.
     */
    private static final Map<MediaSession.Token, MediaSession> SESSIONS = new WeakHashMap<>();

    private ShadowMediaSessionService() {
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession real;

        @Implementation
        protected void __constructor__(Context context, String tag, Bundle sessionInfo) {
            // The real constructor creates the token, so the session can be recorded only after
            // this call.
            Shadow.invokeConstructor(MediaSession.class, real, ClassParameter.from(Context.class, context),
                    ClassParameter.from(String.class, tag), ClassParameter.from(Bundle.class, sessionInfo));
            SESSIONS.put(real.getSessionToken(), real);
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController real;

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
            MediaSession session = SESSIONS.get(real.getSessionToken());
            // A token with no recorded session returns false, which tells the caller the event was
            // not delivered.
            if (session == null) {
                return false;
            }
            // The caller is described by the controller's package and this process's pid and uid.
            RemoteUserInfo caller = new RemoteUserInfo(real.getPackageName(), Process.myPid(), Process.myUid());
            // directlyOn calls MediaSession's own dispatchMediaButton by name, with the two
            // parameter types given, and no shadow code runs in between.
            Shadow.directlyOn(session, MediaSession.class, "dispatchMediaButton",
                    ClassParameter.from(RemoteUserInfo.class, caller),
                    ClassParameter.from(Intent.class, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent)));
            return true;
        }
    }
}
