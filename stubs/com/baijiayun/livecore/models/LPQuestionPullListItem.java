// Stand-in for the live SDK's (com.baijiayun) question or reply entry: who wrote what, when.
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.models.LPUserModel;

public class LPQuestionPullListItem {
    public LPUserModel from;
    public String content;
    public long time;
}
