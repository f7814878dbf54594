// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger (Flutter is not
// served): the named-channel message bus between the app and the Dart side.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /** Sends a message to the Dart side of the channel; the reply, if any, comes to callback. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Sets (or with null, clears) the app's handler for messages the Dart side sends on channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
