package app.webvideo;

/**
 * Calls back into the web page: runs the JS function methodName with the JSON text data. send,
 * respond and onCallback are the other names callers use for the same call.
 */
public interface BridgeCallback {
    void call(String methodName, String data);

    default void send(String methodName, String data) {
        call(methodName, data);
    }

    default void respond(String methodName, String data) {
        call(methodName, data);
    }

    default void onCallback(String methodName, String data) {
        call(methodName, data);
    }
}
