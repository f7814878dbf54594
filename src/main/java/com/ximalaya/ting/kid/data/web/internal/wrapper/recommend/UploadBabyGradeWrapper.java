package com.ximalaya.ting.kid.data.web.internal.wrapper.recommend;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;

/** The answer to saving the child's textbook grade. */
public class UploadBabyGradeWrapper extends BaseWrapper<UploadBabyGradeWrapper.Data> {

    public static class Data {
        public boolean success;
    }
}
