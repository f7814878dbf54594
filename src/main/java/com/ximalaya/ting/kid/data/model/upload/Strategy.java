/*
 * Holds an upload strategy's id and two int arrays. toString prints the array contents, and a null
 * array prints as "null".
 */
package com.ximalaya.ting.kid.data.model.upload;

import java.util.Arrays;

public class Strategy {

    public long id;

    public int[] delays;

    public int[] blockSizes;

    @Override
    public String toString() {
        return "Strategy{" +
                "id=" + id +
                ", delays=" + Arrays.toString(delays) +
                ", blockSizes=" + Arrays.toString(blockSizes) +
                '}';
    }
}
