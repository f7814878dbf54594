/*
 * Clears stored items for the calling page. The component id comes from the URL host, and
 * HybridCacheManager.clearItem runs on ThreadPool. The success response is sent from that worker
 * thread only after the clear returns.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONObject;

public class ClearItemAction extends BaseStorageAction {

    @Override
    public void doAction(IJsSdkContainer hybridContainer, JSONObject params,
                         BaseJsSdkAction.AsyncCallback mCallback, String url) {
        super.doAction(hybridContainer, params, mCallback, url);
        // A non-http URL gives an empty id, which is still passed to clearItem.
        String compId = getCompId(url);
        ThreadPool.execute(() -> {
            HybridCacheManager.getInstance().clearItem(compId);
            mCallback.callback(NativeResponse.success());
        });
    }
}
