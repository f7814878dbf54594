// Stand-in for the cloud oral evaluation SDK's (com.tencent.cloud.soe) audio source: the
// microphone, optionally with its own recording kept.
package com.tencent.cloud.soe.audio.data;

public class TAIDataSource {
    public final boolean isRecord;

    public TAIDataSource(boolean isRecord) {
        this.isRecord = isRecord;
    }
}
