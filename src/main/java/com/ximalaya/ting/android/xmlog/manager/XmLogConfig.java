/*
 * Holds the log module's settings as final fields filled from a Builder. The Builder's setters
 * return it for chaining. build copies the values the Builder holds at that moment into a new
 * config, so later setter calls don't change configs already built. XmLogger.init keeps the built
 * config and reads its sync flag, file flag, upload handler and debug listener from it.
 */
package com.ximalaya.ting.android.xmlog.manager;

import com.ximalaya.ting.android.xmlog.action.IUploadHandler;

/**
 * What XmLogger.init sets up: sync logs, writing to file, encryption, the app version written with
 * each record, the extra head values, the upload handler and a listener for each debug line.
 */
public class XmLogConfig {

    /** Gets each record's debug line as it is logged. */
    public interface ILogDebugListener {
        void onLog(String log);
    }

    public final boolean syncEnable;
    public final boolean writeFileEnable;
    public final boolean encryptEnable;
    public final String appVersion;
    public final IExpendInquiry expendInquiry;
    public final IUploadHandler uploadHandler;
    public final ILogDebugListener logDebugListener;

    /**
     * Private, so a config can only come from Builder.build.
     */
    private XmLogConfig(Builder builder) {
        syncEnable = builder.syncEnable;
        writeFileEnable = builder.writeFileEnable;
        encryptEnable = builder.encryptEnable;
        appVersion = builder.appVersion;
        expendInquiry = builder.expendInquiry;
        uploadHandler = builder.uploadHandler;
        logDebugListener = builder.logDebugListener;
    }

    public static class Builder {
        /**
         * Flags default to false and references to null. XmLogger treats a null upload handler or
         * a null listener as that step being turned off.
         */
        private boolean syncEnable;
        private boolean writeFileEnable;
        private boolean encryptEnable;
        private String appVersion;
        private IExpendInquiry expendInquiry;
        private IUploadHandler uploadHandler;
        private ILogDebugListener logDebugListener;

        public Builder setSyncEnable(boolean syncEnable) {
            this.syncEnable = syncEnable;
            return this;
        }

        /**
         * Sets writeFileEnable. XmLogger writes records to file only when this is true and the
         * upload handler returns a non-null file dir.
         */
        public Builder setWritFileEnable(boolean writeFileEnable) {
            this.writeFileEnable = writeFileEnable;
            return this;
        }

        public Builder setEncryptEnable(boolean encryptEnable) {
            this.encryptEnable = encryptEnable;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setExpendInquiry(IExpendInquiry expendInquiry) {
            this.expendInquiry = expendInquiry;
            return this;
        }

        public Builder setUploadHandler(IUploadHandler uploadHandler) {
            this.uploadHandler = uploadHandler;
            return this;
        }

        public Builder setLogDebugListener(ILogDebugListener logDebugListener) {
            this.logDebugListener = logDebugListener;
            return this;
        }

        public XmLogConfig build() {
            return new XmLogConfig(this);
        }
    }
}
