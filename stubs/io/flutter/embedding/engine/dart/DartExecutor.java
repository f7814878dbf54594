// Stand-in for the Flutter embedding's io.flutter.embedding.engine.dart.DartExecutor (Flutter is
// not served). There is no Dart VM here: the executor is the engine's message bus. The app's
// channels register their handlers on it; handleMessageFromDart delivers what a Dart page would
// send (a call on a channel name) to that handler, and messages the app sends to the Dart side
// reach the listener set with setDartMessageHandler, or get an empty reply when none is set.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> appHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private DartEntrypoint entrypoint;
    private List<String> entrypointArgs = Collections.emptyList();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** Runs the entrypoint once; a second call on a running executor is ignored, as in Flutter. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, List<String> dartEntrypointArgs) {
        if (entrypoint != null) {
            return;
        }
        entrypoint = dartEntrypoint;
        entrypointArgs = dartEntrypointArgs == null ? Collections.emptyList() : dartEntrypointArgs;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    public List<String> getEntrypointArgs() {
        return entrypointArgs;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, callback == null ? reply -> { } : callback);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            appHandlers.remove(channel);
        } else {
            appHandlers.put(channel, handler);
        }
    }

    /** A message from the Dart side on channel; with no app handler the reply is empty. */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = appHandlers.get(channel);
        BinaryReply safeReply = reply == null ? r -> { } : reply;
        if (handler == null) {
            safeReply.reply(null);
            return;
        }
        handler.onMessage(message, safeReply);
    }

    /** The Dart side's listener for what the app sends on channel (null removes it). */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /** Drops every handler of both sides (the engine is destroyed). */
    public void clearHandlers() {
        appHandlers.clear();
        dartHandlers.clear();
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
