/*
 * Adds nothing to KeyedWxListener beyond passing the key through.
 */
package wxapi.callback;

import androidx.annotation.NonNull;

public abstract class WxResponseListener extends KeyedWxListener {
	public WxResponseListener(@NonNull String key) {
		super(key);
	}
}
