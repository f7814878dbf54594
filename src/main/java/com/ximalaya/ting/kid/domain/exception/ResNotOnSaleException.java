/*
 * Exception that carries the ResId of a resource reported as not on sale, read back through
 * getResId.
 */
package com.ximalaya.ting.kid.domain.exception;

import com.ximalaya.ting.kid.domain.model.ResId;

public class ResNotOnSaleException extends BaseException {
    private ResId resId;

    public ResNotOnSaleException(ResId resId) {
        this.resId = resId;
    }

    public ResId getResId() {
        return resId;
    }

}
