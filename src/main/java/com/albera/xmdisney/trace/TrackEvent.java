package com.albera.xmdisney.trace;

import com.ximalaya.ting.android.xmtrace.o_2;

/** A course module's tracking event: its source id and fields, sent through the app's tracer. */
public class TrackEvent {

    public static class Builder {
        private final o_2.m trace = new o_2.m();

        public Builder setSourceId(int sourceId) {
            trace.t(sourceId);
            trace.u("others");
            return this;
        }

        public Builder addField(String key, String value) {
            trace.q(key, value);
            return this;
        }

        public void send() {
            trace.f();
        }
    }
}
