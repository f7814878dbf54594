package lib.ui.monitor.common.base.trace;

/**
 * The trace core the method recorder starts once, when it starts recording. Nothing in this
 * project shows any work of it beyond that start call: the recording itself (enter and exit times,
 * slow-method reports) lives in AppMethodBeat, so init has nothing to set up.
 */
public class TraceCore {

    public static void init() {
    }
}
