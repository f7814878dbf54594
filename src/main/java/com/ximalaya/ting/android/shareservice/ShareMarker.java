/*
 * Declares an empty interface with no methods.
 */
package com.ximalaya.ting.android.shareservice;

public interface ShareMarker {

}
