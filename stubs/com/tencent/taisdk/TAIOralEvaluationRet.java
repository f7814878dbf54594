// Stand-in for the oral evaluation SDK's (com.tencent.taisdk) evaluation result.
package com.tencent.taisdk;

import java.util.List;

public class TAIOralEvaluationRet {
    public String sessionId;
    public String requestId;
    public String audioUrl;
    public double pronAccuracy;
    public double pronFluency;
    public double pronCompletion;
    public double suggestedScore;
    public List<TAIOralEvaluationWord> words;
    public List<TAIOralEvaluationSentenceInfo> sentenceInfoSet;
}
