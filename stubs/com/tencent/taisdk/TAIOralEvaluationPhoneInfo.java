// Stand-in for the oral evaluation SDK's (com.tencent.taisdk) score of one phone in a word.
package com.tencent.taisdk;

public class TAIOralEvaluationPhoneInfo {
    public long beginTime;
    public long endTime;
    public double pronAccuracy;
    public boolean detectedStress;
    public String phone;
    public boolean stress;
}
