/*
 * Holds a set of patches and hands out the next unscheduled patch of each kind: pre and post
 * patches by type, and mid patches by lowest position. Callers mark a returned patch scheduled so
 * that the next lookup moves on to another one.
 */
package com.ximalaya.ting.kid.playerservice.model.patch;

import androidx.annotation.Nullable;

import com.ximalaya.ting.kid.baseutils.Assert;

import java.util.HashSet;
import java.util.Set;

public class MediaPatches {

    /**
     * MediaPatch and its subclasses do not override equals or hashCode, so membership is by
     * instance. Re-adding the same object has no effect, while two patches with equal data sources
     * are both kept.
     */
    private Set<MediaPatch> patches;

    public MediaPatches() {
        this(null);
    }

    /**
     * The copy holds the same patch objects, so marking a patch scheduled through either set is
     * visible through the other.
     */
    public MediaPatches(@Nullable MediaPatches original) {
        patches = new HashSet<>();
        if (original != null) {
            this.patches.addAll(original.patches);
        }
    }

    public void add(MediaPatch patch) {
        Assert.assertNotNull(patch);
        Assert.assertNotEmpty(patch.getDataSource());
        patches.add(patch);
    }

    public MediaPatch getPreMediaPatch() {
        return getMediaPatch(PreMediaPatch.class);
    }

    public MediaPatch getPostMediaPatch() {
        return getMediaPatch(PostMediaPatch.class);
    }

    /**
     * Returns the unscheduled mid patch with the smallest position. For example, positions 30, 10
     * and 20 give 10; once that patch is marked scheduled, the next call gives 20. On equal
     * positions the patch met first in hash order is kept. Skipped state is not consulted.
     */
    public MediaPatch getMidMediaPatch() {
        MidMediaPatch result = null;
        for (MediaPatch mediaPatch : patches) {
            if (!mediaPatch.isScheduled()) {
                if (mediaPatch instanceof MidMediaPatch) {
                    if (result == null || result.getPosition() > ((MidMediaPatch) mediaPatch).getPosition()) {
                        result = (MidMediaPatch) mediaPatch;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the first unscheduled patch of the class in HashSet iteration order, which is not
     * insertion order, or null if there is none.
     */
    private MediaPatch getMediaPatch(Class clazz) {
        for (MediaPatch mediaPatch : patches) {
            if (!mediaPatch.isScheduled()) {
                if (clazz.isInstance(mediaPatch)) {
                    return mediaPatch;
                }
            }
        }
        return null;
    }
}
