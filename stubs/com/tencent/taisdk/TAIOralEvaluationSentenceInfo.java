// Stand-in for the oral evaluation SDK's (com.tencent.taisdk) score of one sentence.
package com.tencent.taisdk;

import java.util.List;

public class TAIOralEvaluationSentenceInfo {
    public int sentenceId;
    public double pronAccuracy;
    public double pronFluency;
    public double pronCompletion;
    public double suggestedScore;
    public List<TAIOralEvaluationWord> words;
}
