/*
 * Pauses playback during phone calls by putting a "BARRIER_PHONE_CALL" barrier on the player while
 * a call rings or is off hook, and removing it when the call state returns to idle. On start it
 * looks up a TelephonyManager for each listed service name and subscribes one shared listener to
 * call state on each. On stop it unsubscribes and forgets the managers.
 */
package com.ximalaya.ting.kid.playerservice.internal.remote;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;
import com.ximalaya.ting.kid.playerservice.internal.proxy.impl.PlayerManagerLocalImpl;
import com.ximalaya.ting.kid.playerservice.model.Barrier;

import java.util.ArrayList;
import java.util.List;

public class TelephonyController extends Controller {

    /**
     * Each name is tried in turn, and a name that yields no service is skipped.
     */
    private static final String[] TELEPHONY_SERVICES = {"phone", "phone1", "phone2"};

    private List<TelephonyManager> telephonyManagers;
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    playerHandle.removeBarrier("BARRIER_PHONE_CALL");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing and off hook both put the same barrier, with resume on break
                    // disabled.
                    playerHandle.putBarrier(Barrier.obtainBuilder()
                            .setType("BARRIER_PHONE_CALL")
                            .setResumeOnBreak(false)
                            .build());
                    break;
            }
        }
    };

    public TelephonyController(PlayerManagerLocalImpl manager) {
        super(manager);
    }

    @Override
    protected void onStart() {
        setupTelephonyManagers();
        startListeningPhoneCall();
    }

    @Override
    protected void onStop() {
        stopListeningPhoneCall();
        // Clearing the list lets the next onStart rebuild it without holding duplicate managers.
        telephonyManagers.clear();
    }

    private void setupTelephonyManagers() {
        telephonyManagers = new ArrayList<>();
        for (String name : TELEPHONY_SERVICES) {
            addTelephonyManager(name);
        }
    }

    private void startListeningPhoneCall() {
        bindPhoneStateEvent(PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void stopListeningPhoneCall() {
        bindPhoneStateEvent(PhoneStateListener.LISTEN_NONE);
    }

    private void bindPhoneStateEvent(int event) {
        // Each manager is handled on its own, so a failure on one is logged without stopping the
        // rest.
        for (TelephonyManager manager : telephonyManagers) {
            try {
                manager.listen(phoneStateListener, event);
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    private void addTelephonyManager(String name) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ContextHolder.getApplicationContext().getSystemService(name);
            // getSystemService returns null for a name the system does not recognise.
            if (telephonyManager != null) {
                telephonyManagers.add(telephonyManager);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }
}
