package upstream;

/**
 * Per-source transfer figures of an HTTP data source: bytes read and how often it was opened.
 */
public class DataSourceStats {
    public long bytesRead;
    public int openCount;
}
