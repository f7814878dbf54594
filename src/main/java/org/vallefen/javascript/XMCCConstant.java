/*
 * Shared string keys, action names, directory and file names, and integer codes for the JavaScript
 * bridge, pre-extraction, download and update-check flows. The class holds only static fields and
 * no logic. Most fields are final; the three update-check URL fields are plain static Strings that
 * code can reassign at runtime.
 */
package org.vallefen.javascript;

public class XMCCConstant {
    public static final String ACTION_EVAL_JS = "ACTION_EVAL_JS";
    public static final String KEY_JS_STRING = "KEY_JS_STRING";

    public static final String ACTION_HIDE_LOADING = "ACTION_HIDE_LOADING";
    public static final String ACTION_PREEXTRACT_PROGRESS =
            "action_preextract_progress";
    public static final String ACTION_COCOS_DOWNLOAD =
            "action_cocos_download";

    public static final String ACTION_EXIT = "ACTION_EXIT";

    public static final String KEY_CC_COCOS = "cc_coscos_json_key";

    public static final String KEY_PREEXTRACT_ERROR = "key_preextract_error";
    public static final String KEY_PREEXTRACT_STAGE = "key_preextract_stage";
    public static final String KEY_PREEXTRACT_SUCCESS =
            "key_preextract_success";
    public static final String KEY_PREEXTRACT_SUSPENDED = "preextract_suspended";

    /**
     * Stage values are short lowercase strings, separate from the integer PREEXTRACT_STATE_* codes
     * further down.
     */
    public static final String PREEXTRACT_STAGE_MD5 = "md5";
    public static final String PREEXTRACT_STAGE_COPY_ZIP = "copy_zip";
    public static final String PREEXTRACT_STAGE_UNZIP = "unzip";
    public static final String PREEXTRACT_STAGE_MOVE = "move";
    public static final String PREEXTRACT_STAGE_DONE = "done";

    public static final String CC_TEMP_DIR = "cctemp";
    public static final String CC_CACHE_DIR = "cccache";
    public static final String CC_LIB_DIR = "cclib";
    public static final String CC_LIB_NAME = "libxmccjs.so";
    /**
     * Both values end in an underscore, so a suffix has to be appended to get a full temp
     * directory name or state key.
     */
    public static final String CC_PREEXTRACT_TEMP_PREFIX = "temp_preextract_";
    public static final String KEY_PREEXTRACT_STATE_PREFIX =
            "preextract_state_";
    public static final String CC_SP_NAME = "ccspdata";
    public static final String CC_RES_VERSION_KEY = "ccresversion";
    /**
     * Unlike the other fields these three are not final, so any code can replace them at runtime.
     * All three share one path and differ only in host.
     */
    public static String CC_CHECKUPDATE_URL = "https://mobile.vendor.example/dog-portal/check/14/";
    public static String CC_CHECKUPDATE_UAT_URL = "https://mobile.uat.vendor.example/dog-portal/check/14/";
    public static String CC_CHECKUPDATE_TEST_URL = "https://mobile.test.vendor.example/dog-portal/check/14/";

    /**
     * Environment codes run 0 to 2, with UAT at 2 and test at 1, although the URL fields list UAT
     * before test.
     */
    public static final int CC_ENV_PROD = 0;
    public static final int CC_ENV_TEST = 1;
    public static final int CC_ENV_UAT = 2;

    /**
     * Pre-extraction state codes run 0 to 3, with IDLE at 0 and FAILED at 3.
     */
    public static final int PREEXTRACT_STATE_IDLE = 0;
    public static final int PREEXTRACT_STATE_EXTRACTING = 1;
    public static final int PREEXTRACT_STATE_DONE = 2;
    public static final int PREEXTRACT_STATE_FAILED = 3;

    public static final String CC_LIB_PACKAGE_NAME = "com.ximalaya.cc.lib";
    public static final String CC_LIB_BUNDLE_NAME = "cocoslib";

    public static final String KEY_SCREEN_ORIENTATION = "orientation";
    public static final String ACTION_SET_ORIENTATION = "ACTION_SET_ORIENTATION";

    public static final String DOWNLOAD_TARGET_ROOT_PATH = "cocos_zip_root";

    /**
     * Download states start at 1, so a value of 0 matches none of them.
     */
    public static final int STATE_DOWNLOAD_RUNNING = 1;
    public static final int STATE_DOWNLOAD_OK = 2;
    public static final int STATE_DOWNLOAD_FAIL = 3;


    public static final String KEY_HOT_UPDATE_PRELOAD_ENABLE = "key_hot_update_preload_enable";


    public static final String KEY_DOWNLOAD_PROGRESS_VALUE = "key_preload_download_progress";
    public static final String ACTION_DOWNLOAD_PROGRESS = "ACTION_DOWNLOAD_PROGRESS";


    /**
     * These hold the same class and method names as the private constants in XMCCExceptionHelper.
     * Changing one pair does not change the other.
     */
    public static final String CC_LOG_CLASS_NAME = "org.vallefen.xmccengine.XMCCLogHelper";
    public static final String CC_LOG_METHOD_NAME = "handleSeExceptionCallback";

    public static final String KEY_HOT_UPDATE_CONFIG_CACHE = "key_hot_update_config_cache";
}
