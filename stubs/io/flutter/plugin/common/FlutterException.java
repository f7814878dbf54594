// Stand-in for the Flutter embedding's io.flutter.plugin.common.FlutterException (Flutter is not
// served): an error answer decoded from a channel envelope.
package io.flutter.plugin.common;

public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    public FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
