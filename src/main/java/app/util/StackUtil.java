/*
 * Formats stack traces as text. traceToString writes one tab-indented "at" line per frame, ending
 * each with the separator set by init. getErrorTrace captures printStackTrace output, causes
 * included. Both give "" for null.
 */
package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns stack traces into text for the player's file log.
 */
public class StackUtil {
    /**
     * Volatile, so a value set by init on one thread is seen when another thread formats; until
     * init runs, lines end in "\n".
     */
    private static volatile String lineSeparator = "\n";

    public static void init() {
        String separator = System.getProperty("line.separator");
        if (separator != null) {
            lineSeparator = separator;
        }
    }

    public static String traceToString(StackTraceElement[] trace) {
        if (trace == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : trace) {
            sb.append("\tat ").append(element).append(lineSeparator);
        }
        return sb.toString();
    }

    public static String getErrorTrace(Throwable error) {
        if (error == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        error.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
