package com.ximalaya.ting.kid.xmplayeradapter.exception;

/**
 * Thrown if {@link com.ximalaya.ting.kid.playerservice.model.Media} is not on sale.
 */
public class MediaNotOnSaleException extends Exception {
}
