// Stand-in for the live SDK's (com.baijiayun) question page request (isSelf: 1 = own questions).
package com.baijiayun.livecore.models;

public class LPQuestionPullReqModel {
    public int page;
    public int countPerPage;
    public int status;
    public int isSelf;
}
