/*
 * Holds a single view cover URL string, null until setViewCoverUrl is called.
 */
package com.ximalaya.ting.kid.domain.model.column;

public class VipRecommend {

    private String mViewCoverUrl;

    public String getViewCoverUrl() {
        return mViewCoverUrl;
    }

    public void setViewCoverUrl(String viewCoverUrl) {
        mViewCoverUrl = viewCoverUrl;
    }
}
