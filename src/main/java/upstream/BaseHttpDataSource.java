package upstream;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Base of the app's HTTP-style data sources: ExoPlayer's transfer-listener bookkeeping plus the
 * request properties every HttpDataSource carries. Subclasses open, read and close.
 */
public abstract class BaseHttpDataSource extends BaseDataSource implements HttpDataSource {

    protected final RequestProperties requestProperties = new RequestProperties();

    protected BaseHttpDataSource(boolean isNetwork) {
        super(isNetwork);
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    /**
     * -1 while no response is known; sources that keep the code override this.
     */
    @Override
    public int getResponseCode() {
        return -1;
    }
}
