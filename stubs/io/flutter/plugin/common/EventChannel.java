// Stand-in for the Flutter embedding's io.flutter.plugin.common.EventChannel (Flutter is not
// served): when the Dart side calls "listen" on this channel name, the StreamHandler gets a sink
// whose events are sent back to the Dart side on the same name; "cancel" ends it.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public EventChannel(BinaryMessenger messenger, String name) {
        // Defaults to the JSON codec, whereas Flutter's EventChannel defaults to
        // StandardMethodCodec.
        this(messenger, name, JSONMethodCodec.INSTANCE);
    }

    public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingStreamRequestHandler(handler));
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    private final class IncomingStreamRequestHandler implements BinaryMessenger.BinaryMessageHandler {
        private final StreamHandler handler;
        private EventSink activeSink;

        IncomingStreamRequestHandler(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
            MethodCall call = codec.decodeMethodCall(message);
            if ("listen".equals(call.method)) {
                if (activeSink != null) {
                    handler.onCancel(null);
                }
                EventSink sink = new EventSink() {
                    @Override
                    public void success(Object event) {
                        if (activeSink == this) {
                            messenger.send(name, codec.encodeSuccessEnvelope(event), null);
                        }
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        if (activeSink == this) {
                            messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails), null);
                        }
                    }

                    @Override
                    public void endOfStream() {
                        // The sink keeps sending after endOfStream here, while Flutter's sink
                        // drops events once its stream has ended.
                        if (activeSink == this) {
                            messenger.send(name, null, null);
                        }
                    }
                };
                activeSink = sink;
                // An exception from onListen propagates to the messenger here; Flutter catches it,
                // clears the active sink and replies with an error envelope.
                handler.onListen(call.arguments, sink);
                reply.reply(codec.encodeSuccessEnvelope(null));
            } else if ("cancel".equals(call.method)) {
                if (activeSink == null) {
                    reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                    return;
                }
                activeSink = null;
                handler.onCancel(call.arguments);
                reply.reply(codec.encodeSuccessEnvelope(null));
            } else {
                reply.reply(null);
            }
        }
    }
}
