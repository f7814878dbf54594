/*
 * Keeps a sliding window of weighted float samples whose total weight never exceeds a fixed
 * capacity, and answers weighted percentile queries over it. add trims weight from the oldest
 * samples first, which needs the list in arrival order. percentile needs the list in value order.
 * sortOrder records which order the list is currently in, so repeated calls of the same kind skip
 * the sort. Removed Sample objects go back into a small fixed-size pool for reuse.
 */
package app.player2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// 用于计算百分位数
public class PercentileWindow {
    /**
     * 用于记录 "这是当前窗口里收到的第几个样本"
     * 按时间排序时使用
     */
    public int sequenceCounter; // 序号计数器
    /**
     * ~ 窗口内的样本总权重之和 ~
     */
    public int totalWeight;
    /**
     * 样本池中可复用样本的数量
     * 从池中取出样本时递减，回收样本时递增
     */
    public int poolSize;
    /**
     * 窗口容量（总权重上限）
     */
    public final int capacity;
    /**
     * Holds at most 5 recycled samples; poolSize is the count of live entries at the front.
     */
    public final Sample[] samplePool; //样本池
    /**
     * Live samples, in either arrival or value order depending on sortOrder.
     */
    public final ArrayList<Sample> samples;
    public int sortOrder; // -1 未排序，0 按值排序，1 按序号排序
    /**
     * Shared comparators, so sorting does not allocate a new lambda on each call.
     */
    public static final Comparator<Sample> BY_SEQUENCE = (a, b) -> compareBySequence(a, b);
    public static final Comparator<Sample> BY_VALUE = (a, b) -> compareByValue(a, b);

    public PercentileWindow(int capacity) {
        this.capacity = capacity;
        // 初始化池和列表
        this.samplePool = new Sample[5]; // 仅做池子
        this.samples = new ArrayList<>();
        this.sortOrder = -1; // 标记为未排序
    }

    /**
     * One window entry. weight may shrink after insertion when the window trims the oldest sample
     * only partly.
     */
    public static class Sample {
        public int sequence;
        public int weight;
        public float value;
    }

    public static int compareBySequence(Sample a, Sample b) {
        return a.sequence - b.sequence;
    }

    public static int compareByValue(Sample a, Sample b) {
        return Float.compare(a.value, b.value);
    }

    /**
     * Trims from the front after appending. Example: capacity 10, total 8, add weight 5 gives 13,
     * so the excess is 3. If the oldest sample weighs 4, it drops to 1 and the total becomes 10.
     * If it weighs 2, it is removed, the total becomes 11, and the loop runs again with an excess
     * of 1.
     */
    public void add(int weight, float value) {
        // 1. 按时间排序
        sortBySequence();

        // 2. 从池中获取样本
        Sample s;
        if (poolSize > 0) {
            poolSize--;
            s = samplePool[poolSize];
        } else {
            // 池子空了才新建（兜底）
            s = new Sample();
        }

        // 3. 重置样本数据
        s.sequence = sequenceCounter++;
        s.weight = weight;
        s.value = value;
        samples.add(s);
        totalWeight += weight;

        // 4. 超出容量则移除最早的样本，回收到池中
        while (totalWeight > capacity) {
            int weightToRemove = totalWeight - capacity;
            Sample earliest = samples.get(0); // 最早的样本
            // A sample that fits wholly inside the excess is removed. Otherwise it keeps the part
            // of its weight that stays in the window.
            if (earliest.weight <= weightToRemove) {
                // 直接移除最早样本，回收到池中
                totalWeight -= earliest.weight;
                samples.remove(0);
                // The bound matches the pool array length of 5. Extra samples are simply dropped.
                if (poolSize < 5) {
                    samplePool[poolSize++] = earliest; // 池没满才回收
                }
            } else {
                // 最早样本权重足够，减少权重即可
                earliest.weight -= weightToRemove;
                totalWeight -= weightToRemove;
            }
        }
    }

    // 按时间排序
    public final void sortBySequence() {
        // 仅排序不一致时才触发（避免每次都排序）
        if (sortOrder != 1) {
            Collections.sort(samples, BY_SEQUENCE);
            sortOrder = 1;
        }
    }

    /**
     * 按值排序的工具方法
     * 仅在计算百分位时调用
     */
    public final void sortByValue() {
        if (sortOrder != 0) {
            Collections.sort(samples, BY_VALUE);
            sortOrder = 0;
        }
    }

    // 百分位计算
    public float percentile(float p) {
        // 按值排序
        sortByValue();
        // Example: weights 2, 3, 5 in ascending value order, total 10, p = 0.5 gives a target of
        // 5. The cumulative sums are 2 and then 5, so the second value is returned. When p is 0 or
        // below, the first sample is returned. When p is above 1, no sum reaches the target and
        // the fallback below is taken.
        float targetWeight = p * totalWeight;
        int sumWeight = 0;
        for (int i = 0; i < samples.size(); i++) {
            Sample sample = samples.get(i);
            sumWeight += sample.weight;
            if (sumWeight >= targetWeight) {
                return sample.value;
            }
        }
        // 未达到目标权重时返回最大值的相反数，没有样本时返回 -1
        return samples.isEmpty() ? -1.0F : -1.0F * samples.get(samples.size() - 1).value;
    }

    /**
     * Samples are not returned to the pool here. The order flag goes back to unsorted, so the next
     * add sorts again.
     */
    public void clear() {
        samples.clear();
        sortOrder = -1;
        sequenceCounter = 0;
        totalWeight = 0;
    }
}
