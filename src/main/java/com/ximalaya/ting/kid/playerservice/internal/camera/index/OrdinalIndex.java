/*
 * Steps a position one at a time through min..max, upward by default or downward when reversed,
 * either stopping at the ends or wrapping around when endless. A locked index keeps its position
 * on moveNext, while moveForward and moveBackward still step normally.
 */
package com.ximalaya.ting.kid.playerservice.internal.camera.index;

public class OrdinalIndex extends AbstractIndex {

    private boolean isEndless;
    private boolean isReversed;
    private boolean isLocked;

    OrdinalIndex(long max, long cur, boolean isEndless, boolean isReversed, boolean isLocked) {
        this(0, max, cur, isEndless, isReversed, isLocked);
    }

    OrdinalIndex(long min, long max, long cur, boolean isEndless, boolean isReversed, boolean isLocked) {
        super(min, max, cur);
        this.isEndless = isEndless;
        this.isReversed = isReversed;
        this.isLocked = isLocked;
    }

    @Override
    protected long getBackwardIndex() {
        return next(!isReversed);
    }

    @Override
    protected long getForwardIndex() {
        return next(isReversed);
    }

    @Override
    protected long getNextIndex() {
        // A locked index repeats cur, which is why canMoveNext reports true even at a bounded end.
        if (isLocked) {
            return cur;
        }
        return getForwardIndex();
    }

    @Override
    public boolean canMoveForward() {
        return hasNext(isReversed);
    }

    @Override
    public boolean canMoveBackward() {
        return hasNext(!isReversed);
    }

    @Override
    public boolean canMoveNext() {
        if (isLocked) {
            return true;
        }
        return canMoveForward();
    }

    @Override
    public Index fork() {
        return new OrdinalIndex(
                min,
                max,
                cur,
                isEndless,
                isReversed,
                isLocked
        );
    }

    /**
     * A true argument steps down and false steps up; callers pass isReversed or its negation to
     * pick the direction. Endless example with min 0 and max 4: from 4, next(false) wraps to 0,
     * and from 0, next(true) wraps to 4.
     */
    private long next(boolean forward) {
        if (isEndless) {
            if (forward) {
                return cur == min ? max : cur - 1;
            } else {
                return cur == max ? min : cur + 1;
            }
        } else {
            return forward ? cur - 1 : cur + 1;
        }
    }

    /**
     * Only a bounded index can be blocked: stepping down needs cur > min and stepping up needs cur
     * < max.
     */
    private boolean hasNext(boolean forward) {
        if (isEndless) {
            return true;
        }
        return forward ? cur > min : cur < max;
    }
}
