/*
 * Keeps at most maxLength elements in order; adding at either end while full evicts and returns
 * the element at the opposite end, otherwise returns null.
 */
package com.ximalaya.ting.kid.playerservice.internal.camera.index;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FixedLengthQueue<E>{

    private LinkedList<E> queue = new LinkedList<>();
    private int maxLength;

    public FixedLengthQueue(@IntRange(from = 1) int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Copies the other queue's limit and element references, so the two queues can then grow and
     * evict independently.
     */
    public FixedLengthQueue(@NonNull FixedLengthQueue<E> queue) {
        this.maxLength = queue.maxLength;
        this.queue.addAll(queue.queue);
    }

    /**
     * With maxLength 3 and contents [a, b, c], addHead(x) gives [x, a, b] and returns c.
     */
    public E addHead(E elem) {
        E result = null;
        if (queue.size() == maxLength) {
            result = queue.pollLast();
        }
        queue.offerFirst(elem);
        return result;
    }

    public E addTail(E elem) {

        E result = null;
        if (queue.size() == maxLength) {
            result = queue.pollFirst();
        }
        queue.offerLast(elem);
        return result;
    }

    public E get(@IntRange(from = 0) int index){
        return queue.get(index);
    }

    /**
     * Returns a snapshot; changing it does not affect the queue.
     */
    public List<E> getList() {
        return new ArrayList<>(queue);
    }

    public int size() {
        return queue.size();
    }

    @Override
    public String toString() {
        return "FixedLengthQueue{" +
                "queue=" + queue +
                '}';
    }
}
