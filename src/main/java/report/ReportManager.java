package report;

/**
 * Settings for reporting the DNS cache's failures: whether to log, the request timeout (s) and
 * whether reports are sent.
 */
public class ReportManager {

    public final boolean loggable;
    public final int timeout;
    public final boolean reportEnabled;

    public ReportManager(boolean loggable, int timeout, boolean reportEnabled) {
        this.loggable = loggable;
        this.timeout = timeout;
        this.reportEnabled = reportEnabled;
    }
}
