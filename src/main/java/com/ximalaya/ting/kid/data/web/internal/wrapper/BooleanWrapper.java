package com.ximalaya.ting.kid.data.web.internal.wrapper;

/** An answer whose data is a single flag. */
public class BooleanWrapper extends BaseWrapper<Boolean> {
}
