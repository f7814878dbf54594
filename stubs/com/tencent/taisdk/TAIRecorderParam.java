// Stand-in for the oral evaluation SDK's (com.tencent.taisdk) recorder options.
package com.tencent.taisdk;

public class TAIRecorderParam {
    public int fragSize;
    public boolean fragEnable;
    public boolean vadEnable;
    public int vadInterval;
    public int db;
}
