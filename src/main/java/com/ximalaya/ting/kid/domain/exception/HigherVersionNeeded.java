package com.ximalaya.ting.kid.domain.exception;

/** The content is of a kind that this version of the app can't show. */
public class HigherVersionNeeded extends BaseException {

    public HigherVersionNeeded() {
        super();
    }
}
