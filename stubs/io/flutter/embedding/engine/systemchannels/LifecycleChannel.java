// Stand-in for the Flutter embedding's io.flutter.embedding.engine.systemchannels.LifecycleChannel
// (Flutter is not served): tells the Dart side the app's state on "flutter/lifecycle" as a UTF-8
// string ("AppLifecycleState.resumed" and so on), each change once.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class LifecycleChannel {
    private final BinaryMessenger messenger;
    private String lastState;

    public LifecycleChannel(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    public void appIsResumed() {
        send("AppLifecycleState.resumed");
    }

    public void appIsInactive() {
        send("AppLifecycleState.inactive");
    }

    public void appIsPaused() {
        send("AppLifecycleState.paused");
    }

    public void appIsDetached() {
        send("AppLifecycleState.detached");
    }

    /** The last state sent, or null before the first. */
    public String getLastState() {
        return lastState;
    }

    private void send(String state) {
        if (state.equals(lastState)) {
            return;
        }
        lastState = state;
        byte[] bytes = state.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.rewind();
        messenger.send("flutter/lifecycle", buffer, null);
    }
}
