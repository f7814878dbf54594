package lib.perf.monitor.android.base.upload;

/** A performance record to upload; serialize gives the form it is uploaded in. */
public abstract class BaseUploadItem {

    public abstract String serialize();
}
