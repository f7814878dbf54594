/*
 * Holds one file-size scan result and turns it into a JSON string for upload. serialize delegates
 * to toJsonString, which writes the scalar fields and then, only for a non-empty fileList, an
 * array built from each FileItem's own JSON object.
 */
package com.ximalaya.ting.android.apm.files.model;

import lib.perf.monitor.android.apm.files.model.FileItem;
import lib.perf.monitor.android.base.upload.BaseUploadItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApmFileSizeUploadItem extends BaseUploadItem {
    //开始时间
    public long startTime;
    //总大小
    public long totalSize;
    //跳过的大小和
    public long skippedSize;
    public long fileSessionId;
    public long orderNum;
    //最大子目录
    public String maxSubDir;
    //监控的文件列表
    public List<FileItem> fileList;

    @Override
    public String serialize() {
        return toJsonString();
    }

    @Override
    public boolean fullSampling() {
        return true;
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        JSONArray fileListJsonArray;
        try {
            jsonObject.put("startTime", startTime);
            jsonObject.put("totalSize", totalSize);
            jsonObject.put("skippedSize", skippedSize);
            jsonObject.put("fileSessionId", fileSessionId);
            jsonObject.put("orderNum", orderNum);
            jsonObject.put("maxSubDir", maxSubDir);
            // A null or empty fileList leaves the fileList key out entirely rather than writing an
            // empty array, so readers must treat the key as optional.
            if (fileList != null && fileList.size() > 0) {
                fileListJsonArray = new JSONArray();
                for (FileItem fileItem : fileList) {
                    fileListJsonArray.put(fileItem.toJsonObject());
                }
                jsonObject.put("fileList", fileListJsonArray);
            }
        } catch (JSONException e) {
            // A JSONException here is only printed; whatever keys were already put are still
            // returned below.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
