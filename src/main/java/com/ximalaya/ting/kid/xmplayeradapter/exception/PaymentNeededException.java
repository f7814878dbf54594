/*
 * Checked exception with no members; callers tell it apart only by its type.
 */
package com.ximalaya.ting.kid.xmplayeradapter.exception;

public class PaymentNeededException extends Exception {
}
