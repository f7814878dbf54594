/*
 * Control side of a refresh layout. It sets the refresh state, header and footer components and
 * header height, animates the spinner to a target offset, and finishes a refresh with a delay and
 * a success flag. Setters return the control for chaining, and getRefreshConfig gives the matching
 * RefreshLayoutConfig.
 */
package refresh;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * 智能刷新布局
 */
public interface RefreshLayoutControl {

    RefreshLayoutControl setRefreshState(@NonNull RefreshState state);

    RefreshLayoutControl resetState();

    RefreshLayoutControl setHeaderComponent(@NonNull RefreshComponent headerComponent, boolean isHead);

    RefreshLayoutControl setFooterComponent(@NonNull RefreshComponent footerComponent, int indexInParent);

    RefreshLayoutControl setEnableRefresh(boolean enable);

    ValueAnimator animateSpinner(int endSpinner);

    RefreshLayoutControl finishRefresh(int delayed, boolean success);

    RefreshLayoutControl setHeaderHeight(int height);

    /**
     * 获取Config接口
     *
     * @return 接口
     */
    @NonNull
    RefreshLayoutConfig getRefreshConfig();


}
