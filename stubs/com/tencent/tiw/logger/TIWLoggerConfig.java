// Stand-in for the TIW logger SDK's TIWLoggerConfig (com.tencent.tiw.logger), which is not served:
// the settings a logger takes; only the log tag is kept here.
package com.tencent.tiw.logger;

public class TIWLoggerConfig {

    public String tag = "TIWLogger";
}
