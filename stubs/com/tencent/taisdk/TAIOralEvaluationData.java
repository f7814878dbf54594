// Stand-in for the oral evaluation SDK's (com.tencent.taisdk) audio chunk: sequence number, last
// chunk flag and bytes.
package com.tencent.taisdk;

public class TAIOralEvaluationData {
    public int seqId;
    public boolean bEnd;
    public byte[] audio;
}
