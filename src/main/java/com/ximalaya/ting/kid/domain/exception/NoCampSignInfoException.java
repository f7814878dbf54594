/*
 * Checked exception carrying no data; it extends Exception, not BaseException.
 */
package com.ximalaya.ting.kid.domain.exception;

/**
 * 没有用户营报名信息
 */
public class NoCampSignInfoException extends Exception {

    private static final long serialVersionUID = 7938198791698779655L;
}
