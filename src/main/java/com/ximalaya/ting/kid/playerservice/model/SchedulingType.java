package com.ximalaya.ting.kid.playerservice.model;

/**
 * Which media the camera moves to: the next one in play order (NEXT, which stays on the same media
 * in single loop), one step forward or backward in the list, or the head of the source (HEAD).
 */
public enum SchedulingType {
    NEXT,
    FORWARD,
    BACKWARD,
    HEAD
}
