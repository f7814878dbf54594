/*
 * Carries one small-buffer report: path, file size, buffer size and stack. It can be built from
 * raw values or from an IOIssue (which flattens newlines to '#'), and it exposes a prefixed hash
 * key and Gson JSON.
 */
package com.ximalaya.ting.android.iomonitor.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.iomonitor.core.IOIssue;

import apm.lib.core.runtime.module.issue.BaseIssue;
import apm.lib.core.runtime.io.issue.HashableIssue;
import apm.lib.core.runtime.io.util.HashUtil;

public class IOSmallBufferIssue extends BaseIssue implements HashableIssue {

    public String path;
    public long fileSize;
    public long bufferSize;
    public String stack;

    public IOSmallBufferIssue(String path, long fileSize, long bufferSize, String stack) {
        this.path = path;
        this.fileSize = fileSize;
        this.bufferSize = bufferSize;
        this.stack = stack;
    }

    public IOSmallBufferIssue(IOIssue ioIssue) {
        this.path = ioIssue.path;
        this.fileSize = ioIssue.fileSize;
        this.bufferSize = ioIssue.bufferSize;
        this.stack = ioIssue.stack;
        if (!TextUtils.isEmpty(this.stack)) {
            this.stack = this.stack.replaceAll("\n", "#");
        }
    }

    @Override
    public String genHex() {
        // The key leaves out both sizes, so reports that differ only in bufferSize or fileSize
        // hash alike. 'Small:' separates them from other kinds.
        return "Small:" + HashUtil.hash(this.path + this.stack);
    }

    @Override
    public String serialize() {
        Gson gson = new Gson();
        // Gson reads fields by reflection, so renaming a field changes its JSON key.
        return gson.toJson(this);
    }
}
