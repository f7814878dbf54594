/*
 * Mutable holder of layout values: paddings, margins and offsets, sizes and counts, text and icon
 * attributes, on/off switches and four int arrays. Every field is public, each has a matching
 * getter that returns it unchanged, and there are no setters. All values therefore change only
 * through direct field writes. Nothing is computed or validated. Ints start at 0, strings and
 * arrays at null, and booleans at false.
 */
package app.config;

/**
 * 布局配置类，与ConfigHolder对应存储布局相关属性
 */
public class LayoutConfig {
    public int paddingLeft;        // 左侧内边距
    /**
     * The getters keep these names as written, so paddingLeft pairs with getPaddingLeft and
     * rightPadding with getRightPadding.
     */
    public int rightPadding;       // 右侧内边距
    public int bottomPadding;      // 底部内边距
    public int marginStart;        // 起始外边距
    public int marginEnd;          // 结束外边距
    public int topOffset;          // 顶部偏移
    public int endOffset;          // 尾部偏移
    public int startOffset;        // 起始偏移
    public int bottomOffset;       // 底部偏移
    public int weight;            // 权重
    public int gravity;           // 重力
    /**
     * alpha and scale are whole ints with no range check, so this class can hold neither fractions
     * nor clamped values.
     */
    public int alpha;             // 透明度
    public int scale;             // 缩放比例
    public String title;          // 标题
    public String subtitle;       // 副标题
    public String hint;           // 提示文本
    public int itemWidth;         // 项目宽度
    public int itemHeight;        // 项目高度
    public int maxHeight;         // 最大高度
    public int shadowSize;        // 阴影大小
    public int strokeWidth;       // 描边宽度

    public int radius;            // 圆角半径
    public int columnCount;       // 列数
    public int spanCount;         // 跨度计数
    public int lineSpacing;       // 行间距
    public int footerCount;       // 底部数量
    public int headerCount;       // 头部数量
    public int groupCount;        // 分组数量
    public int lineCount;         // 线数量
    /**
     * Nothing keeps minLines at or below maxLines; both start at 0.
     */
    public int maxLines;          // 最大行数
    public int minLines;          // 最小行数
    public int anchor;            // 锚点

    /**
     * These boolean fields carry the is prefix themselves, and each getter has the field's exact
     * name; for example, isVisible() returns isVisible. Java keeps fields and methods in separate
     * namespaces, so this is legal.
     */
    public boolean isVisible;  // 可见性开关
    /**
     * The explicit false equals the default every other boolean gets, so all switches start off.
     */
    public boolean isClickable = false; // 可点击开关
    public boolean isPressed;  // 按压开关
    public boolean isSelected; // 选中开关
    public boolean isChecked;  // 选择开关
    public boolean isFocusable; // 可获得焦点
    public boolean isExpanded; // 展开
    /**
     * scrollMode and layoutType are plain ints. This class defines no constants for them and
     * accepts any value.
     */
    public int scrollMode;        // 滚动模式
    public int layoutType;        // 布局类型
    public int textSize;          // 文本尺寸
    public int textColor;         // 文本颜色
    public int iconRes;           // 图标资源
    public int duration;          // 持续时间
    public int delay;             // 延迟
    public int rotation;          // 旋转角度
    public int density;           // 密度
    /**
     * The four arrays start null and are never copied. Their getters return the stored reference,
     * so writing into a returned array changes this config.
     */
    public int[] gridColors;      // 网格颜色数组
    public int[] dividerSizes;    // 分界线粗细数组
    public int[] badgeColors;     // 徽标颜色数组
    /**
     * No length rule ties tabIds to the color or size arrays.
     */
    public int[] tabIds;          // 标签唯一标识符数组
    public String caption;        // 字幕

    public boolean isPressed() {
        return isPressed;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public String getCaption() {
        return caption;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getRadius() {
        return radius;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public String getHint() {
        return hint;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getDelay() {
        return delay;
    }

    public int getDuration() {
        return duration;
    }

    public int getRotation() {
        return rotation;
    }

    public int getScale() {
        return scale;
    }

    public int getAnchor() {
        return anchor;
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getMinLines() {
        return minLines;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getWeight() {
        return weight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getGravity() {
        return gravity;
    }

    public int getMarginStart() {
        return marginStart;
    }

    public int getMarginEnd() {
        return marginEnd;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getDensity() {
        return density;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Returns the field itself, which is null unless assigned, so callers need a null check before
     * indexing.
     */
    public int[] getGridColors() {
        return gridColors;
    }

    public int[] getTabIds() {
        return tabIds;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    public int[] getBadgeColors() {
        return badgeColors;
    }

    public int[] getDividerSizes() {
        return dividerSizes;
    }

    public boolean isFocusable() {
        return isFocusable;
    }

    public int getShadowSize() {
        return shadowSize;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getRightPadding() {
        return rightPadding;
    }
    public int getBottomPadding() {
        return bottomPadding;
    }
    public int getGroupCount() {
        return groupCount;
    }
    public int getFooterCount() {
        return footerCount;
    }

    public int getHeaderCount() {
        return headerCount;
    }
}
