// Stand-in for the live SDK's (com.baijiayun) request that sets a question's state and answer.
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.models.imodels.IUserModel;

public class LPQuestionPubTriggerModel {
    public String id;
    public int status;
    public String content;
    public IUserModel from;

    public LPQuestionPubTriggerModel(String id, int status, IUserModel from) {
        this.id = id;
        this.status = status;
        this.from = from;
    }

    public LPQuestionPubTriggerModel(String id, int status, String content, IUserModel from) {
        this(id, status, from);
        this.content = content;
    }
}
