/*
 * Reacts when audio leaves a headset. While started, a receiver registered on the application
 * context listens for the becoming-noisy broadcast and for Bluetooth headset connection changes.
 * Either event puts a "BARRIER_HEADSET_EVENT" barrier on the player handle. The receiver is
 * registered in onStart and unregistered in onStop, which Controller calls only after a successful
 * start.
 */
package com.ximalaya.ting.kid.playerservice.internal.remote;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;
import com.ximalaya.ting.kid.playerservice.internal.proxy.impl.PlayerManagerLocalImpl;
import com.ximalaya.ting.kid.playerservice.model.Barrier;

public class HeadsetController extends Controller {

    private BroadcastReceiver headsetEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Android sends becoming-noisy when output is about to move from a headset or other
            // external output to the speaker.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                // disconnect headset
                playerHandle.putBarrier(Barrier.obtainBuilder()
                        .setType("BARRIER_HEADSET_EVENT")
                        .build());
                // Returning here skips the Bluetooth check for this broadcast.
                return;
            }
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // The overall headset profile state is read from the default adapter instead of
                // the intent extras. A barrier is therefore put only when the profile as a whole
                // reports disconnected.
                int state = BluetoothAdapter.getDefaultAdapter()
                        .getProfileConnectionState(BluetoothHeadset.HEADSET);
                if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    // bluetooth headset become disconnect
                    playerHandle.putBarrier(Barrier.obtainBuilder()
                            .setType("BARRIER_HEADSET_EVENT")
                            .build());
                }
            }
        }
    };

    public HeadsetController(PlayerManagerLocalImpl playerManagerLocal) {
        super(playerManagerLocal);
    }

    @Override
    protected void onStart() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

        ContextHolder.getApplicationContext().registerReceiver(
                headsetEventReceiver,
                intentFilter
        );
    }

    @Override
    protected void onStop() {
        // This pairs with the registration in onStart; unregistering a receiver that is not
        // registered would throw.
        ContextHolder.getApplicationContext().unregisterReceiver(headsetEventReceiver);
    }
}
