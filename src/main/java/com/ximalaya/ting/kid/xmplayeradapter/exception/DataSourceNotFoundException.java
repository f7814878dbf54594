/*
 * Checked exception with no members; as an error cause, KidPlayingController skips to the next
 * media.
 */
package com.ximalaya.ting.kid.xmplayeradapter.exception;

public class DataSourceNotFoundException extends Exception {
}
