/*
 * Holds one leak report's stack trace and serializes it to JSON with Gson; the constructor turns
 * newlines into '#' so the stack stays on one line.
 */
package com.ximalaya.ting.android.iomonitor.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import apm.lib.core.runtime.module.issue.BaseIssue;

public class IOLeakIssue extends BaseIssue {

    public String stack;

    public IOLeakIssue(String stack) {
        this.stack = stack;
        if (!TextUtils.isEmpty(this.stack)) {
            this.stack = this.stack.replaceAll("\n", "#");
        }
    }

    @Override
    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
