/*
 * Chooses the Channel to use from a set of DataSources; implementations must never return null.
 */
package com.ximalaya.ting.kid.playerservice.context;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;

public interface PolicyCenter {

    @NonNull
    Channel resolve(@NonNull DataSources dataSources);

}
