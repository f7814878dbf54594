/*
 * Builds, through Creator, an ordered list of nodes that pair a list index with a media item, the
 * form a camera's getPreview returns. Duration is not stored but summed from the global media
 * supplier on each call.
 */
package com.ximalaya.ting.kid.playerservice.internal.camera;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;
import com.ximalaya.ting.kid.playerservice.model.Media;

import java.util.ArrayList;
import java.util.List;

public class MediaPreview {

    /**
     * Shared preview with no nodes, so its size and duration are both zero.
     */
    public static final MediaPreview EMPTY = new MediaPreview();

    private final List<Node> nodes;

    /**
     * Takes the creator's list itself rather than a copy, so nodes added to the same creator
     * afterwards also appear in this preview.
     */
    private MediaPreview(Creator creator) {
        nodes = creator.nodes;
    }

    private MediaPreview() {
        nodes = new ArrayList<>();
    }

    public static Creator obtainCreator() {
        return new Creator();
    }

    /**
     * Each call asks the media supplier held by ContextHolder for every node's duration and adds
     * them up, so three items lasting 60, 90 and 30 give 180 in the supplier's unit.
     */
    public long getDuration() {
        long duration = 0;
        for (Node node : nodes) {
            duration += ContextHolder.getMediaSupplier().getDuration(node.media);
        }
        return duration;
    }

    public int size() {
        return nodes.size();
    }

    @Override
    public String toString() {
        return "MediaPreview{" +
                "nodes=" + nodes +
                '}';
    }

    private static class Node {

        public final long index;

        public final Media media;

        public Node(long index, Media media) {
            this.index = index;
            this.media = media;
        }

        @Override
        public String toString() {
            return "Node{" +
                    "index=" + index +
                    ", media=" + media +
                    '}';
        }
    }

    public static final class Creator {

        private List<Node> nodes;

        private Creator() {
            this.nodes = new ArrayList<>();
        }

        /**
         * Nodes keep insertion order; the index is checked neither against the annotated range nor
         * for duplicates.
         */
        public Creator add(@IntRange(from = 0) long index, @NonNull Media media) {
            nodes.add(new Node(index, media));
            return this;
        }

        public MediaPreview create() {
            return new MediaPreview(this);
        }

    }

}
