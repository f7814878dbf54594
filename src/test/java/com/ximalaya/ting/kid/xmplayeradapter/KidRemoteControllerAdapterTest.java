/*
 * Checks, under Robolectric, the notification content that the remote controller adapter builds
 * when no media is given. A reflection proxy implements the player handle. The test asks the
 * adapter for a layout and lets it fill a RemoteViews for that layout. It then inflates the
 * RemoteViews into a real view tree and reads the title text, the next button's visibility and
 * each button's click action.
 */
package com.ximalaya.ting.kid.xmplayeradapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KidRemoteControllerAdapterTest {

    /**
     * Builds an XPlayerHandle from java.lang.reflect.Proxy. hasNextMedia and hasPrevMedia return
     * the given flags, getPlayerState returns a new PlayerState, and every other method returns
     * null. A method with a primitive return type would throw when that null is unboxed, so only
     * these three may be called with primitive results.
     */
    private static XPlayerHandle handle(boolean hasNext, boolean hasPrev) {
        return (XPlayerHandle) Proxy.newProxyInstance(XPlayerHandle.class.getClassLoader(),
                new Class<?>[]{XPlayerHandle.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "hasNextMedia": return hasNext;
                        case "hasPrevMedia": return hasPrev;
                        case "getPlayerState": return new PlayerState();
                        default: return null;
                    }
                });
    }

    @Test
    public void notificationWithoutMediaShowsPlaceholderAndAllControls() {
        Context context = RuntimeEnvironment.getApplication();
        KidRemoteControllerAdapter adapter = new KidRemoteControllerAdapter(context);
        // There is no next media but there is a previous one, so the previous button keeps its
        // action while the next button is expected to lose its own.
        XPlayerHandle handle = handle(false, true);

        // With null media and both flags true, the adapter must choose the big content layout.
        int layout = adapter.getContentViewLayout(null, handle, true, true);
        assertEquals(R.layout.notificartion_big_content_view, layout);
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        adapter.onSetContentView(null, handle, null, views, true, true);
        // apply inflates the layout and replays every action recorded on the RemoteViews, so the
        // assertions below can read text, visibility and listeners.
        View view = views.apply(context, new FrameLayout(context));

        assertEquals(context.getString(R.string.no_playing_media),
                ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        // The next button stays visible without a next media; only its click action is withheld,
        // as checked at the end.
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_next).getVisibility());
        assertTrue(view.findViewById(R.id.img_pre).hasOnClickListeners());
        assertTrue(view.findViewById(R.id.img_pause).hasOnClickListeners());
        // Without a next media the forward button gets no click action.
        assertTrue(!view.findViewById(R.id.img_next).hasOnClickListeners());
    }
}
