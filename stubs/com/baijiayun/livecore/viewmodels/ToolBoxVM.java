// Stand-in for the live SDK's (com.baijiayun) room toolbox: the question and answer requests and
// the room's question broadcasts.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPQuestionSendModel;

import io.reactivex.Observable;

public interface ToolBoxVM {
    LPError requestQuestionSend(String content);

    LPError requestQuestionPullReq(LPQuestionPullReqModel req);

    void requestQuestionPub(LPQuestionPubTriggerModel model);

    Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes();

    Observable<LPQuestionPubModel> getObservableOfQuestionPub();

    Observable<LPQuestionSendModel> getObservableOfQuestionSendRes();
}
