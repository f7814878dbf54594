package app.player2;

import androidx.annotation.Nullable;

import app.live.LiveBufferConfig;

import com.google.android.exoplayer2.analytics.ExoPlayerProcessStore;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.n3_2;
import com.google.android.exoplayer2.trackselection.b_2;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.z1_2;
import com.ximalaya.ting.android.player.XMediaplayerImpl;
import com.ximalaya.ting.android.xmutil.Logger;

import k7.s0_2;
import k7.s_2;
import k7.t0_2;

import o6.j0_2;

/**
 * Decides when to keep loading and when playback may start, from buffered duration and the count
 * from allocator.b() against targetBufferBytes. configureBuffers can later replace the duration
 * thresholds.
 */
public class CustomLoadControl implements z1_2 {

    public int targetBufferBytes;
    public boolean continueLoading;
    public long backBufferDurationUs;
    public long minBufferUs;
    public long maxBufferUs;
    public long bufferForPlaybackUs;
    public  long bufferForPlaybackAfterRebufferUs;
    public  final boolean prioritizeTimeOverSizeThresholds;
    public final i7.j_2 allocator;    public final boolean retainBackBuffer;
    public boolean useLiveConfig = false;
    public long lastPrintTime = 0;
    public int skippedLogCount = 0;
    public String lastLogMessage = null;
    public final int targetBufferBytesConfig;
    public String debugInfo = null;
    public long lastUpdateTime = -1;


