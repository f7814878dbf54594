/*
 * One callback, handed the new Configuration each time the configuration changes.
 */
package com.ximalaya.ting.kid.playerservice.listener;

import com.ximalaya.ting.kid.playerservice.model.config.Configuration;

/**
 * Hears configuration changes.
 */
public interface ConfigurationListener {

    void onConfigurationChanged(Configuration configuration);
}
