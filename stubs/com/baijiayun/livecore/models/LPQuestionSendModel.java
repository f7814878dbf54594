// Stand-in for the live SDK's (com.baijiayun) new question broadcast: the asker, the text and the
// room's question counts.
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.models.LPUserModel;

public class LPQuestionSendModel {
    public String id;
    public int status;
    public long lastTime;
    public long time;
    public String content;
    public LPUserModel from;
    public LPQuestionCategoryModel lpQuestionCategoryModel;
}
