/*
 * Implements ExoPlayer's LoadControl, the policy the player asks about buffering. The constructor
 * checks 0 <= bufferForPlayback <= min <= max, with after-rebuffer also <= min, and stores every
 * threshold in microseconds. onTracksSelected fixes the byte target and passes it to the shared
 * DefaultAllocator. shouldContinueLoading and shouldStartPlayback then compare buffered time with
 * the thresholds and allocated bytes with that target. onPrepared, onStopped and onReleased go
 * through resetState, and configureBuffers swaps in live or on-demand presets. Builder fills in
 * defaults and creates the allocator when none is given.
 */
package app.player2;

import androidx.annotation.Nullable;

import app.live.LiveBufferConfig;

import com.google.android.exoplayer2.analytics.ExoPlayerProcessStore;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.ximalaya.ting.android.player.XMediaplayerImpl;
import com.ximalaya.ting.android.xmutil.Logger;

import k7.t0_2;

/**
 * Decides when to keep loading and when playback may start, from buffered duration and the count
 * from allocator.getTotalBytesAllocated() against targetBufferBytes. configureBuffers can later replace the duration
 * thresholds.
 */
public class CustomLoadControl implements LoadControl {

    public int targetBufferBytes;
    /**
     * Holds the last loading decision. Between the minimum and maxBufferUs, with the byte target
     * unmet, shouldContinueLoading leaves it unchanged. Loading that stopped at the top therefore
     * stays off until the buffer drops below the minimum or resetState clears it.
     */
    public boolean continueLoading;
    public long backBufferDurationUs;
    public long minBufferUs;
    public long maxBufferUs;
    public long bufferForPlaybackUs;
    public  long bufferForPlaybackAfterRebufferUs;
    /**
     * When true, time wins over size: below the minimum, loading continues and playback waits even
     * after the byte target is reached.
     */
    public  final boolean prioritizeTimeOverSizeThresholds;
    public final DefaultAllocator allocator;    public final boolean retainBackBuffer;
    /**
     * Set by configureBuffers. When true, the rebuffer threshold is read from LiveBufferConfig on
     * each call instead of from bufferForPlaybackAfterRebufferUs.
     */
    public boolean useLiveConfig = false;
    /**
     * lastPrintTime, skippedLogCount and lastLogMessage are the running state of logThrottled.
     */
    public long lastPrintTime = 0;
    public int skippedLogCount = 0;
    public String lastLogMessage = null;
    /**
     * -1 means the byte target is computed from each track selection; any other value is used as
     * given.
     */
    public final int targetBufferBytesConfig;
    /**
     * debugInfo and lastUpdateTime record the inputs and result of the latest shouldStartPlayback
     * call, along with its wall-clock time in milliseconds.
     */
    public String debugInfo = null;
    public long lastUpdateTime = -1;


