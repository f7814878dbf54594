/*
 * Intermediate state that fetches the DataSources for a media item. Its task asks the skeleton's
 * media supplier, and the result moves the player to DataSourcesLoaded, while an error moves it to
 * Error. Pause, stop and new sources or schedules are accepted while the fetch runs.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class LoadingDataSources extends IntermediateState {

    public LoadingDataSources() {
        setTrigger(new StateTask<DataSources>() {

            @Override
            protected DataSources doInBackground(Media media) throws Throwable {
                // The Media is whatever the task is executed with; the supplier call is the only
                // work, and onFinished forwards its result unchanged.
                return sPlayerSkeleton.getMediaSupplier().getDataSources(media);
            }

            @Override
            protected void onFinished(DataSources dataSources) {
                sendEvent(EVENT_DATA_SOURCES_LOADED, dataSources);
            }
        });
    }

    @Override
    protected void onEvent(int event, Object data) {
        if (event == EVENT_DATA_SOURCES_LOADED) {
            sPlayerSkeleton.setState(new DataSourcesLoaded((DataSources) data));
            return;
        }

        if (event == EVENT_ERROR) {
            PlayerLogger.log("LoadingDataSources", data);
            // Error gets this state as its previous state, so retry is handed this same loading
            // state.
            sPlayerSkeleton.setState(new Error(this, (Throwable) data));
            return;
        }
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyLoadingDataSources(sPlayerSkeleton.getMedia());
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_LOADING_DATA_SOURCES;
    }

    @Override
    public void setSource(Media media) {
        StateHelper.setSourceAfterStop(media);
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        StateHelper.scheduleAfterStop(schedulingType);
    }

    @Override
    public void pause(boolean clearNotification) {
        StateHelper.pause(clearNotification);
    }

    @Override
    public void stop() {
        StateHelper.stop();
    }
}
