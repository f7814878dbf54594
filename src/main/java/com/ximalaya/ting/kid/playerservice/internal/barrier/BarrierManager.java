/*
 * Keeps a set of playback barriers keyed by type and pauses the player while any barrier stands,
 * working through its own player handle on the local player manager. putBarrier stores a barrier
 * and pauses at once if the player is in its work loop. The state listener runs whenever the
 * player is in the work loop: it drops breakable barriers and pauses again if others remain.
 * removeBarrier resumes only when the last barrier goes and both it and the recorded pause cause
 * still allow resuming. start must run before putBarrier or removeBarrier, since both use the
 * handle it creates.
 */
package com.ximalaya.ting.kid.playerservice.internal.barrier;

import com.ximalaya.ting.kid.baseutils.Assert;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle;
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandleImpl;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerManager;
import com.ximalaya.ting.kid.playerservice.internal.proxy.PlayerManagerInterface;
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener;
import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarrierManager {

    private static final String TAG = BarrierManager.class.getSimpleName();

    private PlayerManagerInterface playerManagerInterface;

    private XPlayerHandle playerHandle;

    /**
     * The barrier blamed for the current pause; shouldDoResume consults it, and it is null when no
     * barrier holds the player.
     */
    private Barrier pauseCause;

    /**
     * One barrier per type: putting a barrier whose type is already present replaces the old one.
     */
    private Map<String, Barrier> type2Barrier = new HashMap<>();

    private PlayerStateListener playerStateListener = new PlayerStateListener() {
        @Override
        public void onPlayerStateChanged(PlayerState playerState) {
            if (!playerState.inWorkLoop()) {
                return;
            }
            clearBreakableBarriers();
            if (type2Barrier.size() != 0) {
                // HashMap order is unspecified, so the cause recorded here is whichever remaining
                // barrier the iterator yields first.
                setPauseCause(type2Barrier.values().iterator().next());
                Logger.d(TAG, "barriers exists after clear breakables, do pause...");
                playerHandle.pause();
            } else {
                setPauseCause(null);
            }
        }
    };

    public BarrierManager(PlayerManager playerManager) {
        this.playerManagerInterface = PlayerManagerInterface.asLocal(playerManager);
    }

    public void start() {
        stop();
        playerHandle = new XPlayerHandleImpl(playerManagerInterface);
        playerHandle.addPlayerStateListener(playerStateListener);
    }

    public void stop() {
        if (playerHandle != null) {
            playerHandle.release();
        }
    }

    public List<Barrier> getBarriers() {
        return new ArrayList<>(type2Barrier.values());
    }

    public Barrier getPauseCause() {
        return pauseCause;
    }

    private void setPauseCause(Barrier pauseCause) {
        Logger.d(TAG, "set pause cause: " + pauseCause);
        this.pauseCause = pauseCause;
    }

    public void putBarrier(Barrier barrier) {
        Assert.assertNotNull(barrier);
        // A TTL of zero means the resume window never closes; otherwise the TTL is in seconds, so
        // a TTL of 30 put at time t gives a deadline of t + 30000 ms.
        barrier.setResumeBefore(barrier.getResumeTtl() == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + barrier.getResumeTtl() * 1000);
        Logger.d(TAG, "put barrier: " + barrier);
        type2Barrier.put(barrier.getType(), barrier);
        if (playerHandle.getPlayerState().inWorkLoop()) {
            Logger.d(TAG, "player in work loop, do pause...");
            playerHandle.pause();
            setPauseCause(barrier);
        }
    }

    public void removeBarrier(String barrierType) {
        Assert.assertNotEmpty(barrierType);
        Barrier barrier = type2Barrier.get(barrierType);
        if (barrier == null) return;
        Logger.d(TAG, "remove barrier: " + barrier);
        type2Barrier.remove(barrierType);
        if (shouldDoResume(barrier)) {
            Logger.d(TAG, "barrier removed, do resume...");
            playerHandle.resume();
        }
    }

    /**
     * Resumes only if no barrier is left, the player is paused or pausing, and both the pause
     * cause and the removed barrier are resume-on-break with deadlines not yet passed; a barrier
     * put with TTL 30 and removed after 40 seconds therefore leaves the player paused.
     */
    private boolean shouldDoResume(Barrier removed) {
        if (type2Barrier.size() != 0) return false;
        PlayerState playerState = playerHandle.getPlayerState();
        if (!playerState.isPaused() && !playerState.isPausing()) return false;
        return pauseCause != null && pauseCause.isResumeOnBreak() && pauseCause.getResumeBefore() >= System.currentTimeMillis()
                && removed.isResumeOnBreak() && removed.getResumeBefore() >= System.currentTimeMillis();
    }

    private void clearBreakableBarriers() {
        if (type2Barrier.size() == 0) return;
        // Keys are collected first and removed afterwards because removing from a HashMap while
        // iterating its entry set would throw ConcurrentModificationException.
        List<String> barriersToRemove = new ArrayList<>();
        for (Map.Entry<String, Barrier> entry : type2Barrier.entrySet()) {
            if (entry.getValue().isBreakable()) {
                barriersToRemove.add(entry.getKey());
            }
        }
        for (String key : barriersToRemove) {
            Barrier removed = type2Barrier.remove(key);
            Logger.d(TAG, "remove breakable barrier: " + removed);
        }
    }
}
