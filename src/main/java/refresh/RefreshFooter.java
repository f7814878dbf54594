package refresh;

import androidx.annotation.RestrictTo;

/**
 * 刷新尾部
 */
public interface RefreshFooter extends RefreshComponent {

    /**
     * 设置没有更多数据
     * @param noMoreData 没有更多数据
     * @return 是否成功
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    boolean setNoMoreData(boolean noMoreData);
}
