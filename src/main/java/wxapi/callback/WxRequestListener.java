/*
 * Adds nothing to KeyedWxListener beyond passing the key through.
 */
package wxapi.callback;

import androidx.annotation.NonNull;

public abstract class WxRequestListener extends KeyedWxListener {

	public WxRequestListener(@NonNull String key) {
		super(key);
	}
}