    /**
     * Arguments must satisfy bufferForPlayback and afterRebuffer >= 0, min >= both of them, max >=
     * min, and back buffer >= 0. Equal values pass. A violation throws IllegalArgumentException
     * before any field is set.
     */
    public CustomLoadControl(i7.j_2 allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs, int targetBufferBytes, boolean prioritizeTimeOverSizeThresholds, int backBufferDurationMs, boolean retainBackBuffer) {
        assertBufferOrder(bufferForPlaybackMs, 0, "bufferForPlaybackMs", "0");
        assertBufferOrder(bufferForPlaybackAfterRebufferMs, 0, "bufferForPlaybackAfterRebufferMs", "0");
        assertBufferOrder(minBufferMs, bufferForPlaybackMs, "minBufferMs", "bufferForPlaybackMs");
        assertBufferOrder(minBufferMs, bufferForPlaybackAfterRebufferMs, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        assertBufferOrder(maxBufferMs, minBufferMs, "maxBufferMs", "minBufferMs");
        assertBufferOrder(backBufferDurationMs, 0, "backBufferDurationMs", "0");
        this.allocator = allocator;
        this.minBufferUs = j_2.a((long)minBufferMs);
        this.maxBufferUs = j_2.a((long)maxBufferMs);
        this.bufferForPlaybackUs = j_2.a((long)bufferForPlaybackMs);
        this.bufferForPlaybackAfterRebufferUs = j_2.a((long)bufferForPlaybackAfterRebufferMs);
        // The raw value is kept so that h() and resetState can still tell the -1 "compute per
        // selection" case apart.
        this.targetBufferBytesConfig = targetBufferBytes;
        // Until h() runs with -1, the target is 13107200 bytes (12.5 MiB).
        this.targetBufferBytes = targetBufferBytes == -1 ? 13107200 : targetBufferBytes;
        this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds;
        this.backBufferDurationUs = j_2.a((long)backBufferDurationMs);
        this.retainBackBuffer = retainBackBuffer;
    }

    public static void checkBufferOrder(int value, int lessThan, String lessName, String greaterName) {
        assertBufferOrder(value, lessThan, lessName, greaterName);
    }

    public static void assertBufferOrder(int value, int minValue, String lessName, String greaterName) {
        Assertions.checkArgument(value >= minValue, lessName + " cannot be less than " + greaterName);
    }

    /**
     * Unknown track types throw IllegalArgumentException. Type -2 contributes nothing.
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
    public boolean a() {
        return this.retainBackBuffer;
    }

    @Override
    public void b() {
        this.resetState(true);
    }

    @Override
    public boolean c(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        boolean targetBufferSizeReached = this.allocator.b() >= this.targetBufferBytes;
        long minBufferUs = this.minBufferUs;
        long minBufferDurationUs;
        // Above 1x, the minimum is passed through s0_2.b0 with the speed and capped at
        // maxBufferUs. At 1x or slower it is used unchanged.
        if (playbackSpeed > 1.0F) {
            long mediaDurationMinBufferUs = s0_2.b0(minBufferUs, playbackSpeed);
            minBufferDurationUs = Math.min(mediaDurationMinBufferUs, this.maxBufferUs);
        } else {
            minBufferDurationUs = minBufferUs;
        }
        // Floor of 500000, which the log below calls 500 ms. Loading continues below it even when
        // minBufferUs is configured smaller.
        long minBufferDurationUsFinally = Math.max(minBufferDurationUs, 500000L);
        // Between the minimum and maxBufferUs, continueLoading keeps its previous value. This
        // gives hysteresis until resetState clears it.
        if (bufferedDurationUs < minBufferDurationUsFinally) {
            // With time prioritised, loading goes on past the byte target while under the minimum
            // duration.
            this.continueLoading = this.prioritizeTimeOverSizeThresholds || !targetBufferSizeReached;
            if (!this.continueLoading && bufferedDurationUs < 500000L) {
                s_2.i("CustomDefaultLoadControl","Target buffer size reached with less than 500ms of buffered media data.");
            }
        } else if (bufferedDurationUs >= this.maxBufferUs || targetBufferSizeReached) {
            this.continueLoading = false;
        }

        // Identical messages within 5000 ms are counted, not written, so this can run on every
        // call.
        logThrottled("customLoadControl shouldContinueLoading: " + this.continueLoading + ", targetBufferSizeReached: " + targetBufferSizeReached + ", prioritizeTimeOverSizeThresholds: " + this.prioritizeTimeOverSizeThresholds + ", state: " + this.getLoadingState(bufferedDurationUs));

        return this.continueLoading;
    }

    @Override
    public long d() {
        return this.backBufferDurationUs;
    }

    @Override
    public boolean e(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        // The buffered duration is rescaled by s0_2.g0 with the speed before it is compared.
        bufferedDurationUs = s0_2.g0(bufferedDurationUs, playbackSpeed);
        long minBufferDurationUs = rebuffering ? this.getMinBufferDurationUs() : this.bufferForPlaybackUs;
        boolean res;
        // A threshold of 0 allows starting immediately. Hitting the byte target also allows it,
        // unless time is prioritised.
        if (minBufferDurationUs > 0L && bufferedDurationUs < minBufferDurationUs && (this.prioritizeTimeOverSizeThresholds || this.allocator.b() < this.targetBufferBytes)) {
            res = false;
        }else {
            res = true;
        }
        // Snapshot of the last decision, overwritten on every call.
        lastUpdateTime = System.currentTimeMillis();
        debugInfo = "bufferedDurationUs: " + bufferedDurationUs + ", playbackSpeed: " + playbackSpeed + ", rebuffering: " + rebuffering + ", targetLiveOffsetUs: " + targetLiveOffsetUs + ", minBufferDurationUs: "+ minBufferDurationUs + ", prioritizeTimeOverSizeThresholds: " +  prioritizeTimeOverSizeThresholds + ", targetBufferBytes: " + targetBufferBytes + ", allocator.getTotalBytesAllocated(): " + allocator.b() + ", res: " + res;
        return res;
    }

    @Override
    public i7.b_2 f() {
        return this.allocator;
    }

    @Override
    public void g() {
        this.resetState(true);
    }

    @Override
    public void h( n3_2[] renderers,  j0_2 trackGroups,  b_2[] trackSelections) {
        // A fixed config keeps the target constant. With -1 it is recomputed from the current
        // selections, and either way it is handed to allocator.h.
        this.targetBufferBytes = this.targetBufferBytesConfig == -1 ? this.calculateTargetBufferBytes(renderers, trackSelections) : this.targetBufferBytesConfig;
        this.allocator.h(this.targetBufferBytes);
    }

    /**
     * trackSelectionArray must be at least renderers.length long. Only slots with a selection add
     * to the sum, and the result never drops below 13107200. Example: one type-3 renderer alone
     * gives 131072, raised to 13107200. Type 1 plus type 3 gives 13238272.
     */
    public int calculateTargetBufferBytes( n3_2[] renderers,  b_2[] trackSelectionArray) {
        int targetBufferSize = 0;
        String audioMimeType = "audio/" + t0_2.a;
        for(int i = 0; i < renderers.length; ++i) {
            b_2 x = trackSelectionArray[i];
            if (x != null) {
                // A selection whose format MIME equals "audio/" + t0_2.a counts 131072000
                // regardless of renderer type.
                targetBufferSize += x != null && x.m() != null && audioMimeType.equals(x.m().K) ? 131072000 : getTargetBufferBytesForType(renderers[i].getTrackType());
            }
        }
        return Math.max(13107200, targetBufferSize);
    }

    public final int getLoadingState(long bufferedDurationUs) {
        // Returns 0 above maxBufferUs, 2 below minBufferUs, and 1 otherwise, with both bounds
        // counting as 1.
        return bufferedDurationUs > this.maxBufferUs ? 0 : (bufferedDurationUs < this.minBufferUs ? 2 : 1);
    }

    /**
     * The live value is read on every call, so later LiveBufferConfig changes take effect without
     * reconfiguring.
     */
    public final long getMinBufferDurationUs() {
        return useLiveConfig
                ? j_2.a(LiveBufferConfig.getInstance().getRebufferMs())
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
     * A new or changed message is written at once. Repeats are only counted and are written at
     * most once per 5000 ms with the skip count. abs keeps a clock moved backwards from blocking
     * output.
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
     * Clears continueLoading so the hysteresis in c() starts over. b() and g() also reset the
     * allocator; onPrepared keeps it.
     */
    public final void resetState(boolean resetAllocator) {
        this.targetBufferBytes = this.targetBufferBytesConfig == -1 ? 13107200 : this.targetBufferBytesConfig;
        this.continueLoading = false;
        if (resetAllocator) {
            this.allocator.g();
        }
    }

    /**
     * Overwrites the thresholds from the constructor without its order checks. Live mode keeps min
     * 4000 >= after-rebuffer 2000 >= 100 as passed to j_2.a. For FLV types 1 and 3 the rebuffer
     * threshold is fixed; other types read LiveBufferConfig.
     */
    public void configureBuffers(boolean isLive, @XMediaplayerImpl.FlvType int flvType) {
        if (isLive) {
            // 直播
            minBufferUs = j_2.a(4000);
            maxBufferUs = j_2.a(30000);
            if (flvType == 1 || flvType == 3) {
                bufferForPlaybackUs = j_2.a(100);
                bufferForPlaybackAfterRebufferUs = j_2.a(200);
                useLiveConfig = false;
            } else {
                bufferForPlaybackUs = j_2.a(100);
                bufferForPlaybackAfterRebufferUs = j_2.a(2000);
                useLiveConfig = true;
            }
            backBufferDurationUs = j_2.a(100);
        } else {
            minBufferUs = j_2.a(300000);
            maxBufferUs = j_2.a(960000);
            bufferForPlaybackUs = j_2.a(2500);
            bufferForPlaybackAfterRebufferUs = j_2.a(5000);
            backBufferDurationUs = j_2.a(2500);
            useLiveConfig = false;
        }

        // Runs for non-live media too, so any earlier live rebuffer setting is cleared.
        LiveBufferConfig.getInstance().reset();

        ExoPlayerProcessStore.e(useLiveConfig);
    }

    /**
     * Stored as given; the caller must keep it at or above minBufferUs.
     */
    public void setMaxBufferUs(long maxBufferUs) {
        this.maxBufferUs = maxBufferUs;
    }

    /**
     * Defaults use min == max == 50000. targetBufferBytes -1 means the target is computed per
     * track selection.
     */
    public static final class Builder {
        @Nullable
        public i7.j_2 allocator;
        public int minBufferMs = 50000;
        public int maxBufferMs = 50000;
        public int bufferForPlaybackMs = 2500;
        public int bufferForPlaybackAfterRebufferMs = 5000;
        public int targetBufferBytes = -1;
        public boolean prioritizeTimeOverSizeThresholds = false;
        public int backBufferDurationMs = 0;
        public boolean retainBackBufferFromKeyframe = false;
        /**
         * Single use: setters and build throw IllegalStateException once build has run.
         */
        public boolean built;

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
                // A default allocator is created only when none was supplied.
                this.allocator = new i7.j_2(true, 65536);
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