    /**
     * A failed order check throws IllegalArgumentException through Assertions.checkArgument.
     * Unlike the Builder, this also rejects a negative back-buffer duration.
     */
    public CustomLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs, int targetBufferBytes, boolean prioritizeTimeOverSizeThresholds, int backBufferDurationMs, boolean retainBackBuffer) {
        assertBufferOrder(bufferForPlaybackMs, 0, "bufferForPlaybackMs", "0");
        assertBufferOrder(bufferForPlaybackAfterRebufferMs, 0, "bufferForPlaybackAfterRebufferMs", "0");
        assertBufferOrder(minBufferMs, bufferForPlaybackMs, "minBufferMs", "bufferForPlaybackMs");
        assertBufferOrder(minBufferMs, bufferForPlaybackAfterRebufferMs, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        assertBufferOrder(maxBufferMs, minBufferMs, "maxBufferMs", "minBufferMs");
        assertBufferOrder(backBufferDurationMs, 0, "backBufferDurationMs", "0");
        this.allocator = allocator;
        this.minBufferUs = C.msToUs((long)minBufferMs);
        this.maxBufferUs = C.msToUs((long)maxBufferMs);
        this.bufferForPlaybackUs = C.msToUs((long)bufferForPlaybackMs);
        this.bufferForPlaybackAfterRebufferUs = C.msToUs((long)bufferForPlaybackAfterRebufferMs);
        // The raw value is kept so that onTracksSelected and resetState can still tell the -1 "compute per
        // selection" case apart.
        this.targetBufferBytesConfig = targetBufferBytes;
        // Until onTracksSelected runs with -1, the target is 13107200 bytes (12.5 MiB).
        this.targetBufferBytes = targetBufferBytes == -1 ? 13107200 : targetBufferBytes;
        this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds;
        this.backBufferDurationUs = C.msToUs((long)backBufferDurationMs);
        this.retainBackBuffer = retainBackBuffer;
    }

    /**
     * Runs the same check as assertBufferOrder; the Builder calls it under this name.
     */
    public static void checkBufferOrder(int value, int lessThan, String lessName, String greaterName) {
        assertBufferOrder(value, lessThan, lessName, greaterName);
    }

    /**
     * Passes when value >= minValue, so equal thresholds are allowed. A failure message reads like
     * "minBufferMs cannot be less than bufferForPlaybackMs".
     */
    public static void assertBufferOrder(int value, int minValue, String lessName, String greaterName) {
        Assertions.checkArgument(value >= minValue, lessName + " cannot be less than " + greaterName);
    }

    /**
     * Per-renderer byte budget for calculateTargetBufferBytes. Type 2 gives 131072000 (125 MiB),
     * type 1 gives 13107200 (12.5 MiB) and type 0 gives 144310272 (137.625 MiB). Types 3, 5 and 6
     * give 131072 (128 KiB), -2 gives nothing, and any other type throws IllegalArgumentException.
     */
    public static int getTargetBufferBytesForType(int trackType) {
        switch (trackType) {
            case -2:
                return 0;
            case 0:
                return 144310272;
            case 1:
                return 13107200;
            case 2:
                return 131072000;
            case 3:
            case 5:
            case 6:
                return 131072;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return this.retainBackBuffer;
    }

    @Override
    public void onStopped() {
        this.resetState(true);
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        boolean targetBufferSizeReached = this.allocator.getTotalBytesAllocated() >= this.targetBufferBytes;
        long minBufferUs = this.minBufferUs;
        long minBufferDurationUs;
        // Above 1x, the minimum is passed through Util.getMediaDurationForPlayoutDuration with the speed and capped at
        // maxBufferUs. At 1x or slower it is used unchanged.
        if (playbackSpeed > 1.0F) {
            long mediaDurationMinBufferUs = Util.getMediaDurationForPlayoutDuration(minBufferUs, playbackSpeed);
            minBufferDurationUs = Math.min(mediaDurationMinBufferUs, this.maxBufferUs);
        } else {
            minBufferDurationUs = minBufferUs;
        }
        // A floor of 500000 us (0.5 s) applies, so even with minBufferUs 0, loading goes on until
        // half a second is buffered unless size alone stops it. Example: minBufferUs of 50 s at
        // speed 2.0 becomes 100 s of media time, which is then capped at a 50 s maxBufferUs.
        long minBufferDurationUsFinally = Math.max(minBufferDurationUs, 500000L);
        if (bufferedDurationUs < minBufferDurationUsFinally) {
            this.continueLoading = this.prioritizeTimeOverSizeThresholds || !targetBufferSizeReached;
            // This only warns; loading still stops when the byte target is hit with under 0.5 s
            // buffered.
            if (!this.continueLoading && bufferedDurationUs < 500000L) {
                Log.w("CustomDefaultLoadControl","Target buffer size reached with less than 500ms of buffered media data.");
            }
        } else if (bufferedDurationUs >= this.maxBufferUs || targetBufferSizeReached) {
            this.continueLoading = false;
        }

        // logThrottled collapses repeated identical messages, so this line can run on every call.
        logThrottled("customLoadControl shouldContinueLoading: " + this.continueLoading + ", targetBufferSizeReached: " + targetBufferSizeReached + ", prioritizeTimeOverSizeThresholds: " + this.prioritizeTimeOverSizeThresholds + ", state: " + this.getLoadingState(bufferedDurationUs));

        return this.continueLoading;
    }

    @Override
    public long getBackBufferDurationUs() {
        return this.backBufferDurationUs;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        // The buffered duration is rescaled by Util.getPlayoutDurationForMediaDuration with the speed before it is compared.
        bufferedDurationUs = Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed);
        // Rebuffering uses getMinBufferDurationUs and a first start uses bufferForPlaybackUs. A
        // threshold of 0 lets playback start at once.
        long minBufferDurationUs = rebuffering ? this.getMinBufferDurationUs() : this.bufferForPlaybackUs;
        boolean res;
        // Playback waits only while the buffer is short and either time is prioritized or the
        // allocator is below the byte target. Example: with a threshold of 2500000, 1000000
        // buffered and prioritize false, the result is false while allocated bytes stay under the
        // target and true once the target is reached.
        if (minBufferDurationUs > 0L && bufferedDurationUs < minBufferDurationUs && (this.prioritizeTimeOverSizeThresholds || this.allocator.getTotalBytesAllocated() < this.targetBufferBytes)) {
            res = false;
        }else {
            res = true;
        }
        lastUpdateTime = System.currentTimeMillis();
        debugInfo = "bufferedDurationUs: " + bufferedDurationUs + ", playbackSpeed: " + playbackSpeed + ", rebuffering: " + rebuffering + ", targetLiveOffsetUs: " + targetLiveOffsetUs + ", minBufferDurationUs: "+ minBufferDurationUs + ", prioritizeTimeOverSizeThresholds: " +  prioritizeTimeOverSizeThresholds + ", targetBufferBytes: " + targetBufferBytes + ", allocator.getTotalBytesAllocated(): " + allocator.getTotalBytesAllocated() + ", res: " + res;
        return res;
    }

    @Override
    public Allocator getAllocator() {
        return this.allocator;
    }

    @Override
    public void onReleased() {
        this.resetState(true);
    }

    @Override
    public void onTracksSelected( Renderer[] renderers,  TrackGroupArray trackGroups,  ExoTrackSelection[] trackSelections) {
        // A fixed config keeps the target constant. With -1 it is recomputed from the current
        // selections, and either way it is handed to allocator.setTargetBufferSize.
        this.targetBufferBytes = this.targetBufferBytesConfig == -1 ? this.calculateTargetBufferBytes(renderers, trackSelections) : this.targetBufferBytesConfig;
        this.allocator.setTargetBufferSize(this.targetBufferBytes);
    }

    /**
     * Adds getTargetBufferBytesForType for each renderer that has a selection, reading
     * trackSelectionArray at the renderer's index. A selection whose format has the sample MIME
     * type built from t0_2.a counts 131072000, whatever the renderer type. Example: a type 2 and a
     * type 1 renderer, both selected with other MIME types, give 144179200. With no selections,
     * the sum of 0 is raised to 13107200.
     */
    public int calculateTargetBufferBytes( Renderer[] renderers,  ExoTrackSelection[] trackSelectionArray) {
        int targetBufferSize = 0;
        String audioMimeType = "audio/" + t0_2.a;
        for(int i = 0; i < renderers.length; ++i) {
            ExoTrackSelection x = trackSelectionArray[i];
            if (x != null) {
                targetBufferSize += x != null && x.getSelectedFormat() != null && audioMimeType.equals(x.getSelectedFormat().sampleMimeType) ? 131072000 : getTargetBufferBytesForType(renderers[i].getTrackType());
            }
        }
        return Math.max(13107200, targetBufferSize);
    }

    /**
     * Returns 0 above maxBufferUs, 2 below minBufferUs and 1 in between; shouldContinueLoading
     * puts it in its log line.
     */
    public final int getLoadingState(long bufferedDurationUs) {
        return bufferedDurationUs > this.maxBufferUs ? 0 : (bufferedDurationUs < this.minBufferUs ? 2 : 1);
    }

    /**
     * Read on every rebuffer check, so LiveBufferConfig changes take effect without another
     * configureBuffers call.
     */
    public final long getMinBufferDurationUs() {
        return useLiveConfig
                ? C.msToUs(LiveBufferConfig.getInstance().getRebufferMs())
                : this.bufferForPlaybackAfterRebufferUs;
    }

    public int getTargetBufferBytes() {
        return this.targetBufferBytes;
    }

    @Override
    public void onPrepared() {
        this.resetState(false);
    }

    /**
     * A null message is ignored, and a new message is written at once with the skip count reset. A
     * repeat is written again, tagged with how many copies were skipped, only after more than 5000
     * ms since the last write; Math.abs lets a backward clock jump trigger that too. Example: the
     * same text every 100 ms is written at 0 ms, then at 5100 ms with skip 50. Two alternating
     * messages are written every time, since only the last text is kept.
     */
    public final void logThrottled(String s) {
        if (s == null){
            return;
        }
        long curTime = System.currentTimeMillis();
        if (!s.equals(lastLogMessage)) {
            lastPrintTime = curTime;
            // 首次
            skippedLogCount = 0;
            lastLogMessage = s;
            Logger.logToFile(s);
            return;
        }
        if(Math.abs(curTime - lastPrintTime) > 5000) {
            String newLog = s + "---skip " + skippedLogCount + ", mLastPrintTime=" + lastPrintTime + ", curTime=" + curTime;
            Logger.logToFile(newLog);
            lastPrintTime = curTime;
            skippedLogCount = 0;
            lastLogMessage = s;
        } else {
            skippedLogCount++;
        }
    }

    /**
     * Clears continueLoading so the hysteresis in shouldContinueLoading starts over. onStopped and onReleased also reset the
     * allocator; onPrepared keeps it.
     */
    public final void resetState(boolean resetAllocator) {
        // Restores the pre-selection target (12.5 MiB when configured as -1), which holds until
        // the next onTracksSelected.
        this.targetBufferBytes = this.targetBufferBytesConfig == -1 ? 13107200 : this.targetBufferBytesConfig;
        this.continueLoading = false;
        if (resetAllocator) {
            this.allocator.reset();
        }
    }

    /**
     * Overwrites the thresholds from the constructor without its order checks. Live mode keeps min
     * 4000 >= after-rebuffer 2000 >= 100 as passed to C.msToUs. For FLV types 1 and 3 the rebuffer
     * threshold is fixed; other types read LiveBufferConfig.
     */
    public void configureBuffers(boolean isLive, @XMediaplayerImpl.FlvType int flvType) {
        if (isLive) {
            // 直播
            minBufferUs = C.msToUs(4000);
            maxBufferUs = C.msToUs(30000);
            if (flvType == 1 || flvType == 3) {
                bufferForPlaybackUs = C.msToUs(100);
                bufferForPlaybackAfterRebufferUs = C.msToUs(200);
                useLiveConfig = false;
            } else {
                bufferForPlaybackUs = C.msToUs(100);
                bufferForPlaybackAfterRebufferUs = C.msToUs(2000);
                useLiveConfig = true;
            }
            // Both live branches keep 100 ms of back buffer.
            backBufferDurationUs = C.msToUs(100);
        } else {
            // The on-demand preset is a 300 s minimum, a 960 s maximum, 2.5 s to start, 5 s after
            // a rebuffer and a 2.5 s back buffer.
            minBufferUs = C.msToUs(300000);
            maxBufferUs = C.msToUs(960000);
            bufferForPlaybackUs = C.msToUs(2500);
            bufferForPlaybackAfterRebufferUs = C.msToUs(5000);
            backBufferDurationUs = C.msToUs(2500);
            useLiveConfig = false;
        }

        // LiveBufferConfig is reset in both modes, after useLiveConfig is settled. That flag is
        // then passed to ExoPlayerProcessStore.e.
        LiveBufferConfig.getInstance().reset();

        ExoPlayerProcessStore.e(useLiveConfig);
    }

    /**
     * Stored as given, in microseconds. shouldContinueLoading, getLoadingState and the speed cap
     * read it on their next call.
     */
    public void setMaxBufferUs(long maxBufferUs) {
        this.maxBufferUs = maxBufferUs;
    }

    /**
     * Defaults are 50 s minimum and maximum, 2.5 s to start, 5 s after a rebuffer, a per-selection
     * byte target (-1) and no back buffer. Each Builder can build only once.
     */
    public static final class Builder {
        @Nullable
        public DefaultAllocator allocator;
        public int minBufferMs = 50000;
        public int maxBufferMs = 50000;
        public int bufferForPlaybackMs = 2500;
        public int bufferForPlaybackAfterRebufferMs = 5000;
        public int targetBufferBytes = -1;
        public boolean prioritizeTimeOverSizeThresholds = false;
        public int backBufferDurationMs = 0;
        public boolean retainBackBufferFromKeyframe = false;
        public boolean built;

        /**
         * Applies the constructor's order checks before storing anything, and throws
         * IllegalStateException once build has run.
         */
        public final Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
            Assertions.checkState(!this.built);
            CustomLoadControl.checkBufferOrder(bufferForPlaybackMs, 0, "bufferForPlaybackMs", "0");
            CustomLoadControl.checkBufferOrder(bufferForPlaybackAfterRebufferMs, 0, "bufferForPlaybackAfterRebufferMs", "0");
            CustomLoadControl.checkBufferOrder(minBufferMs, bufferForPlaybackMs, "minBufferMs", "bufferForPlaybackMs");
            CustomLoadControl.checkBufferOrder(minBufferMs, bufferForPlaybackAfterRebufferMs, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
            CustomLoadControl.checkBufferOrder(maxBufferMs, minBufferMs, "maxBufferMs", "minBufferMs");
            this.minBufferMs = minBufferMs;
            this.maxBufferMs = maxBufferMs;
            this.bufferForPlaybackMs = bufferForPlaybackMs;
            this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
            return this;
        }

        public final CustomLoadControl build() {
            Assertions.checkState(!this.built);
            this.built = true;
            if (this.allocator == null) {
                // The first argument true makes the allocator trim on reset, and segments are
                // 65536 bytes each.
                this.allocator = new DefaultAllocator(true, 65536);
            }

            return new CustomLoadControl(
                    this.allocator,
                    this.minBufferMs,
                    this.maxBufferMs,
                    this.bufferForPlaybackMs,
                    this.bufferForPlaybackAfterRebufferMs,
                    this.targetBufferBytes,
                    this.prioritizeTimeOverSizeThresholds,
                    this.backBufferDurationMs,
                    this.retainBackBufferFromKeyframe);
        }
    }
}
