// Stand-in for the oral evaluation SDK's (com.tencent.taisdk) score of one word.
package com.tencent.taisdk;

import java.util.List;

public class TAIOralEvaluationWord {
    public long beginTime;
    public long endTime;
    public double pronAccuracy;
    public double pronFluency;
    public String word;
    public int matchTag;
    public List<TAIOralEvaluationPhoneInfo> phoneInfos;
}
