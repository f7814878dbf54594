/*
 * Carries one inflate measurement window, made of a start time, an end time and a string-to-string
 * detail map, and converts it to and from JSON. toJsonString and fromJson share the keys
 * startTime, endTime and inflateDetailMap, so a string written by one can be read by the other.
 * compareResult builds a merged copy of two items, combining shared detail keys by numeric max or
 * min.
 */
package com.ximalaya.ting.android.apm.inflate;

import lib.perf.monitor.android.base.upload.BaseUploadItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 布局Inflate上传实体类
 */
public class InflateUploadItem extends BaseUploadItem {

    private long startTime;
    private long endTime;
    private Map<String, String> inflateDetailMap;
    /**
     * Not written by toJsonString or read by fromJson, so it does not survive a JSON round trip.
     */
    private transient Map<String, Integer> inflateCountMap;

    @Override
    public String serialize() {
        return toJsonString();
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Stores the given map itself as inflateDetailMap without copying it, so later changes to that
     * map show up in this item.
     */
    public void setDroppedFrameDetail(Map<String, String> droppedFrameDetail) {
        this.inflateDetailMap = droppedFrameDetail;

    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns null when jsonStr is not valid JSON, because the item is only created after parsing
     * succeeds; missing time keys read as 0. If a later step throws, the partly filled item is
     * still returned.
     */
    public static InflateUploadItem fromJson(String jsonStr) {
        InflateUploadItem resultItem = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            resultItem = new InflateUploadItem();
            resultItem.startTime = jsonObject.optLong("startTime");
            resultItem.endTime = jsonObject.optLong("endTime");
            if (jsonObject.has("inflateDetailMap")) {
                JSONObject dropped = jsonObject.optJSONObject("inflateDetailMap");
                Iterator<String> it = dropped.keys();
                resultItem.inflateDetailMap = new HashMap<>();
                while (it.hasNext()) {
                    String key = it.next();
                    resultItem.inflateDetailMap.put(key, dropped.getString(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultItem;
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        JSONObject droppedFrame;
        try {
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            // A null or empty map omits the inflateDetailMap key, which fromJson then reads back
            // as a null map.
            if (inflateDetailMap != null && inflateDetailMap.size() > 0) {
                droppedFrame = new JSONObject();
                for (String key : inflateDetailMap.keySet()) {
                    droppedFrame.put(key, inflateDetailMap.get(key));
                }
                jsonObject.put("inflateDetailMap", droppedFrame);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Starts from a copy of this item's times and map, then adds each entry of the other item: new
     * keys are copied, and shared keys keep the larger (max true) or smaller value parsed as long.
     * For example {a:5} merged with {a:9,b:2} using max gives {a:9,b:2}. If the other item is not
     * an InflateUploadItem or has a null map, this item itself is returned.
     */
    private BaseUploadItem compareResult(BaseUploadItem item, boolean max) {
        if (item instanceof InflateUploadItem) {
            InflateUploadItem droppedItem = (InflateUploadItem) item;
            if (droppedItem.inflateDetailMap != null) {

                InflateUploadItem resultItem = new InflateUploadItem();
                resultItem.startTime = startTime;
                resultItem.endTime = endTime;
                resultItem.inflateDetailMap = new HashMap<>(inflateDetailMap);
                for (Map.Entry<String, String> entry : droppedItem.inflateDetailMap.entrySet()) {

                    if (!resultItem.inflateDetailMap.containsKey(entry.getKey())) {
                        resultItem.inflateDetailMap.put(entry.getKey(), entry.getValue());
                    } else {
                        try {
                            Long tempD = Long.parseLong(entry.getValue());
                            Long temp = Long.parseLong(resultItem.inflateDetailMap.get(entry.getKey()));
                            if (max)
                                resultItem.inflateDetailMap.put(entry.getKey(), String.valueOf(Math.max(temp, tempD)));
                            else
                                resultItem.inflateDetailMap.put(entry.getKey(), String.valueOf(Math.min(temp, tempD)));
                        } catch (Exception e) {
                            // A value that does not parse as long is printed, and the key keeps
                            // this item's value.
                            e.printStackTrace();
                        }
                    }
                }
                return resultItem;
            }
        }
        return this;
    }


}
