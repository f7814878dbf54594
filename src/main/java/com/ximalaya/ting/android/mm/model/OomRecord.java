/*
 * Describes one out-of-memory event for reporting. The top-level record carries a type, message,
 * thread, stack and process name, plus optional detail objects for thread count, file descriptor
 * count and heap exhaustion. serialize writes the whole tree with Gson, while the nested classes
 * offer their own map or JSONObject forms. ComponentInfo entries hold a class name with create and
 * destroy times, and HeapNoSpace.toJson flattens them into an array.
 */
package com.ximalaya.ting.android.mm.model;

import com.google.gson.Gson;

import apm.framework.shared.core.module.model.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OomRecord extends BaseModel {

    public int type;

    public String msg;

    public String thread;

    public String stack;

    public TooMuchThread too_much_thread;

    public TooMuchFd too_much_fd;

    public HeapNoSpace heap_no_space;

    public String processName;

    @Override
    public String serialize() {
        return new Gson().toJson(this);
    }

    /**
     * Returns true for every record, whatever its contents.
     */
    @Override
    public boolean fullSampling() {
        return true;
    }

    public static class TooMuchThread {

        public int threadCount;

        public List<String> allThreadDump;

        /**
         * Keys match the field names, and the list is put in by reference, so later changes to it
         * show in the map.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("threadCount", threadCount);
            map.put("allThreadDump", allThreadDump);
            return map;
        }
    }

    public static class TooMuchFd {

        public int fdCount;

        public Map<String, String> fdMap;

        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("fdCount", fdCount);
            map.put("fdMap", fdMap);
            return map;
        }
    }

    public static class HeapNoSpace {

        public long heapSize;

        public long maxHeapSize;

        public long nativeHeapSize;

        public List<ComponentInfo> allComponents;

        /**
         * Returns null rather than a partial object if anything throws while building, for example
         * a null element in allComponents, whose field read then fails.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("heapSize", heapSize);
                jsonObject.put("maxHeapSize", maxHeapSize);
                jsonObject.put("nativeHeapSize", nativeHeapSize);
                // An absent or empty component list leaves the allComponents key out entirely
                // instead of writing an empty array.
                if (allComponents != null && !allComponents.isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    for (ComponentInfo componentInfo : allComponents) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("className", componentInfo.className);
                        jsonObject1.put("createTime", componentInfo.createTime);
                        jsonObject1.put("destroyTime", componentInfo.destroyTime);
                        jsonArray.put(jsonObject1);
                    }
                    jsonObject.put("allComponents", jsonArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return jsonObject;
        }
    }

    public static class ComponentInfo {

        public String className;

        public long createTime;

        public long destroyTime;

    }
}
