/*
 * Holds one IM connection or message statistic as three maps (dimensions, metrics, params) plus a
 * timestamp, serialized with Gson for the report pipeline. InnerModel is the flat intermediate
 * form: of fills it from an SDK data map, or Gson fills it from cached JSON. to then copies the
 * fields that match its sub type into a PCPerfModel. modelType maps the _subType string to one of
 * three kinds, and to rejects a record that matches none of them.
 */
package com.ximalaya.ting.android.xmnetmonitor.im;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import data.BaseModel;

/**
 * 链接与消息的统计实体类
 */
@Keep
class PCPerfModel extends BaseModel {

    /**
     * Key names used in the three maps; the send-time metric and param share the string
     * sendProcessTime but live in different maps, and the error code param is written as errorCode
     * although the input key is errCode.
     */
    public static final String DIMENSIONS_TYPE = "type";
    public static final String DIMENSIONS_IP = "ip";
    public static final String DIMENSIONS_PORT = "port";
    public static final String DIMENSIONS_MSG_TYPE = "msgType";
    /**
     * 消息名称
     */
    public static final String DIMENSIONS_MSG_NAME = "msgName";

    /**
     * 重连时长
     */
    public static final String METRICS_CONNECT_TIME = "connectTime";
    /**
     * 链接时长
     */
    public static final String METRICS_JOIN_TIME = "joinTime";
    /**
     * 收发耗时
     */
    public static final String METRICS_SEND_PROCESS_TIME = "sendProcessTime";
    /**
     * 错误码
     */
    public static final String METRICS_ERROR_CODE = "errCode";

    /**
     * 消息 data
     */
    public static final String PARAMS_MSG_DATA = "msgData";

    /**
     * 收发耗时过长标识
     */
    public static final String METRICS_SLOW_FLAG = "isSlow";
    /**
     * 收发耗时-发
     */
    public static final String PARAMS_SEND_PROCESS_TIME = "sendProcessTime";
    /**
     * 收发错误码
     */
    public static final String PARAMS_SEND_ERROR_CODE = "errorCode";

    /**
     * These field names are what Gson writes in serialize, so renaming them changes the produced
     * JSON.
     */
    public Map<String, String> dimensions = new HashMap<>();
    public Map<String, Double> metrics = new HashMap<>();
    public Map<String, String> params = new HashMap<>();
    public long dataTime;

    public PCPerfModel() {
    }

    @Override
    public boolean fullSampling() {
        return true;
    }

