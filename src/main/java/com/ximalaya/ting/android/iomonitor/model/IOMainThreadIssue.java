/*
 * Carries one file-operation report: path, file size, operation type, cost time and stack. It can
 * be built from raw values or copied from an IOIssue. genHex gives a prefixed hash key, and
 * serialize writes the public fields to JSON with Gson.
 */
package com.ximalaya.ting.android.iomonitor.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.iomonitor.core.IOIssue;

import apm.lib.core.runtime.module.issue.BaseIssue;
import apm.lib.core.runtime.io.issue.HashableIssue;
import apm.lib.core.runtime.io.util.HashUtil;

public class IOMainThreadIssue extends BaseIssue implements HashableIssue {

    public String path;
    public long fileSize;
    public int opType;
    public long opCostTime;
    public String stack;

    public IOMainThreadIssue(String path, long fileSize, int opType, long opCostTime, String stack) {
        this.path = path;
        this.fileSize = fileSize;
        this.opType = opType;
        this.opCostTime = opCostTime;
        this.stack = stack;
    }

    public IOMainThreadIssue(IOIssue ioIssue) {
        this.path = ioIssue.path;
        this.fileSize = ioIssue.fileSize;
        this.opType = ioIssue.opType;
        this.opCostTime = ioIssue.opCostTime;
        this.stack = ioIssue.stack;
        // Only this IOIssue constructor turns newlines into '#'; the value constructor stores the
        // stack as given.
        if (!TextUtils.isEmpty(this.stack)) {
            this.stack = this.stack.replaceAll("\n", "#");
        }
    }

    @Override
    public String genHex() {
        // The same path and stack always give the same key, and a null part is joined as the text
        // null.
        return "Main:" + HashUtil.hash(this.path + this.stack);
    }

    @Override
    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
