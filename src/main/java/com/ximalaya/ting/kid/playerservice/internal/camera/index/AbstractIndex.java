/*
 * Holds a position cur inside the closed range min..max and moves it through final template
 * methods. Each move first asks the subclass's can-move check (not defined here), throws
 * IndexOutOfBoundsException if it fails, and only then stores the subclass's computed index in
 * cur. Because cur is assigned after the get*Index call returns, a subclass always computes the
 * new position from the old cur.
 */
package com.ximalaya.ting.kid.playerservice.internal.camera.index;

import androidx.annotation.IntRange;

public abstract class AbstractIndex implements Index {

    protected final long min;

    protected final long max;

    protected long cur;

    public AbstractIndex(@IntRange(from = 0) long max, @IntRange(from = 0) long cur) {
        this(0, max, cur);
    }

    /**
     * Rejects the range unless 0 <= min <= max and min <= cur <= max; min == max is allowed and
     * gives a single position. For example (0, 5, 6) throws because cur exceeds max, and the
     * message echoes all three values.
     */
    public AbstractIndex(@IntRange(from = 0) long min, @IntRange(from = 0) long max, @IntRange(from = 0) long cur) {

        if (min < 0) {
            throw new IllegalArgumentException(
                    String.format("argument min can not less than 0 (%d, %d, %d)!", min, max, cur)
            );
        }

        if (max < min) {
            throw new IllegalArgumentException(
                    String.format("argument max can not less than min (%d, %d, %d)!", min, max, cur)
            );
        }

        if (cur < min || cur > max) {
            throw new IllegalArgumentException(
                    String.format("argument cur can not less than min or great than max (%d, %d, %d)!", min, max, cur)
            );
        }

        this.min = min;
        this.max = max;
        this.cur = cur;
    }

    @Override
    public long getCurrent() {
        return cur;
    }

    @Override
    public final long moveBackward() throws IndexOutOfBoundsException {
        if (!canMoveBackward()) {
            throw new IndexOutOfBoundsException("can not move backward!");
        }
        cur = getBackwardIndex();
        return cur;
    }

    protected abstract long getBackwardIndex();

    @Override
    public final long moveForward() throws IndexOutOfBoundsException {
        if (!canMoveForward()) {
            throw new IndexOutOfBoundsException("can not move forward!");
        }
        cur = getForwardIndex();
        return cur;
    }

    @Override
    public final long moveNext() throws IndexOutOfBoundsException {
        if (!canMoveNext()) {
            throw new IndexOutOfBoundsException("can not move next!");
        }
        cur = getNextIndex();
        return cur;
    }

    protected abstract long getForwardIndex();

    protected abstract long getNextIndex();
}
