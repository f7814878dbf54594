/*
 * Holds one config request's URL, start and end times and error details; startTime is set at
 * construction and the other fields are filled in by the caller.
 */
package dnscache;

public class ConfigPullRecord {

    public String url;
    public long startTime;
    public long endTime;
    public int errorCode;
    public String errorMessage;
    public boolean isLast = false;

    public ConfigPullRecord(String url) {
        this.url = url;
        this.startTime = System.currentTimeMillis();
    }
}
