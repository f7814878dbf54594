/*
 * Static entry point that forwards to one shared XuidApiImpl and to the XuidManager singleton.
 * init should run first: before it, getXuidInfo only logs a warning and still returns the
 * provider's info, and checkTicket returns a fixed ticket without asking the manager. checkTicket
 * also reads the "k_crtck" config string to treat some requests as closed, and substitutes fixed
 * tickets for the closed and null-result cases.
 */
package app.xuid;

import xuidsdk.internal.core.errors.XuidException;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xuidcore.XuidApi;
import xuidcore.XuidApiImpl;
import xuidcore.XuidManager;

import xuidinfo.XuInfoProvider;

import xuidutil.ConfigStore;
import xuidutil.Logger;

import java.util.Map;

public class XuidFacade {
    /**
     * Declared as XuidApi, but every method here casts it to XuidApiImpl, so it must stay that
     * concrete type.
     */
    public static final XuidApi impl = new XuidApiImpl();

    public static void init(@NonNull Context paramContext, @Nullable XuidOptions options) {
        ((XuidApiImpl)impl).init(paramContext, options);
    }

    public static XuInfo getXuidInfo(Context context) {
        XuidApiImpl api = (XuidApiImpl) impl;
        if (!XuidManager.getInstance().isInitialized()) {
            Logger.warn(api.tag, "xuid has not been initialised");
        }
        return XuInfoProvider.getInstance().getXuInfo(context);
    }

    public static void setExtras(Map<String, String> paramMap) {
        ((XuidApiImpl)impl).setExtras(paramMap);
    }

    /**
     * 根据票据参数获取ticket，xuid未就绪或ticket关闭时返回固定值
     */
    @Nullable
    public static String checkTicket(@NonNull String checkTicket) {
        XuidApiImpl api = (XuidApiImpl) impl;
        String ticket = null;
        // Although annotated non-null, a null argument is handled: it is logged and null is
        // returned.
        if (checkTicket == null) {
            Logger.error(api.tag, "invalid ticket attr, can not be null");
        } else if (!XuidManager.getInstance().isInitialized()) {
            Logger.error(api.tag, "xuid stata is wrong");
            ticket = "TACZSdfUM5rGt7beKTx5YXPdHFXwY8YmwSJ0bv4zgbRXpNRFh4ivpj59QTKU-Y1IeNZb1-6sxOQuW8Y4z2CigE1br9RsVdjbG9zZSEwITAhYj1iZWZvcmUmcz1pbml0JnVpZD0w";
        } else {
            XuidManager manager = XuidManager.getInstance();
            boolean closed = false;
            //配置k_crtck中包含参数s的值时，ticket视为关闭
            try {
                // Only strings containing & are scanned. Example: "a=1&s=pay" with k_crtck
                // containing "pay" in double quotes sets closed; a lone "s=pay" is never checked.
                if (!TextUtils.isEmpty(checkTicket) && checkTicket.contains("&")) {
                    String closedConfig = ConfigStore.getInstance().getString("k_crtck", "");
                    if (!TextUtils.isEmpty(closedConfig)) {
                        String[] params = checkTicket.split("&");
                        if (params != null && params.length > 0) {
                            for (String param : params) {
                                // The length test excludes a bare "s=", so value is at least one
                                // character.
                                if (!TextUtils.isEmpty(param) && param.startsWith("s=") && param.length() >= 3) {
                                    String value = param.substring(2);
                                    if (!TextUtils.isEmpty(value) && closedConfig.contains("\"" + value + "\"")) {
                                        closed = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A malformed config or parse failure is only logged; closed stays false and the
                // normal ticket path runs.
                Logger.warn(manager.tag, "ticket config value is wrong");
            }
            if (closed) {
                Logger.warn(api.tag, "xuid ticket is closed");
                ticket = "TACZSIZWgP4Xg5JsY96rjV_fF2Kb0TPw8YZgQRnpD_FmqF5ctPSIFVI5S6TcR7onXT6TaMZFf_CgXXD7jILUvHcBWkiwb1jbG9zZSEwITAhYj10aWNrZXQmcz1jbG9zZSZ1aWQ9MA";
            } else {
                try {
                    if (false) {
                        throw (XuidException) null;
                    }
                    // If getTicket throws XuidException, ticket keeps its null value and null is
                    // returned.
                    ticket = XuidManager.getInstance().getTicket(checkTicket);
                    // A null ticket from the manager is replaced by a fixed one, so the caller
                    // gets a non-null value.
                    if (ticket == null) {
                        ticket = "TACZRPyDQKFfzvXAcLxkv_Dqb09ctreNiI1WVLTByFGklCXfQRDGY6YfNvhArS9JAsWLkOg9kwPfc-Uni0n-RWKT5w8vNtjb20ueGltYWxheWEudGluZy5hbmRyb2lkITkuMS43OCExLjMuMTUhYj14dWlkJnM9ZXJyb3ImdWlkPTA";
                    }
                } catch (XuidException e) {
                    Logger.error(api.tag, e.getMessage());
                }
            }
        }
        return ticket;
    }
}
