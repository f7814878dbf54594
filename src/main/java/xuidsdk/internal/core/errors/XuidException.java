package xuidsdk.internal.core.errors;

/**
 * Raised when the xuid service can't give a ticket.
 */
public class XuidException extends Exception {
    public XuidException(String message) {
        super(message);
    }
}
