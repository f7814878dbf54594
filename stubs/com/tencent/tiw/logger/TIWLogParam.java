// Stand-in for the TIW logger SDK's TIWLogParam (com.tencent.tiw.logger), which is not served: one
// log entry.
package com.tencent.tiw.logger;

public class TIWLogParam {

    public int level;
    public String module;
    public String actionName;
    public String actionParam;
    public boolean collectNetInfo;
    public String actionExt;
    public String jsonExt;
    public int errorCode;
    public String errorDesc;
    public String errorStack;
}
