/*
 * Jumps to random positions while remembering up to 25 recent ones, so moving backward and forward
 * replays that history before new positions are drawn. queueCursor marks cur's slot in indexQueue.
 * Random values come from a seed chain, so a fork holding the same seed, history and cursor
 * continues identically.
 */
package com.ximalaya.ting.kid.playerservice.internal.camera.index;

import java.util.Random;

public class RandomIndex extends AbstractIndex {

    private static final int MAX_LENGTH = 25;

    private long seed;

    private FixedLengthQueue<Long> indexQueue;

    private int queueCursor;

    RandomIndex(long max, long cur) {
        this(0, max, cur);
    }

    RandomIndex(long min, long max, long cur) {
        super(min, max, cur);
        seed = System.currentTimeMillis();
        indexQueue = new FixedLengthQueue<>(MAX_LENGTH);
        queueCursor = 0;
        indexQueue.addHead(cur);
    }

    @Override
    public boolean canMoveBackward() {
        return true;
    }

    @Override
    protected long getBackwardIndex() {
        // At the head of the history a new value is pushed in front; the old entries shift right,
        // so cursor 0 now points at it, and a full queue drops its tail.
        if (queueCursor > 0) {
            return indexQueue.get(--queueCursor);
        }

        long result = getDiffRandom();
        indexQueue.addHead(result);
        return result;
    }

    @Override
    public boolean canMoveForward() {
        return true;
    }

    @Override
    protected long getForwardIndex() {
        if (queueCursor < indexQueue.size() - 1) {
            return indexQueue.get(++queueCursor);
        }

        long result = getDiffRandom();
        // A null return means nothing was evicted, so the new tail lies one past the cursor; when
        // a full queue drops its head, every entry shifts left and the unchanged cursor already
        // marks the new tail.
        if (indexQueue.addTail(result) == null) {
            queueCursor++;
        }
        return result;
    }

    @Override
    protected long getNextIndex() {
        return getForwardIndex();
    }

    @Override
    public boolean canMoveNext() {
        return canMoveForward();
    }

    @Override
    public Index fork() {
        RandomIndex result = new RandomIndex(min, max, cur);
        result.seed = seed;
        result.queueCursor = queueCursor;
        result.indexQueue = new FixedLengthQueue<>(indexQueue);
        return result;
    }

    private long getDiffRandom() {
        // With max 0 the only candidate equals cur, so the draw loop below would never end.
        if (max == 0) {
            return 0;
        }

        long result;

        // Redraws until the value differs from the still-unchanged cur; with max 3 and cur 2, only
        // 0, 1 or 3 is kept.
        do {
            result = Math.abs(obtainRandom().nextLong()) % (max + 1);
        } while (result == cur);

        return result;
    }

    /**
     * Replaces seed with the next value of a Random built from it, so successive calls follow one
     * deterministic chain.
     */
    private Random obtainRandom() {
        Random result = new Random(seed);
        seed = result.nextLong();
        return result;
    }
}
