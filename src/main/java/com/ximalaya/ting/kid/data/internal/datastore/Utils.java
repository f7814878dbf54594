/*
 * Flips every bit of each byte in place, so applying it twice restores the input.
 */
package com.ximalaya.ting.kid.data.internal.datastore;

class Utils {
    public static void reverse(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (~data[i]);
        }
    }
}
