// Stand-in for the live SDK's (com.baijiayun) playback SDK set-up: the builder's settings are kept
// as the current configuration; nothing else is started.
package com.baijiayun;

import android.content.Context;

public class BJYPlayerSDK {
    private static BJYPlayerSDK current;

    public final boolean developMode;
    public final String customDomain;
    public final boolean encrypt;

    private BJYPlayerSDK(Builder builder) {
        developMode = builder.developMode;
        customDomain = builder.customDomain;
        encrypt = builder.encrypt;
    }

    /** The configuration of the last build(), or null. */
    public static BJYPlayerSDK getCurrent() {
        return current;
    }

    public static class Builder {
        private boolean developMode;
        private String customDomain;
        private boolean encrypt;

        public Builder(Context context) {
        }

        public Builder setDevelopMode(boolean developMode) { this.developMode = developMode; return this; }
        public Builder setCustomDomain(String customDomain) { this.customDomain = customDomain; return this; }
        public Builder setEncrypt(boolean encrypt) { this.encrypt = encrypt; return this; }

        public BJYPlayerSDK build() {
            current = new BJYPlayerSDK(this);
            return current;
        }
    }
}
