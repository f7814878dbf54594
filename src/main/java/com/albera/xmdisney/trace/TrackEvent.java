package com.albera.xmdisney.trace;

import com.ximalaya.ting.android.xmtrace.XmTrace;

/** A course module's tracking event: its source id and fields, sent through the app's tracer. */
public class TrackEvent {

    public static class Builder {
        private final XmTrace.TraceBuilder trace = new XmTrace.TraceBuilder();

        public Builder setSourceId(int sourceId) {
            trace.setMetaId(sourceId);
            trace.setServiceId("others");
            return this;
        }

        public Builder addField(String key, String value) {
            trace.put(key, value);
            return this;
        }

        public void send() {
            trace.send();
        }
    }
}