    @Override
    public String serialize() {
        // On any Gson failure null is returned instead of throwing, so callers must handle a null
        // string.
        try {
            return new Gson().toJson(this);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resets the instance for reuse; the maps are emptied rather than replaced, so any other
     * reference to them sees the cleared content.
     */
    public void clear() {
        dimensions.clear();
        params.clear();
        metrics.clear();
        dataTime = 0;
    }

    @Keep
    public static class InnerModel {

        private static final String SUB_TYPE_CONNECT = "keepAliveConnect";
        private static final String SUB_TYPE_SEND = "keepAliveSend";
        private static final String SUB_TYPE_ERROR = "keepAliveError";
        static final int TYPE_NONE = 0;
        final static int TYPE_KEEP_ALIVE_CONNECT = 1;
        final static int TYPE_KEEP_ALIVE_SEND = 2;
        final static int TYPE_KEEP_ALIVE_ERROR = 3;


        /**
         * Gson reads and writes this field under the key _subType, the same key that of reads from
         * the SDK map, so cached JSON and live maps agree.
         */
        @SerializedName("_subType")
        String subType;

        /**
         * Derived from subType rather than read from input; 0 means unknown and makes to throw.
         */
        @IntRange(from = TYPE_NONE, to = TYPE_KEEP_ALIVE_ERROR)
        private int moduleType;

        String type;
        String ip;
        String port;
        String msgType;
        double connectTime;
        double joinTime;
        double sendProcessTime;
        String msgName;
        double errCode;
        long dataTime;
        double isSlow;
        String msgData;

        /**
         * Exact, case-sensitive match: keepAliveSend gives 2, while null, empty or any other
         * string such as KeepAliveSend gives 0.
         */
        public static int modelType(String subType) {
            if (subType == null || subType.isEmpty()) {
                return TYPE_NONE;
            }
            if (subType.equals(SUB_TYPE_CONNECT)) {
                return TYPE_KEEP_ALIVE_CONNECT;
            } else if (subType.equals(SUB_TYPE_SEND)) {
                return TYPE_KEEP_ALIVE_SEND;
            } else if (subType.equals(SUB_TYPE_ERROR)) {
                return TYPE_KEEP_ALIVE_ERROR;
            }
            return TYPE_NONE;
        }

        /**
         * Strings reset to empty rather than null, so a reused instance carries no values from the
         * previous map.
         */
        public void clear() {
            subType = "";
            moduleType = TYPE_NONE;
            type = "";
            ip = "";
            port = "";
            msgType = "";
            connectTime = 0;
            joinTime = 0;
            sendProcessTime = 0;
            msgName = "";
            errCode = 0;
            dataTime =0;
            isSlow = 0;
            msgData = "";
        }

        /**
         * Each key is copied only when present with the expected type, with Number values widened
         * to double. A missing or mistyped key leaves the field unchanged, which is why callers
         * clear a reused instance first. Example: _subType keepAliveSend with sendProcessTime as
         * Integer 120 sets moduleType 2 and sendProcessTime 120.0.
         */
        public InnerModel of(Map<String, Object> sdkData) {
            Object tempObj = sdkData.get("_subType");
            if (tempObj != null && tempObj instanceof String) {
                this.subType = (String) tempObj;
                moduleType = modelType(this.subType);
            }
            tempObj = sdkData.get("type");
            if (tempObj != null && tempObj instanceof String) {
                this.type = (String) tempObj;
            }
            tempObj = sdkData.get("ip");
            if (tempObj != null && tempObj instanceof String) {
                this.ip = (String) tempObj;
            }
            tempObj = sdkData.get("port");
            if (tempObj != null && tempObj instanceof String) {
                this.port = (String) tempObj;
            }
            tempObj = sdkData.get(METRICS_CONNECT_TIME);
            if (tempObj != null && tempObj instanceof Number) {
                this.connectTime = ((Number) tempObj).doubleValue();
            }
            tempObj = sdkData.get(METRICS_JOIN_TIME);
            if (tempObj != null && tempObj instanceof Number) {
                this.joinTime = ((Number) tempObj).doubleValue();
            }
            tempObj = sdkData.get(METRICS_SEND_PROCESS_TIME);
            if (tempObj != null && tempObj instanceof Number) {
                this.sendProcessTime = ((Number) tempObj).doubleValue();
            }
            tempObj = sdkData.get(DIMENSIONS_MSG_NAME);
            if (tempObj != null && tempObj instanceof String) {
                this.msgName = (String) tempObj;
            }
            tempObj = sdkData.get(METRICS_ERROR_CODE);
            if (tempObj != null && tempObj instanceof Number) {
                this.errCode = ((Number) tempObj).doubleValue();
            }
            tempObj = sdkData.get("msgType");
            if (tempObj != null && tempObj instanceof String) {
                this.msgType = (String) tempObj;
            }
            tempObj = sdkData.get(METRICS_SLOW_FLAG);
            if (tempObj != null && tempObj instanceof Number) {
                this.isSlow = ((Number) tempObj).doubleValue();
            }
            tempObj = sdkData.get(PARAMS_MSG_DATA);
            if (tempObj != null && tempObj instanceof String) {
                this.msgData = (String) tempObj;
            }
            // Only dataTime has a fallback: without a numeric value it becomes the current time in
            // milliseconds.
            tempObj = sdkData.get("dataTime");
            if (tempObj != null && tempObj instanceof Number) {
                this.dataTime = ((Number) tempObj).longValue();
            } else {
                this.dataTime = System.currentTimeMillis();
            }
            return this;
        }

        public void to(PCPerfModel model) throws IllegalStateException {
            // moduleType is recomputed while still 0, as after Gson builds the object from JSON
            // that lacks it, so a valid _subType alone is enough.
            if (moduleType == TYPE_NONE) {
                moduleType = modelType(this.subType);
            }
            if (moduleType == TYPE_NONE) {
                throw new IllegalStateException("module type is none.");
            }
            if (model == null) {
                model = new PCPerfModel();
            }
            // Concatenation turns a null type into the string "null", while the other dimensions
            // may hold null values.
            model.dimensions.put(DIMENSIONS_TYPE, "" + type);
            model.dimensions.put(DIMENSIONS_IP, ip);
            model.dimensions.put(DIMENSIONS_PORT, port);
            model.dimensions.put(DIMENSIONS_MSG_TYPE, msgType);
            model.dimensions.put(DIMENSIONS_MSG_NAME, msgName);

            // Only the metrics of the current sub type are written. Continuing the example,
            // keepAliveSend with 120 gives metrics isSlow 0.0 and sendProcessTime 120.0 and param
            // sendProcessTime "120.0"; with errCode 0, no errorCode param is added.
            switch (moduleType) {
                case TYPE_KEEP_ALIVE_CONNECT:
                    model.metrics.put(METRICS_CONNECT_TIME, connectTime);
                    model.metrics.put(METRICS_JOIN_TIME, joinTime);
                    break;
                case TYPE_KEEP_ALIVE_SEND:
                    model.metrics.put(METRICS_SLOW_FLAG, isSlow);
                    model.metrics.put(METRICS_SEND_PROCESS_TIME, sendProcessTime);
                    model.params.put(PARAMS_MSG_DATA, msgData);
                    model.params.put(PARAMS_SEND_PROCESS_TIME, "" + sendProcessTime);
                    if (errCode != 0) {
                        model.params.put(PARAMS_SEND_ERROR_CODE, "" + errCode);
                    }
                    break;
                case TYPE_KEEP_ALIVE_ERROR:
                    model.metrics.put(METRICS_ERROR_CODE, errCode);
                    break;
                default:
                    break;
            }
            // A dataTime of 0, as after clear, is replaced by the current time.
            model.dataTime = dataTime == 0 ? System.currentTimeMillis() : dataTime;
        }
    }
}
