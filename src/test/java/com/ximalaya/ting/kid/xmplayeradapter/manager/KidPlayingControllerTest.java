/*
 * Drives the playing controller through network changes under Robolectric and records what it does
 * to the player's barriers. One reflection proxy implements both the account service and the
 * player handle. It keeps the state listener that the controller registers, logs each putBarrier
 * and removeBarrier call as text, and answers everything else with false or null. The test
 * schedules a media through that listener, broadcasts a mobile connection and then a Wi-Fi
 * connection, and reads the log after each. ContextHolder's sWorkLooper is set to the main looper
 * first, so idling the main looper also runs anything handed to that looper.
 */
package com.ximalaya.ting.kid.xmplayeradapter.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;

import com.ximalaya.ting.kid.domain.service.AccountService;
import com.ximalaya.ting.kid.domain.service.ServiceManager;
import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle;
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener;
import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.MediaId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KidPlayingControllerTest {

    /**
     * A minimal concrete Media that gives onScheduled something to pass; its id writes nothing
     * when parcelled.
     */
    static class Clip extends Media<Clip.Id> {
        static class Id implements MediaId {
            @Override public int describeContents() { return 0; }
            @Override public void writeToParcel(Parcel dest, int flags) { }
        }

        Clip() {
            super(new Id());
        }
    }

    /**
     * Holds the barrier calls as "put <type>" or "remove <argument>", in the order the controller
     * made them.
     */
    private final List<String> barrierCalls = new ArrayList<>();
    private PlayerStateListener stateListener;

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type) {
        // One handler serves any interface. A method not named below returns false when its return
        // type is boolean and null otherwise, so a method returning another primitive type would
        // fail on unboxing.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            switch (method.getName()) {
                // Returning true reports the listener as added.
                case "addPlayerStateListener": stateListener = (PlayerStateListener) args[0]; return true;
                case "putBarrier": barrierCalls.add("put " + ((Barrier) args[0]).getType()); return null;
                case "removeBarrier": barrierCalls.add("remove " + args[0]); return null;
                default: return method.getReturnType() == boolean.class ? false : null;
            }
        });
    }

    /**
     * Gives the shadow ConnectivityManager a connected active network of the given type and
     * broadcasts CONNECTIVITY_ACTION. It then idles the main looper so the registered receivers
     * have run before the method returns.
     */
    private static void setNetwork(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mobileDataPutsBarrierAndWifiLiftsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(ContextHolder.class, "sWorkLooper", Looper.getMainLooper());
        // Only the account service is supplied; the other six arguments are null.
        ServiceManager.init(proxy(AccountService.class), null, null, null, null, null, null);
        KidPlayingController controller = new KidPlayingController(app, ServiceManager.getInstance(), null);
        controller.init(proxy(XPlayerHandle.class));
        controller.start();
        shadowOf(Looper.getMainLooper()).idle();
        // After start, with no media scheduled yet, the log must still be empty.
        assertTrue("nothing scheduled, no barrier", barrierCalls.isEmpty());

        // Schedules a media through the captured listener, so a later network change has something
        // to guard.
        stateListener.onScheduled(new Clip());
        setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        // Only the newest entry is checked, so other calls made earlier in the change do not fail
        // the test.
        assertEquals("put " + KidPlayingController.BARRIER_MOBILE_DATA, barrierCalls.get(barrierCalls.size() - 1));

        setNetwork(app, ConnectivityManager.TYPE_WIFI);
        // Uses contains rather than the last entry, so other calls may follow the removal.
        assertTrue(barrierCalls.contains("remove " + KidPlayingController.BARRIER_MOBILE_DATA));
        controller.stop();
    }
}
