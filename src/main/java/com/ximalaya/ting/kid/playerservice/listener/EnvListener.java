package com.ximalaya.ting.kid.playerservice.listener;

import com.ximalaya.ting.kid.playerservice.model.Env;

/**
 * Hears Env changes: the changed key, or null when the whole Env was replaced.
 */
public interface EnvListener {

    void onEnvChanged(String key, Env env);
}
