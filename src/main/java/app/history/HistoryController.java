/*
 * Declares the history controller contract, which adds lifecycle release, cache clearing, a data
 * listener, a cloud-sync switch, playback-progress saving and radio-history recording to the local
 * history operations.
 */
package app.history;

import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;

public interface HistoryController extends LocalHistoryService {

    /**
     * 释放资源
     */
    void release();

    void clearCache();

    /**
     * 设置数据变更的监听器
     * @param listener
     */
    void setDataListener(DataListener listener);

    /**
     * 设置是否需要同步到云端
     */
    void setSyncEnabled(boolean syncHistoryToCloud);

    /**
     * 保存当前播放位置
     */
    void saveTrackProgress(long time, long position);

    /**
     * 添加电台的历史记录
     */
    void addRadioHistory(Radio radio);
}
