// Stand-in for the live SDK's (com.baijiayun) question page answer.
package com.baijiayun.livecore.models;

import java.util.List;

public class LPQuestionPullResModel {
    public int status;
    public boolean isSelf;
    public List<LPQuestionPullResItem> list;
    public LPQuestionCategoryModel lpQuestionCategoryModel;
}
