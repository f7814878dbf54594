/*
 * Base listener that stores the registry key and gives onReq and onResp empty bodies, so
 * subclasses override only what they need. onResult stays abstract.
 */
package wxapi.callback;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public abstract class KeyedWxListener implements WxCallbackListener {
	public String key;

	public KeyedWxListener(@NonNull String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}
}
