package logging;

/**
 * The app's log service, looked up through locator.ServiceLocator. Callers skip logging when no
 * implementation is registered.
 */
public interface LogService {
    void log(String tag, String msg);
}
