// Stand-in for the screen projection SDK's (com.hpplay) device search options.
package com.hpplay.sdk.source.bean;

public class BrowserConfigBean {
    private boolean useDlna;

    public boolean getUseDlna() { return useDlna; }
    public void setUseDlna(boolean useDlna) { this.useDlna = useDlna; }
}
