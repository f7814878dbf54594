/*
 * Supplies the player adapter with its dependencies: a service manager, a player logger, an HTTP
 * client and a data source transformer. Implementations decide where each one comes from.
 */
package com.ximalaya.ting.kid.xmplayeradapter;

import com.ximalaya.ting.kid.domain.service.ServiceManager;
import com.ximalaya.ting.kid.playerservice.context.DataSourceTransformer;
import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;

import okhttp3.OkHttpClient;

public interface PlayerAdapterContextProvider {

    ServiceManager provideServiceManager();

    PlayerLogger providePlayerLogger();

    OkHttpClient provideOkHttpClient();

    DataSourceTransformer provideDataSourceTransformer();
}
