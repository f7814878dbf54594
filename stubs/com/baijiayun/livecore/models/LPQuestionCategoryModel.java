// Stand-in for the live SDK's (com.baijiayun) question counts of a room: all, replied, replied but
// not published, published.
package com.baijiayun.livecore.models;

public class LPQuestionCategoryModel {
    public int total;
    public int reply;
    public int replynopub;
    public int pub;
}
