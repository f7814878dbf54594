// Stand-in for the live SDK's (com.baijiayun) question update broadcast: the question's state,
// owner, replies and the room's question counts.
package com.baijiayun.livecore.models;

import java.util.List;

public class LPQuestionPubModel {
    public String id;
    public int status;
    public String owner;
    public long lastTime;
    public List<LPQuestionPullListItem> content;
    public LPQuestionCategoryModel categoryModel;

    public LPQuestionPubModel() {
    }

    public LPQuestionPubModel(int status, String owner) {
        this.status = status;
        this.owner = owner;
    }
}
