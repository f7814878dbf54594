/*
 * Configuration side of a refresh layout. Setters return the config so calls can be chained,
 * getLayout exposes the underlying ViewGroup, and the maximum drag rate is annotated to lie from 1
 * to 10.
 */
package refresh;

import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import listener.RefreshListener;
import listener.RefreshStateListener;

public interface RefreshLayoutConfig {

    /**
     * 设置监听器
     */
    RefreshLayoutConfig setOnRefreshListener(RefreshListener listener);

    RefreshLayoutConfig setOnStateListener(RefreshStateListener listener);

    RefreshLayoutConfig setEnableFooterFollow(boolean enable);

    RefreshLayoutConfig setEnableNestedScroll(boolean enabled);

    /**
     * 获取布局
     */
    @NonNull
    ViewGroup getLayout();


    RefreshLayoutConfig setNoMoreData(boolean noMoreData);

    /**
     * 设置最大拖动比率
     *
     * @param rate 比率
     * @return RefreshLayout
     */
    RefreshLayoutConfig setMaxDragRate(@FloatRange(from = 1, to = 10) float rate);

    RefreshLayoutConfig resetConfig();

    RefreshLayoutConfig setDefaults();
}
