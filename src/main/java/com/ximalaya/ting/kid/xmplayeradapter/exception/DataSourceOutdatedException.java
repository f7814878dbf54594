/*
 * Checked exception with no members; as an error cause, KidPlayingController retries up to three
 * times.
 */
package com.ximalaya.ting.kid.xmplayeradapter.exception;

public class DataSourceOutdatedException extends Exception {
}
