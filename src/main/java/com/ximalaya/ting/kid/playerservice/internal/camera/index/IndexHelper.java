/*
 * Builds OrdinalIndex and RandomIndex objects through fluent creators, because their constructors
 * are package-private. Each obtain call returns a fresh creator; setters only record values and
 * return the same creator, and nothing is checked until create(), where the AbstractIndex
 * constructor throws IllegalArgumentException for an invalid min, max or cur.
 */
package com.ximalaya.ting.kid.playerservice.internal.camera.index;

import androidx.annotation.IntRange;

public class IndexHelper {

    public static RandomIndexCreator obtainRandomIndexCreator() {
        return new RandomIndexCreator();
    }

    public static OrdinalIndexCreator obtainOrdinalIndexCreator() {
        return new OrdinalIndexCreator();
    }

    public static class RandomIndexCreator {
        /**
         * Unset fields stay 0, so a creator with no setters called yields an index whose only
         * position is 0.
         */
        private long min;
        private long max;
        private long cur;

        public RandomIndexCreator setMin(@IntRange(from = 0) long min) {
            this.min = min;
            return this;
        }

        public RandomIndexCreator setMax(@IntRange(from = 0) long max) {
            this.max = max;
            return this;
        }

        public RandomIndexCreator setCur(@IntRange(from = 0) long cur) {
            this.cur = cur;
            return this;
        }

        public RandomIndex create() {
            return new RandomIndex(min, max, cur);
        }

    }

    public static class OrdinalIndexCreator {
        private long min;
        private long max;
        private long cur;
        /**
         * All three flags default to false, giving a bounded, ascending, unlocked index.
         */
        private boolean isEndless;
        private boolean isReversed;
        private boolean isLocked;

        public OrdinalIndexCreator setMin(@IntRange(from = 0) long min) {
            this.min = min;
            return this;
        }

        public OrdinalIndexCreator setMax(@IntRange(from = 0) long max) {
            this.max = max;
            return this;
        }

        public OrdinalIndexCreator setCur(@IntRange(from = 0) long cur) {
            this.cur = cur;
            return this;
        }

        public OrdinalIndexCreator setEndless(boolean endless) {
            isEndless = endless;
            return this;
        }

        public OrdinalIndexCreator setReversed(boolean reversed) {
            isReversed = reversed;
            return this;
        }

        public OrdinalIndexCreator setLocked(boolean locked) {
            isLocked = locked;
            return this;
        }

        /**
         * Each call builds a new, independent index from the current settings, so one creator can
         * produce several.
         */
        public OrdinalIndex create() {
            return new OrdinalIndex(min, max, cur, isEndless, isReversed, isLocked);
        }

    }
}
