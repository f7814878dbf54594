/*
 * Mutable holder of integer, string and boolean settings. Every field is public and each getter
 * returns its field unchanged, so callers can read either way and writes go straight to the
 * fields. There are no setters and no validation. Numbers start at 0, strings at null, and enabled
 * is the only field given a non-default start value.
 */
package app.config;

/**
 * 配置信息数据类，与ConfigHolder对应存储
 */
public class ConfigData {
    public int level;       // 层级
    public int index;       // 索引
    public int count;       // 数量
    public int flags;       // 标志位
    public String text;     // 文本内容
    public int step;        // 步长
    public int code;        // 代码
    public int rank;        // 排名
    public String title;    // 标题
    public int size;        // 大小
    public int limit;       // 限制
    public int delay;       // 延迟
    public int tag;         // 标签
    public int left;        // 左值
    public int right;       // 右值
    public int mode;        // 模式
    public int offset;      // 偏移
    public String label;    // 标签
    /**
     * Starts true, unlike every other field's default. A fresh instance, such as the fallback from
     * ConfigHolder.getSettings, therefore reports enabled.
     */
    public boolean enabled = true;  // 是否启用

    public int order;       // 排序号
    public String name;     // 名称
    /**
     * Nothing keeps minValue at or below maxValue; both start at 0.
     */
    public int minValue;    // 最小值
    public int maxValue;    // 最大值

    // Getter方法
    public String getName() { return name; }
    public int getOrder() { return order; }
    public int getMinValue() { return minValue; }
    public int getMaxValue() { return maxValue; }
    public int getLevel() { return level; }
    public int getCount() { return count; }
    public int getFlags() { return flags; }
    public String getText() { return text; }
    public int getStep() { return step; }
    public int getCode() { return code; }
    public int getRank() { return rank; }
    public int getIndex() { return index; }
    public String getTitle() { return title; }
    public int getSize() { return size; }
    public int getMode() { return mode; }
    public int getOffset() { return offset; }
    public String getLabel() { return label; }
    public int getLimit() { return limit; }
    public int getDelay() { return delay; }
    public int getTag() { return tag; }
    public int getRight() { return right; }
    public int getLeft() { return left; }
    public boolean isEnabled() { return enabled; }
}
