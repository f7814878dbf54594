/*
 * Image group model holding a type from the three constants and a list of images.
 */
package com.ximalaya.ting.kid.domain.model.column;

import java.util.Collections;
import java.util.List;

public class HomeYouZanImageList {

    public static final int TYPE_YZ_IMAGE_1 = 1;
    public static final int TYPE_YZ_IMAGE_2 = 2;
    public static final int TYPE_YZ_IMAGE_3 = 3;

    //1 一张大图；2 两张；3 三张
    public int type;

    /**
     * Starts as an immutable empty list, so it reads as size 0 rather than null before assignment,
     * but adding to it throws.
     */
    public List<HomeYouZanImage> items = Collections.emptyList();

}
