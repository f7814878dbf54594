/*
 * Read-only contract for a recommend item's cover, title, icon, vip, read and label state.
 */
package com.ximalaya.ting.kid.domain.model.column;

public interface IRecommendViewItem {
    String getCoverPath();
    String getTitle();
    int getIconType();
    boolean showIcon();
    int getVipType();
    boolean isRead();
    int getLabelType();
}
