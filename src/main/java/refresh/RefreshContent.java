package refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 刷新 RefreshContent
 */
public interface RefreshContent {

    void setEnabled(boolean enabled);
    /**
     * 获取视图
     * @return View
     */
    @NonNull
    View getView();
    /**
     * 获取内容视图
     * @return View
     */
    @NonNull
    View getContentView();

    /**
     * Hands the content the layout control and the header and footer layers.
     */
    void attachLayers(RefreshLayoutControl control, View headerLayer, View footerLayer);

    /**
     * The checker decides, per content view, whether refresh and load-more are allowed.
     */
    void setRefreshChecker(RefreshChecker refreshChecker);

    /**
     * 正在刷新
     * @return bool
     */
    boolean isRefreshing();

    /**
     * 正在加载
     * @return bool
     */
    boolean isLoading();

    /**
     * 分发事件
     * @param ev 触摸事件
     */
    void dispatchTouchEvent(MotionEvent ev);


    /**
     * 创建动画更新监听
     * @param translationY 位移
     * @return ValueAnimator.AnimatorUpdateListener
     */
    ValueAnimator.AnimatorUpdateListener createUpdateListener(final int translationY);

    /**
     * 移动内容
     * @param y 位移
     */
    void moveContent(int y, int start, int end);
}
