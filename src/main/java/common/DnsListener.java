/*
 * The stack trace is turned into text with one frame per line, each ending in a newline; a null
 * trace gives "", and stackTraceToString gives the same result.
 */
package common;

/**
 * Turns a stack trace into text for error reports.
 */
public class DnsListener {

    /**
     * An empty array also gives "".
     */
    public static String getStackTraceString(StackTraceElement[] trace) {
        if (trace == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : trace) {
            sb.append(element).append('\n');
        }
        return sb.toString();
    }

    public static String stackTraceToString(StackTraceElement[] trace) {
        return getStackTraceString(trace);
    }
}
