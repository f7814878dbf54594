package media;

import android.content.Context;

import callback.MediaLoadCallback;

/**
 * 多媒体加载逻辑
 */
public interface MediaLoader {

    /**
     * 加载数据
     */
    void loadMedia(Context context, String path, String suffix, MediaLoadCallback callback);
}
