/*
 * Declares a routed service that syncs, clears and deletes play history, with login-triggered
 * variants flagged by isFromLogin.
 */
package app.history;

import com.ximalaya.ting.android.opensdk.model.history.HistoryModel;
import com.ximalaya.ting.android.routeservice.base.IService;

public interface PlayHistoryService extends IService {
    void syncCloudHistory(boolean isFromLogin);

    void clearAllPlayHistory(boolean isFromLogin);

    void deletePlayHistory(HistoryModel historyModel);
}
