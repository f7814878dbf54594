package com.ximalaya.ting.kid.playerservice.internal.camera.index;

/**
 * A position in a media list and the ways it can move: forward and backward in the list, and to
 * the next media in play order.
 */
public interface Index {

    long getCurrent();

    boolean canMoveForward();

    boolean canMoveBackward();

    boolean canMoveNext();

    long moveForward() throws IndexOutOfBoundsException;

    long moveBackward() throws IndexOutOfBoundsException;

    long moveNext() throws IndexOutOfBoundsException;

    Index fork();
}
