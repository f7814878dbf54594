/*
 * Carries one repeated-read report: path, file size, thread name, read count and stack. It can be
 * built from raw values or copied from an IOIssue. genHex gives a prefixed hash key, and serialize
 * writes the public fields to JSON with Gson.
 */
package com.ximalaya.ting.android.iomonitor.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.iomonitor.core.IOIssue;

import apm.lib.core.runtime.module.issue.BaseIssue;
import apm.lib.core.runtime.io.issue.HashableIssue;
import apm.lib.core.runtime.io.util.HashUtil;

public class IORepeatReadIssue extends BaseIssue implements HashableIssue {

    public String path;
    public long fileSize;
    public String threadName;
    public int repeatReadCnt;
    public String stack;

    public IORepeatReadIssue(String path, long fileSize, String threadName, int repeatReadCnt, String stack) {
        this.path = path;
        this.fileSize = fileSize;
        this.threadName = threadName;
        this.repeatReadCnt = repeatReadCnt;
        this.stack = stack;
    }

    public IORepeatReadIssue(IOIssue ioIssue) {
        this.path = ioIssue.path;
        this.fileSize = ioIssue.fileSize;
        this.threadName = ioIssue.threadName;
        this.repeatReadCnt = ioIssue.repeatReadCnt;
        this.stack = ioIssue.stack;
        // Only this IOIssue constructor flattens newlines to '#'; the value constructor keeps the
        // stack unchanged.
        if (!TextUtils.isEmpty(this.stack)) {
            this.stack = this.stack.replaceAll("\n", "#");
        }
    }

    @Override
    public String genHex() {
        // The 'Rep:' prefix keeps these keys apart from other issue kinds hashed from the same
        // path and stack. Thread name and count are not part of the key.
        return "Rep:" + HashUtil.hash(this.path + this.stack);
    }

    @Override
    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
