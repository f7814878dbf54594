package android.os;

/**
 * The app's last-chance handler for uncaught exceptions. {@link #preInit} gives it a switch and a
 * callback; {@link #init} installs it as the default handler in front of the one already there
 * (for example the crash reporter's). While the switch is on, a crash goes to the callback first;
 * when the callback answers true the crash counts as handled and stops here, otherwise it goes on
 * to the previous handler.
 */
public final class KidCrashHandler implements Thread.UncaughtExceptionHandler {

    /** Whether the handler may take crashes at all. */
    public interface EnableSwitch {
        boolean isEnable();
    }

    /** Gets each crash first; true means it was handled. */
    public interface CrashCallback {
        boolean onCrash(Thread t, Throwable e);
    }

    private static volatile EnableSwitch sEnableSwitch;
    private static volatile CrashCallback sCrashCallback;

    private final Thread.UncaughtExceptionHandler previous;

    private KidCrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void preInit(EnableSwitch enableSwitch, CrashCallback crashCallback) {
        sEnableSwitch = enableSwitch;
        sCrashCallback = crashCallback;
    }

    /** Installs the handler once; a second call leaves the installed one in place. */
    public static synchronized void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof KidCrashHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new KidCrashHandler(current));
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        EnableSwitch enableSwitch = sEnableSwitch;
        CrashCallback callback = sCrashCallback;
        boolean handled = false;
        if (enableSwitch != null && callback != null && enableSwitch.isEnable()) {
            try {
                handled = callback.onCrash(t, e);
            } catch (Throwable ignored) {
                handled = false;
            }
        }
        if (!handled && previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
