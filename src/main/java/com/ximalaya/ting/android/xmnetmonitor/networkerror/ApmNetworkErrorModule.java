/*
 * Turns single request outcomes into serialized network error records and hands them to a logger,
 * while the shared NetworkErrorDataManager singleton handles lifecycle. init stores the enable
 * flag and logger, then initializes and configures the manager, or releases it when the config is
 * disabled. saveData reads url, ipType, code and errorMessage from an options map and builds one
 * NetworkErrorModel, counted as either one success or one error. It wraps that model in a
 * NetDataModel, serializes it with Gson and passes it to the logger only while the module is
 * enabled and a logger is set.
 */
package com.ximalaya.ting.android.xmnetmonitor.networkerror;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.apmbase.ModuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.Debugger;
import monitor.IExceptionMonitor;

public class ApmNetworkErrorModule {


    private static final String MODULE_NAME = "networkerror";
    /**
     * Set from the config in init and cleared by release; saveData logs only while this is true.
     */
    private boolean isEnable;
    /**
     * Assigned only by an init with an enabled config, so it stays null after a disabled init or
     * initForDebugger, and saveData then skips logging.
     */
    private Debugger iModuleLogger;


    public String getModuleName() {
        return MODULE_NAME;
    }


    public void init(Application application, ModuleConfig config, boolean isTestMode, Debugger logger) {
        if (application == null || config == null || logger == null) {
            return;
        }

        // Recorded before the enable check, so a disabled config leaves isEnable false even after
        // an earlier enabled init.
        isEnable = config.isEnable();

        if (!config.isEnable()) {
            NetworkErrorDataManager.getInstance().release();
            return;
        }

        iModuleLogger = logger;
        // init must run before applyConfig, because applyConfig returns without effect until the
        // manager is initialized.
        NetworkErrorDataManager.getInstance().init(application, logger, isTestMode);
        NetworkErrorDataManager.getInstance().applyConfig(config);
    }

    public void initForDebugger(Application context,Debugger logger){
        if(logger==null||context==null)return;
        // Forces test mode; the null config passed next makes applyConfig return at once, so no
        // settings are read and no upload thread is started.
        NetworkErrorDataManager.getInstance().init(context,logger,true);
        NetworkErrorDataManager.getInstance().applyConfig(null);

    }

    public void release(Application application) {
        if (application == null) {
            return;
        }

        // Clearing the flag stops saveData from logging, even though iModuleLogger is still held.
        this.isEnable = false;
        NetworkErrorDataManager.getInstance().release();
    }

    public void saveData(Map<String, Object> options) {
        if (options == null || options.size() == 0) {
            return;
        }
        // A value of the wrong type makes a cast throw, and a missing ipType or code throws on
        // unboxing; the catch below absorbs either, so such input is dropped.
        try {
            String url = (String) options.get("url");
            int ipType = (int) options.get("ipType");
            int errorCode = (int) options.get("code");
            String message = (String) options.get("errorMessage");
            // A zero code or an empty url produces no record.
            if (errorCode == 0 || TextUtils.isEmpty(url)) {
                return;
            }
            List<NetworkErrorModel> errorModels = new ArrayList<>();
            // Examples: code 200 with no message gives one success; code 404 with no message gives
            // one error labeled "404"; code 200 with message "timeout" gives one error labeled
            // "timeout".
            if (TextUtils.isEmpty(message) && errorCode < 400) {
                //no error msg , only refresh success num and error num
                ArrayList<NetworkErrorModel.ErrorType> errorTypes = new ArrayList<>();
                NetworkErrorModel errorModel = new NetworkErrorModel();
                errorModel.domain = url;
                errorModel.service = "path";
                errorModel.protocol = "socket";
                errorModel.ipType = ipType;
                errorModel.successNum = 1;
                errorModel.errorNum = 0;
                errorModel.errorTypes = errorTypes;
                errorModels.add(errorModel);
            } else {
                NetworkErrorModel.ErrorType errorType = new NetworkErrorModel.ErrorType();
                if (!TextUtils.isEmpty(message)) {
                    errorType.error = message;
                } else {
                    // With no message, the numeric code becomes the error label.
                    errorType.error = String.valueOf(errorCode);
                }
                errorType.num = 1;
                List<NetworkErrorModel.ErrorType> errorTypes = new ArrayList<>();
                errorTypes.add(errorType);
                NetworkErrorModel errorModel = new NetworkErrorModel();
                errorModel.domain = url;
                errorModel.service = "path";
                errorModel.protocol = "socket";
                errorModel.ipType = ipType;
                errorModel.successNum = 0;
                errorModel.errorNum = 1;
                errorModel.errorTypes = errorTypes;
                errorModels.add(errorModel);
            }
            NetDataModel netDataModel = new NetDataModel();
            netDataModel.net_error_data = errorModels;
            // Both timestamps are taken at save time, so each record spans essentially a single
            // instant.
            netDataModel.timeStart = System.currentTimeMillis();
            netDataModel.timeEnd = System.currentTimeMillis();
            Gson gson = new Gson();
            // The JSON string is wrapped as is, and UploadModel.serialize returns it unchanged.
            NetworkErrorDataManager.UploadModel uploadModel = new NetworkErrorDataManager.UploadModel(gson.toJson(netDataModel));
            if (isEnable && iModuleLogger != null) {
                iModuleLogger.log(MODULE_NAME, uploadModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null whatever monitor is passed.
     */
    public IExceptionMonitor connectDebugger(IExceptionMonitor logger) {
        return null;
    }
}
