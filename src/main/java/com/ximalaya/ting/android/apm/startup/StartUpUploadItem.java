/*
 * Records one app startup measurement and converts it to and from JSON: the startup type, phase
 * costs, ad timings and a list of per-method timings. toJsonString writes every field plus a
 * methodMonitorItem array, and fromJson reads the same keys back, so the two must change together
 * when a field is added. serialize returns the same JSON, and fullSampling always reports true.
 */
package com.ximalaya.ting.android.apm.startup;

import lib.perf.monitor.android.apm.startup.MethodMonitorItem;
import lib.perf.monitor.android.base.upload.BaseUploadItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动速度上传实体类
 */
public class StartUpUploadItem extends BaseUploadItem {

    /**
     * Values stored in startUpType are 1 for a normal start, 2 for the first start after install
     * and 3 for the first start of a new version; a new object starts as NORMAL_START_UP.
     */
    public static final int NORMAL_START_UP = 1;
    public static final int FIRST_INSTALL_START_UP = 2;
    public static final int NEW_VERSION_START_UP = 3;

    /** 启动类型：1 普通启动，2 首次安装启动，3 新版本启动**/
    private int startUpType = NORMAL_START_UP;
    /** 时间戳**/
    private long startTime = 0;
    /** Application启动耗时**/
    private long applicationStartCost = 0;
    /** 加载patch时间**/
    public long hotPatchLoadTime = 0;
    /** App的第一个Activity启动耗时**/
    private long firstActivityStartCost = 0;
    /** App的第二个Activity启动耗时**/
    private long secondActivityStartCost = 0;
    /** 整个启动流程的耗时**/
    private long totalStartCost = 0;
    /** 总时间**/
    private long totalTime = 0;
    /** 广告准备时间**/
    private long adLoadTime = 0;
    /** 广告资源加载时间**/
    private long adResLoadTime = 0;
    /** 广告SDK加载时间**/
    private long adSdkLoadTime = 0;
    /** 广告展示时间**/
    private long adShowTime = 0;

    /**
     * Each entry holds a method name, start time and cost. The list stays null until it is set or
     * parsed, and fromJson leaves it null when the array is absent or empty.
     */
    private List<MethodMonitorItem> mMethodMonitorItems;

    public long getTotalStartCost() {
        return totalStartCost;
    }

    public void setTotalStartCost(long totalStartCost) {
        this.totalStartCost = totalStartCost;
    }

    public long getSecondActivityStartCost() {
        return secondActivityStartCost;
    }

    public void setSecondActivityStartCost(long secondActivityStartCost) {
        this.secondActivityStartCost = secondActivityStartCost;
    }

    public long getFirstActivityStartCost() {
        return firstActivityStartCost;
    }

    public void setFirstActivityStartCost(long firstActivityStartCost) {
        this.firstActivityStartCost = firstActivityStartCost;
    }

