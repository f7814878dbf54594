/*
 * Carries one slow-method report: process name, stack, its integer key, duration, the extra value
 * as a string and an MD5 signature of the stack. serialize emits all fields through Gson, and
 * toString lists them for the debug log.
 */
package com.ximalaya.ting.android.xmevilmethodmonitor;

import com.google.gson.Gson;

import apm.framework.shared.core.module.model.BaseModel;

public class EvilMethodModel extends BaseModel {
    public String processName;
    public int stackKey;
    public String extral;
    public String stack;
    public long duration;
    public String signature;

    @Override
    public String serialize() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return "EvilMethodModel{" +
                "processName='" + processName + '\'' +
                ", stackKey=" + stackKey +
                ", extral='" + extral + '\'' +
                ", stack='" + stack + '\'' +
                ", duration=" + duration +
                ", signature='" + signature + '\'' +
                '}';
    }
}
