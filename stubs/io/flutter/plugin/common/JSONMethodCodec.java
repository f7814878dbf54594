// Stand-in for the Flutter embedding's io.flutter.plugin.common.JSONMethodCodec (Flutter is not
// served). Calls are {"method": m, "args": a}, answers [result] or [code, message, details], UTF-8
// JSON. Unlike the embedding, decoded JSON objects and arrays come back as Map and List, so
// MethodCall.argument finds map entries. The stand-in's channels use this codec by default.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JSONMethodCodec implements MethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    private JSONMethodCodec() {
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        try {
            JSONObject map = new JSONObject();
            map.put("method", methodCall.method);
            map.put("args", JSONObject.wrap(methodCall.arguments));
            return encode(map.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        Object json = decode(message);
        if (json instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) json;
            Object method = map.get("method");
            if (method instanceof String) {
                return new MethodCall((String) method, map.get("args"));
            }
        }
        throw new IllegalArgumentException("Invalid method call: " + json);
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(new JSONArray().put(JSONObject.wrap(result)).toString());
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(new JSONArray().put(errorCode).put(JSONObject.wrap(errorMessage))
                .put(JSONObject.wrap(errorDetails)).toString());
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        Object json = decode(envelope);
        if (json instanceof List) {
            List<?> list = (List<?>) json;
            if (list.size() == 1) {
                return list.get(0);
            }
            if (list.size() == 3 && list.get(0) instanceof String) {
                Object message = list.get(1);
                // A non-string message is turned into text with toString() here, where Flutter
                // throws FlutterException only for a null or string message and otherwise reports
                // an invalid envelope.
                throw new FlutterException((String) list.get(0), message == null ? null : message.toString(), list.get(2));
            }
        }
        throw new IllegalArgumentException("Invalid envelope: " + json);
    }

    private static ByteBuffer encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.rewind();
        return buffer;
    }

    private static Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        message.rewind();
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            // Text after the first JSON value is ignored here; Flutter's JSON codec rejects it as
            // invalid JSON.
            return unwrap(new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    private static Object unwrap(Object json) throws JSONException {
        if (json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.get(i)));
            }
            return list;
        }
        return json;
    }
}
