package xuidcore;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.xuid.XuInfo;
import app.xuid.XuidOptions;
import xuidinfo.XuInfoProvider;
import xuidsdk.internal.core.errors.XuidException;

/**
 * Holds the xuid options and the extras sent along with xuid requests.
 */
public class XuidManager {
    private static final XuidManager INSTANCE = new XuidManager();

    public final String tag = "XuidManager";

    /**
     * Told when the device's XuInfo changes.
     */
    public interface Callback {
        void onXuInfoChanged(XuInfo info);
    }

    private volatile boolean initialized;
    private XuidOptions options;
    private final Map<String, String> extras = new ConcurrentHashMap<>();

    public static XuidManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, XuidOptions options) {
        if (initialized || context == null) {
            return;
        }
        this.options = options;
        initialized = true;
        if (options != null && options.getHandler() != null) {
            options.getHandler().onXuInfoChanged(XuInfoProvider.getInstance().getXuInfo(context));
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public XuidOptions getOptions() {
        return options;
    }

    public void setExtras(Map<String, String> map) {
        if (map != null) {
            extras.putAll(map);
        }
    }

    /**
     * The ticket for these parameters. Tickets come from the xuid server, which this build
     * doesn't reach, so none is held and the answer is null.
     */
    public String getTicket(String checkTicket) throws XuidException {
        if (!initialized) {
            throw new XuidException("xuid has not been initialised");
        }
        return null;
    }
}
