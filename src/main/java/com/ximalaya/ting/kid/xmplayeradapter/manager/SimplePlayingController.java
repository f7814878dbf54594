/*
 * Minimal controller that keeps the player moving through its queue. Setting a source or finishing
 * a media schedules the next one, and a scheduled media loads its data sources. The policy center
 * resolves those to a channel, and a loaded channel starts playing. There is no error handling, no
 * network barrier and no configuration change, and onStart and onStop do nothing.
 */
package com.ximalaya.ting.kid.xmplayeradapter.manager;

import com.ximalaya.ting.kid.playerservice.context.PlayingController;
import com.ximalaya.ting.kid.playerservice.context.PolicyCenter;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

public class SimplePlayingController extends PlayingController {

    private static final String TAG = "SimplePlayingController";

    private PolicyCenter policyCenter;

    public SimplePlayingController(PolicyCenter policyCenter) {
        this.policyCenter = policyCenter;
    }

    @Override
    protected void onSourceSet(Media media) {
        playerHandle.schedule(SchedulingType.NEXT);
    }

    @Override
    protected void onDataSourcesLoaded(Media media, DataSources dataSources) {
        Channel channel = policyCenter.resolve(dataSources);
        playerHandle.loadChannel(channel);
    }

    @Override
    protected void onChannelLoaded(Media media, Channel channel) {
        playerHandle.play();
    }

    @Override
    protected void onScheduled(Media media) {
        playerHandle.loadDataSources();
    }

    @Override
    public void onComplete(Media media) {
        // Advances after every completion, picture books included.
        playerHandle.schedule(SchedulingType.NEXT);
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onStop() {

    }
}
