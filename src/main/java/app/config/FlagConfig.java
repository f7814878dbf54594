/*
 * Mutable holder of flag-style settings: three booleans, counters and intervals, a host and port,
 * and size limits. Every field is public and starts at false, 0 or null. Each field has a getter
 * that returns it unchanged. The only setter is setPaused, and any field can also be assigned
 * directly.
 */
package app.config;

/**
 * 标识配置类，与ConfigHolder对应存储标识类属性
 */
public class FlagConfig {
    public boolean ready;      // 就绪标识
    public boolean paused;     // 暂停标识
    public boolean locked;     // 锁定标识
    public int priority;       // 优先级
    public int retryCount;     // 重试次数
    public int timeout;        // 超时时间
    public int interval;       // 间隔
    public String label;       // 标签
    public int batchSize;      // 批量大小
    public int flushInterval;  // 刷新间隔

    /**
     * generation, version and revision are independent ints; nothing here relates or orders them.
     */
    public int generation;     // 数据集代
    public int version;        // 版本标识
    public int revision;       // 版本修订号

    public int threshold;      // 阈值标识
    public int windowSize;     // 窗口大小

    public String host;        // 主机名
    /**
     * Stored as given; nothing here limits it to a valid port range, and it stays 0 until
     * assigned.
     */
    public int port;           // 端口号
    public int backlog;        // 连接积压
    public int capacity;       // 容量
    public int quota;          // 配额
    /**
     * Like the other ints, it has no unit conversion or range check.
     */
    public int ttl;            // 周转时间

    public boolean isReady() {
        return ready;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getPriority() {
        return priority;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getInterval() {
        return interval;
    }

    public String getLabel() {
        return label;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getFlushInterval() {
        return flushInterval;
    }

    public int getRevision() {
        return revision;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getWindowSize() {
        return windowSize;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getBacklog() {
        return backlog;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getQuota() {
        return quota;
    }

    public int getTtl() {
        return ttl;
    }

    public int getGeneration() {
        return generation;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The only mutator. It writes the public field, so it behaves exactly like assigning paused
     * directly.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