    public long getApplicationStartCost() {
        return applicationStartCost;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setApplicationStartCost(long applicationStartCost) {
        this.applicationStartCost = applicationStartCost;
    }

    public int getStartUpType() {
        return startUpType;
    }

    public void setStartUpType(int startUpType) {
        this.startUpType = startUpType;
    }

    /**
     * Returns the stored list itself, so callers that change it change this item.
     */
    public List<MethodMonitorItem> getMethodMonitorItems() {
        return mMethodMonitorItems;
    }

    public void setMethodMonitorItems(List<MethodMonitorItem> methodMonitorItems) {
        this.mMethodMonitorItems = methodMonitorItems;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getAdLoadTime() {
        return adLoadTime;
    }

    public void setAdLoadTime(long adLoadTime) {
        this.adLoadTime = adLoadTime;
    }

    public long getAdResLoadTime() {
        return adResLoadTime;
    }

    public void setAdResLoadTime(long adResLoadTime) {
        this.adResLoadTime = adResLoadTime;
    }

    public long getAdSdkLoadTime() {
        return adSdkLoadTime;
    }

    public void setAdSdkLoadTime(long adSdkLoadTime) {
        this.adSdkLoadTime = adSdkLoadTime;
    }

    public long getAdShowTime() {
        return adShowTime;
    }

    public void setAdShowTime(long adShowTime) {
        this.adShowTime = adShowTime;
    }

    /**
     * Returns null when jsonStr is not valid JSON, because the item is created only after parsing;
     * any later failure returns the partly filled item instead. Missing numeric keys read as 0.
     */
    public static StartUpUploadItem fromJson(String jsonStr) {
        StartUpUploadItem resultItem = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            resultItem = new StartUpUploadItem();
            resultItem.startTime = jsonObject.optLong("startTime");
            // optInt gives 0 when startUpType is absent, so a parsed item can hold 0 rather than
            // the NORMAL_START_UP default of 1.
            resultItem.startUpType = jsonObject.optInt("startUpType");
            resultItem.hotPatchLoadTime = jsonObject.optLong("hotPatchLoadTime");
            resultItem.applicationStartCost = jsonObject.optLong("applicationStartCost");
            resultItem.firstActivityStartCost = jsonObject.optLong("firstActivityStartCost");
            resultItem.secondActivityStartCost = jsonObject.optLong("secondActivityStartCost");
            resultItem.totalStartCost = jsonObject.optLong("totalStartCost");
            resultItem.totalTime = jsonObject.optLong("totalTime");


            resultItem.adLoadTime = jsonObject.optLong("adLoadTime");
            resultItem.adResLoadTime = jsonObject.optLong("adResLoadTime");
            resultItem.adSdkLoadTime = jsonObject.optLong("adSdkLoadTime");
            resultItem.adShowTime = jsonObject.optLong("adShowTime");

            // Only a non-empty array creates the list, which matches toJsonString omitting the key
            // when the list is null or empty.
            if (jsonObject.has("methodMonitorItem")) {
                JSONArray jsonArray = jsonObject.optJSONArray("methodMonitorItem");
                if (jsonArray != null && jsonArray.length() > 0) {
                    resultItem.mMethodMonitorItems = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // An element that is not a JSON object throws here; the catch below then
                        // keeps the methods read so far and drops the rest.
                        JSONObject methodMonitorJO = jsonArray.getJSONObject(i);
                        String methodName = methodMonitorJO.optString("methodName");
                        long methodStartTime = methodMonitorJO.optLong("methodStartTime");
                        long methodCostTime = methodMonitorJO.optLong("methodCostTime");
                        MethodMonitorItem methodMonitorItem = new MethodMonitorItem(methodName, methodStartTime, methodCostTime);
                        resultItem.mMethodMonitorItems.add(methodMonitorItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultItem;
    }

    /**
     * Writes all twelve scalar fields unconditionally, so zero values are still sent, then appends
     * the method list.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adShowTime", this.adShowTime);
            jsonObject.put("adLoadTime", this.adLoadTime);
            jsonObject.put("adResLoadTime", this.adResLoadTime);
            jsonObject.put("adSdkLoadTime", this.adSdkLoadTime);
            jsonObject.put("totalTime", this.totalTime);
            jsonObject.put("startTime", this.startTime);
            jsonObject.put("startUpType", this.startUpType);
            jsonObject.put("hotPatchLoadTime", this.hotPatchLoadTime);
            jsonObject.put("applicationStartCost", this.applicationStartCost);
            jsonObject.put("firstActivityStartCost", this.firstActivityStartCost);
            jsonObject.put("secondActivityStartCost", this.secondActivityStartCost);
            jsonObject.put("totalStartCost", this.totalStartCost);

            if (mMethodMonitorItems != null && mMethodMonitorItems.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (MethodMonitorItem item : mMethodMonitorItems) {
                    // Null entries are skipped, so the written array can be shorter than the list:
                    // with items [m1, null, m2] it holds two objects.
                    if (item != null) {
                        JSONObject methodMonitorObj = new JSONObject();
                        methodMonitorObj.put("methodName", item.getMethodName());
                        methodMonitorObj.put("methodStartTime", item.getMethodStartTime());
                        methodMonitorObj.put("methodCostTime", item.getMethodCostTime());
                        jsonArray.put(methodMonitorObj);
                    }
                }
                jsonObject.put("methodMonitorItem", jsonArray);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String serialize() {
        // Delegates to toJsonString, so the uploaded form is identical to the one fromJson reads.
        return toJsonString();
    }

    @Override
    public boolean fullSampling() {
        return true;
    }
}
