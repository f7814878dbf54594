package com.ximalaya.ting.kid.data.web.internal.wrapper.account;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;

/** An answer that carries only ret and msg. */
public class ResponseWrapper extends BaseWrapper<Object> {
}
