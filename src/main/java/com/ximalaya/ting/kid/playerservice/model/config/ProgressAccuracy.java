package com.ximalaya.ting.kid.playerservice.model.config;

/**
 * The unit of reported playing progress and of seek positions.
 */
public enum ProgressAccuracy {
    SECOND,
    MILLISECOND
}
