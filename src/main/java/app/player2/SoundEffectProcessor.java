/*
 * Plugs a sound-effect Pipeline into the player's audio chain as a BaseAudioProcessor, passing
 * audio through unchanged whenever the pipeline is not ready or the encoding is unsupported.
 * setConfigJsonTemplate marks the config as changed. The next queueInput then calls configPipeline
 * to create, initialize and configure the pipeline. While working, queueInput pushes input in
 * chunks of up to 1024 bytes, stamped with a running timestamp, and pulls processed PCM into the
 * output buffer. At end of stream, and whenever releasePipeline runs, the pipeline is drained with
 * an end-of-stream push into pooled 1024-byte arrays before being released. checkSkippedDuration
 * compares consecutive pull timestamps to count samples the pipeline skipped.
 */
package app.player2;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.BaseAudioProcessor;
import com.ximalaya.audalgs.hisound.Pipeline;
import com.ximalaya.audalgs.hisound.PullInfo;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;
import com.ximalaya.ting.android.xmutil.Logger;

import app.datasource.DataSourceInterceptor;

import common.DnsListener;
import common.Scheduler;

import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import util.StreamHelper;

import soundeffect.SoundEffectCallback;
import soundeffect.SoundEffectConfigManager;
import soundeffect.SoundEffectConfigModel;

//音效处理器
public class SoundEffectProcessor extends BaseAudioProcessor {
    private static final String TAG = "SoundEffectProcessorV6";
    /**
     * Static, so the value read in the most recent constructor applies to every instance.
     */
    public static boolean debugLog;
    /**
     * Set in onConfigure and returned unchanged, so the output format always equals the input
     * format.
     */
    public AudioProcessor.AudioFormat audioFormat;
    public SoundEffectConfigModel configModel;
    public Pipeline pipeline = null;
    /**
     * Set by a successful setConfigJsonTemplate and consumed by the next queueInput.
     */
    public boolean configChanged = false;
    public boolean effectWorking = false;
    /**
     * Set by markNeedEmpty. The next queueInput resets the timestamps and, if working, seeks the
     * pipeline.
     */
    public boolean needEmpty = false;
    /**
     * Set at end of stream unless skipNextEndOfStream was called. It forces a full re-init on the
     * next input.
     */
    public boolean needReconfigure = false;
    public boolean skipEndOfStream = false;
    public boolean needResetOnConfigure = false;
    /**
     * True only after configPipeline has reinitialized modules and restarted playback without
     * error. isSoundEffectWorking also needs a non-null pipeline.
     */
    public boolean pipelineReady = false;
    public float volumeGain = 0.0f;
    /**
     * Running position of pushed audio in seconds. It is multiplied by 1e9 when passed to the
     * pipeline.
     */
    public double pushTimeStamp = 0.0d;
    public long skippedSampleCount = 0L; // 跳过样本数
    public double mLastPullTimeStamp = 0.0d; // 上次pull到的数据的时间戳
    public int mLastPullSampleCount = 0; // 上次pull到的数据的样本数
    /**
     * PCM drained from a released pipeline, emitted ahead of the next input when no pipeline
     * exists. remainBufferBytesLength is its valid byte count.
     */
    public final List<byte[]> remainBuffers = new LinkedList<>();
    public int remainBufferBytesLength = 0;
    public float configScale = 1.0f;
    public final long nanosPerSecond = 1000000000L;
    /**
     * Shape byte[1][1024]. Only row 0 is filled, which caps each push chunk and each pull at 1024
     * bytes.
     */
    public final byte[][] inputFrames = (byte[][]) Array.newInstance(byte.class, 1, 1024);
    public final byte[][] outputFrames = (byte[][]) Array.newInstance(byte.class, 1, 1024);
    /**
     * Free 1024-byte arrays, zeroed by recycle and handed out again by obtainBuffer.
     */
    public final List<byte[]> bufferPool = new LinkedList<>();
    public final DataSourceInterceptor interceptor;
    public final SoundEffectCallback callback;
    public final SoundEffectConfigManager configManager;

    @NonNull
    public final byte[] obtainBuffer() {
        if (this.bufferPool.size() <= 0) {
            return new byte[1024];
        }
        List<byte[]> list = this.bufferPool;
        return list.remove(list.size() - 1);
    }

    //收到DataSourceInterceptor和播放回调作为成员变量
    public SoundEffectProcessor(DataSourceInterceptor dataSourceInterceptor, SoundEffectCallback callback) {
        this.interceptor = dataSourceInterceptor;
        this.callback = callback;
        this.configManager = new SoundEffectConfigManager();

        //DEBUG
        String property = Scheduler.getProperty("debug.xmly.soundeffectLog", "-1");
        debugLog = "1".equals(property);
    }

    public float getConfigScale() {
        return this.configScale;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public AudioProcessor.AudioFormat onConfigure(AudioProcessor.AudioFormat newAudioFormat) throws AudioProcessor.UnhandledAudioFormatException {
        Logger.d(TAG, "onConfigure: " + newAudioFormat + newAudioFormat.encoding);
        this.audioFormat = newAudioFormat; //播放器实际的解码格式
        this.pipelineReady = false;
        this.configChanged = false;
        this.needReconfigure = false;
        if (this.needResetOnConfigure) {
            this.needResetOnConfigure = false;
            releasePipeline();
            resetPipeline(true);
            configPipeline(true, true, true);
        } else {
            resetPipeline(true);
        }
        return this.audioFormat;
    }

    @Override
    public void onFlush() {
        Logger.d(TAG, "onFlush: ");
        super.onFlush();
    }

    @Override
    public void onReset() {
        Logger.d(TAG, "SoundEffectProcessor onReset: ");
        super.onReset();
        if (this.pipeline != null) {
            try {
                this.pipeline.stop();
                this.pipeline.release();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "onReset error", e);
            } finally {
                this.pipeline = null;
            }
        }
        resetPipeline(true);
    }

    @Override
    public void queueInput(ByteBuffer inputByteBuffer) {
        if (!inputByteBuffer.hasRemaining()) {
            return;
        }
        if (debugLog) {
            Logger.d(TAG, "queueInput: " + inputByteBuffer.remaining());
        }
        ByteBuffer byteBuffer = null;
        if (this.configChanged || this.needReconfigure) {
            Logger.d(TAG, "queueInput, configPipeline");
            if (this.configChanged) {
                // A config change re-inits only when the pipeline is not ready. Otherwise it just
                // reapplies the module config to the running pipeline.
                boolean needInit = !this.pipelineReady;
                configPipeline(needInit, false, false);
            } else if (this.needReconfigure) {
                configPipeline(true, false, false);
                // With the flag on, which is the default, only the timestamps are cleared. With it
                // off, resetPipeline also clears readiness and the config model.
                if (this.interceptor != null && this.interceptor.getBooleanConfig("hisound_reset_pipeline_for_change_tempo", true)) {
                    uninitialize(false);
                } else {
                    resetPipeline(false);
                }
            }
            this.configChanged = false;
            this.needReconfigure = false;

            // 管线不可用时，先输出之前从管线取出的剩余数据
            if (this.pipeline == null) {
                Logger.i(TAG, "remainBufferBytesLength: " + this.remainBufferBytesLength);
                byteBuffer = replaceOutputBuffer(this.remainBufferBytesLength + inputByteBuffer.remaining());
                fillOutputBuffer(byteBuffer, this.remainBufferBytesLength, this.remainBuffers);
                this.remainBuffers.clear();
                this.remainBufferBytesLength = 0;
            }
        }
        int position = inputByteBuffer.position();
        int limit = inputByteBuffer.limit();
        int remaining = inputByteBuffer.remaining();
        // 仅支持的 PCM 编码才交给音效管线处理
        AudioProcessor.AudioFormat format = this.audioFormat;
        boolean supportedEncoding;
        if (format != null) {
            int encoding = format.encoding;
            // Only these four PCM encodings go to the pipeline. Any other encoding passes through
            // untouched.
            supportedEncoding = (encoding == C.ENCODING_PCM_8BIT || encoding == C.ENCODING_PCM_16BIT || encoding == C.ENCODING_PCM_FLOAT) || encoding == C.ENCODING_PCM_32BIT;
        } else {
            supportedEncoding = false;
        }
        boolean working = isSoundEffectWorking() && supportedEncoding;
        this.effectWorking = working;
        if (debugLog) {
            Logger.d(TAG, "queueInput11: " + working + ", " + supportedEncoding + ", format=" + this.audioFormat + "inputBuffer.position()=" + position + ",inputBuffer.limit()=" + limit + ",inputBuffer.remaining()=" + remaining);
        }
        if (!working) {
            // 音效不工作时直接透传
            if (this.needEmpty) {
                uninitialize(true);
                this.needEmpty = false;
            }
            if (byteBuffer == null) {
                byteBuffer = replaceOutputBuffer(inputByteBuffer.remaining());
            }
            // Copies the whole remaining input after any saved pipeline output, then marks the
            // input consumed and flips the output for reading.
            byteBuffer.put(inputByteBuffer);
            ((Buffer) inputByteBuffer).position(limit);
            ((Buffer) byteBuffer).flip();
            return;
        }
        if (byteBuffer == null) {
            byteBuffer = replaceOutputBuffer(inputByteBuffer.remaining());
        }
        // uninitialize(true) has just set pushTimeStamp to 0, so the seek below always targets
        // position 0.
        if (this.needEmpty) {
            try {
                uninitialize(true);
                Logger.i(TAG, "seek, mPushTimeStamp: " + this.pushTimeStamp);
                if (working && this.pipeline != null) {
                    this.pipeline.pause();
                    this.pipeline.seek((long) (this.pushTimeStamp * 1.0E9d));
                    this.pipeline.play();
                    Logger.i(TAG, "mPipeline mNeedEmpty pause & play");
                } else {
                    Logger.e(TAG, "mPipeline == null when empty");
                }
                this.needEmpty = false;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "queueInput error", e);
            }
        }
        int sumConsumedSize = 0;
        int sumProducedSize = 0;
        // Pushes and pulls alternate per chunk. Example: 2500 input bytes are pushed as 1024, 1024
        // and 452.
        while (sumConsumedSize < remaining) {
            try {
                // 1. 输出缓冲区满了则扩容
                if (byteBuffer.remaining() == 0) {
                    byte[] content = new byte[byteBuffer.capacity()];
                    byte[] array = byteBuffer.array();
                    System.arraycopy(array, 0, content, 0, byteBuffer.capacity());
                    byteBuffer = replaceOutputBuffer(byteBuffer.capacity() * 2);
                    byteBuffer.put(content);
                }

                // 2.
                int consumeSize = 1024; // 消费时大小
                if (sumConsumedSize + consumeSize > remaining) {
                    consumeSize = remaining - sumConsumedSize;
                }

                // 3. 推入管线
                inputByteBuffer.get(this.inputFrames[0], 0, consumeSize);
                AudioProcessor.AudioFormat pushFormat = this.audioFormat;
                // The pipeline takes frame counts. With 16-bit stereo the frame size is 4, so a
                // 1024-byte chunk is 256 frames.
                int frameSize = StreamHelper.pcmFrameSize(pushFormat.encoding, pushFormat.channelCount);
                this.pipeline.pushPcm(this.inputFrames, 0, consumeSize / frameSize, (long) (this.pushTimeStamp * 1.0E9d));
                if (debugLog) {
                    Logger.d("SoundEffectSdk", "SoundEffectProcessor queueInput consumedSize: " + consumeSize + ", frameSize=" + frameSize);
                }

                // 4.
                sumConsumedSize += consumeSize;

                // 5.
                ((Buffer) inputByteBuffer).position(position + sumConsumedSize);

                // 6.
                int outputSize = Math.min(byteBuffer.remaining(), this.outputFrames[0].length);

                // 7.
                int sampleCount = consumeSize / frameSize;
                AudioProcessor.AudioFormat currentFormat = this.audioFormat;
                int sampleRate = currentFormat.sampleRate;
                // Advances by the duration of the pushed frames. Example: 256 frames at 44100 Hz
                // add about 0.0058 s.
                this.pushTimeStamp += (sampleCount * 1.0F) / sampleRate;

                // Integer divisions happen before the double math. Example: 1024 bytes, 2
                // channels, bytesPerFrame 4 gives 1024/2/4/32 = 4, then 4 × 1e10 / 44100 ≈ 907029.
                // A 100-byte chunk gives 0 and falls back to 100000.
                long pullTimeout = (long) (consumeSize / currentFormat.channelCount / currentFormat.bytesPerFrame / 32 * 1E10 / sampleRate);
                if (pullTimeout == 0L) {
                    pullTimeout = 100000L;
                }

                // When the output is full, the pull is skipped and the next iteration grows the
                // buffer first.
                if (outputSize != 0) {
                    // 8. 从管线取出处理后的数据
                    PullInfo pullInfo = this.pipeline.pullPcm(this.outputFrames, 0, outputSize / frameSize, pullTimeout);
                    // Keeps pulling until the pipeline returns nothing or the output fills. Each
                    // pull asks for at most one 1024-byte row of frames.
                    while (pullInfo != null && pullInfo.getNumSamples() > 0) {
                        checkSkippedDuration(pullInfo);
                        sumProducedSize += pullInfo.getNumSamples() * frameSize;

                        if (debugLog) {
                            Logger.d("SoundEffectSdk", "SoundEffectProcessor queueInput while: " + sumProducedSize + ", " + remaining + ", " + byteBuffer.remaining());
                        }

                        byteBuffer.put(this.outputFrames[0], 0, pullInfo.getNumSamples() * frameSize);

                        outputSize = byteBuffer.remaining();

                        // 9.
                        if (outputSize == 0) {
                            break;
                        }
                        outputSize = Math.min(outputSize, this.outputFrames[0].length);
                        pullInfo = this.pipeline.pullPcm(this.outputFrames, 0, outputSize / frameSize, pullTimeout);
                    }
                    // An empty pull still carries a timestamp, so the skip tracking is updated
                    // with it.
                    if (pullInfo != null && pullInfo.getNumSamples() == 0) {
                        checkSkippedDuration(pullInfo);
                    }
                }
            } catch (Exception e) {
                // The error is reported through the interceptor and rethrown unchecked to the
                // player, ending this call.
                DataSourceInterceptor dataSourceInterceptor = this.interceptor;
                if (dataSourceInterceptor != null) {
                    dataSourceInterceptor.uploadInfo("soundEffectError", DnsListener.stackTraceToString(e.getStackTrace()));
                }
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        if (debugLog) {
            Logger.d("SoundEffectSdk", "SoundEffectProcessor queueInput: byteBuffer " + byteBuffer.position() + ", " + byteBuffer.limit() + ", " + byteBuffer.capacity() + ", " + byteBuffer.hasRemaining());
        }
        ((Buffer) inputByteBuffer).position(inputByteBuffer.limit());
        ((Buffer) byteBuffer).flip();
    }

    @Override
    public ByteBuffer getOutput() {
        return super.getOutput();
    }

    @Override
    public void onQueueEndOfStream() {
        Logger.d(TAG, "onQueueEndOfStream: " + this.pipelineReady + ", " + this.skipEndOfStream + Log.getStackTraceString(new Throwable()));
        boolean skip = this.skipEndOfStream;
        this.skipEndOfStream = false;
        this.needReconfigure = !skip;
        if (this.pipeline != null && this.pipelineReady && !skip) {
            List<byte[]> list = new LinkedList<>();
            // Drains before stopping, so the pipeline's buffered tail still reaches the output.
            int bufferBytesLength = pullPcmDataToBytesList(list);
            Logger.d(TAG, "onQueueEndOfStream, mPipeline != null, bufferBytesLength: " + bufferBytesLength);
            try {
                Logger.d(TAG, "before stop");
                this.pipeline.stop();
                Logger.d(TAG, "after stop");
                this.pipeline.release();
                Logger.d(TAG, "after release");
                this.pipeline = null;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "onQueueEndOfStream error", e);
                if (XMediaPlayerConstants.isDebug) {
                    throw new RuntimeException("onQueueEndOfStream异常", e);
                }
                DataSourceInterceptor dataSourceInterceptor = this.interceptor;
                if (dataSourceInterceptor != null) {
                    dataSourceInterceptor.uploadInfo("soundEffectError2", DnsListener.stackTraceToString(e.getStackTrace()));
                }
            }
            // Emits one zero-filled frame, frameSize bytes long, when the drain produced nothing.
            if (bufferBytesLength == 0) {
                // 管线没有剩余输出时，输出一帧静音
                AudioProcessor.AudioFormat format = this.audioFormat;
                int frameSize = StreamHelper.pcmFrameSize(format.encoding, format.channelCount);
                ByteBuffer realByteBuffer = replaceOutputBuffer(frameSize);
                byte[] bytes = new byte[frameSize];
                bytes[0] = 0;
                realByteBuffer.put(bytes, 0, frameSize);
                ((Buffer) realByteBuffer).flip();
            } else {
                // 输出管线中剩余的数据
                ByteBuffer realByteBuffer = replaceOutputBuffer(bufferBytesLength);
                fillOutputBuffer(realByteBuffer, bufferBytesLength, list);
                ((Buffer) realByteBuffer).flip();
            }
            // With the flag on, which is the default, timing restarts from 0 for the next stream.
            // The skip count is cleared here too.
            if (this.interceptor != null && this.interceptor.getBooleanConfig("hisound_reset_pipeline_for_queue_end", true)) {
                this.pushTimeStamp = 0.0d;
                this.skippedSampleCount = 0;
                this.mLastPullTimeStamp = 0.0d;
                this.mLastPullSampleCount = 0;
            }
        }
    }

    public void markNeedEmpty() {
        this.needEmpty = true;
    }

    /**
     * The next onConfigure will fully release and rebuild the pipeline. Until then the effect
     * reports as not working and the gain is back to 0.
     */
    public void resetForReconfigure() {
        this.needResetOnConfigure = true;
        this.effectWorking = false;
        this.volumeGain = 0.0f;
    }

    public final boolean isSoundEffectWorking() {
        return this.pipelineReady && this.pipeline != null;
    }

    public long getSkippedSampleCount() {
        return this.skippedSampleCount;
    }

    public boolean hasConfig() {
        return this.configManager.hasConfig();
    }

    public boolean isEffectWorking() {
        return this.effectWorking;
    }

    public void skipNextEndOfStream() {
        this.skipEndOfStream = true;
    }

    public final void configPipeline(boolean needInit, boolean resetSkipCount, boolean keepPipeline) {
        this.pipelineReady = false;
        DataSourceInterceptor dataSourceInterceptor = this.interceptor;
        // With no interceptor the gate is skipped. With one, the effect stays off unless this flag
        // is true, and the flag defaults to false.
        if (dataSourceInterceptor != null && !dataSourceInterceptor.getBooleanConfig("open_sound_effect_config", false)) {
            return;
        }

        SoundEffectConfigModel currentModel = this.configModel;
        if (currentModel == null || !currentModel.isValid()) {
            // The model is rebuilt lazily from the current format whenever it is missing or
            // invalid. Both resetPipeline and setConfigJsonTemplate null it to force this.
            this.configModel = this.configManager.createConfigModel(this.audioFormat);
        }

        SoundEffectConfigModel createdModel = this.configModel;
        // An invalid model, or a request to re-init, releases the old pipeline first, saving its
        // tail into remainBuffers. keepPipeline skips this.
        if ((createdModel == null || !createdModel.isValid() || needInit) && !keepPipeline) {
            releasePipeline();
        }

        SoundEffectConfigModel validModel = this.configModel;
        if (validModel == null || !validModel.isValid()) {
            return;
        }

        Logger.d(TAG, "SoundEffectProcessor configPipeline needInit=" + needInit + ",resetSkipCount=" + resetSkipCount + ",mSkippedFrameCount=" + this.skippedSampleCount + "," + this.configModel);

        // Builds the effects config, adapts it to the audio format, then initializes with the
        // model's workPath. Any failure here releases the pipeline and returns at the null check
        // below.
        if (needInit) {
            if (this.pipeline == null) {
                this.pipeline = new Pipeline();
            }

            try {
                String createEffectsConfig = this.pipeline.createEffectsConfig(false);
                String config = this.configManager.adaptConfig(createEffectsConfig, this.audioFormat);
                Logger.d(TAG, "mAudioFormat: " + this.audioFormat);
                Logger.d(TAG, "before initPipeline, config: " + config);
                this.pipeline.init(this.configModel.workPath, config);
                this.pipeline.play();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "configPipeline error", e);
                Pipeline failedPipeline = this.pipeline;
                if (failedPipeline != null) {
                    failedPipeline.release();
                }
                this.pipeline = null;
            }
        }

        Pipeline currentPipeline = this.pipeline;
        if (currentPipeline == null) {
            return;
        }
        // Pauses, applies the module config, resumes and reports the payload. It then reapplies
        // the stored gain, and only then marks the pipeline ready.
        try {
            currentPipeline.pause();
            this.pipeline.reinitModule(this.configModel.workPath, this.configModel.config);
            this.pipeline.play();
            SoundEffectCallback effectCallback = this.callback;
            if (effectCallback != null) {
                effectCallback.onConfigApplied(this.configModel.payload);
            }
            applyVolumeGain();
            this.pipelineReady = true;
        } catch (Exception e) {
            // Clears readiness and the model, so a later call starts from a fresh model. The
            // report includes at most 50 characters of the failed config.
            this.pipelineReady = false;
            try {
                Pipeline failedPipeline = this.pipeline;
                if (failedPipeline != null) {
                    failedPipeline.release();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            SoundEffectConfigModel failedModel = this.configModel;
            resetPipeline(false);
            this.pipeline = null;
            e.printStackTrace();
            Logger.e(TAG, "configPipeline 2 error", e);
            if (this.interceptor != null) {
                if (failedModel != null) {
                    String config = failedModel.config;
                    if (config != null && config.length() > 50) {
                        config = config.substring(0, 50);
                    }
                    this.interceptor.uploadInfo("soundEffectErrorConfig", "workPath: " + failedModel.workPath + ", " + config + "..., trace: \n" + DnsListener.stackTraceToString(e.getStackTrace()));
                }
            }
        }
    }

    /**
     * Stored even when not ready, because configPipeline applies it once the pipeline becomes
     * ready.
     */
    public void setVolumeGain(float gain) {
        this.volumeGain = gain;
        if (this.pipelineReady) {
            applyVolumeGain();
        }
    }

    /**
     * Saves the drained tail into remainBuffers, replacing any earlier tail, before stop and
     * release. It then clears the timestamps, readiness and model, but keeps the skip count.
     */
    public final void releasePipeline() {
        if (this.pipeline != null) {
            // 释放前把管线中剩余的数据取出来，后续输出
            this.remainBuffers.clear();
            this.remainBufferBytesLength = pullPcmDataToBytesList(this.remainBuffers);
            Logger.d(TAG, "configPipeline,mConfigModel == null, mPipeline != null, remainBufferBytesLength: " + this.remainBufferBytesLength);
            try {
                this.pipeline.stop();
                this.pipeline.release();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "pullPcmData error", e);
            } finally {
                this.pipeline = null;
            }
            resetPipeline(false);
        }
    }

    /**
     * Pushes an empty end-of-stream marker at the current timestamp, then pulls with timeout 0
     * until end of stream or null. The PCM is packed into pooled 1024-byte arrays and the total
     * byte count returned. A pull never exceeds the 1024-byte row, so one split always fits in a
     * fresh array.
     */
    public final int pullPcmDataToBytesList(List<byte[]> outputList) {
        int totalBytes = 0;
        if (outputList != null && this.pipeline != null) {
            byte[][] eosFrames = (byte[][]) Array.newInstance(byte.class, 1, 1);
            try {
                Logger.i("SoundEffectSdk", "341 mPushTimeStamp: " + this.pushTimeStamp);
                this.pipeline.pushPcm(eosFrames, 0, 0, (long) (this.pushTimeStamp * 1.0E9d), true);
                Logger.d("SoundEffectQueue", "SoundEffectProcessor pullPcmDataToBytesList after push eos");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "pullPcmDataToBytesList 1 error", e);
            }
            int length = this.outputFrames[0].length;
            AudioProcessor.AudioFormat format = this.audioFormat;
            int frameSize = StreamHelper.pcmFrameSize(format.encoding, format.channelCount);
            try {
                PullInfo pullPcm = this.pipeline.pullPcm(this.outputFrames, 0, length / frameSize, 0L);
                Logger.d("SoundEffectQueue", "349 SoundEffectProcessor pullPcmDataToBytesList eos queueInput info.getNumSamples: " + pullPcm.getNumSamples() + " ts: " + pullPcm.getTimestamp());
                byte[] buffer = null;
                int offset = 0;
                while (pullPcm != null && !pullPcm.isEos()) {
                    checkSkippedDuration(pullPcm);
                    int byteCount = pullPcm.getNumSamples() * frameSize;
                    totalBytes += byteCount;
                    // Starts a new array when there is none yet or the current one is exactly
                    // full.
                    if (buffer == null || offset >= buffer.length) {
                        buffer = obtainBuffer();
                        outputList.add(buffer);
                        offset = 0;
                    }
                    int end = offset + byteCount;
                    if (end <= buffer.length) {
                        System.arraycopy(this.outputFrames[0], 0, buffer, offset, byteCount);
                        offset = end;
                    } else {
                        // 当前缓冲区放不下，剩余部分写入新缓冲区
                        int firstPart = buffer.length - offset;
                        System.arraycopy(this.outputFrames[0], 0, buffer, offset, firstPart);
                        buffer = obtainBuffer();
                        outputList.add(buffer);
                        offset = byteCount - firstPart;
                        System.arraycopy(this.outputFrames[0], firstPart, buffer, 0, offset);
                    }
                    pullPcm = this.pipeline.pullPcm(this.outputFrames, 0, this.outputFrames[0].length / frameSize, 0L);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "pullPcmDataToBytesList 2 error", e);
            }
            return totalBytes;
        }
        return 0;
    }

    /**
     * Writes at most min(space left, length) bytes. length trims the unused tail of the last
     * pooled array. Example: length 1200 from two arrays writes 1024 plus 176 bytes. Every array
     * is removed from the list and recycled.
     */
    public final void fillOutputBuffer(ByteBuffer buffer, int length, List<byte[]> list) {
        if (buffer != null && buffer.hasRemaining()) {
            int min = Math.min(buffer.remaining(), length);
            if (min > 0 && list != null && list.size() > 0) {
                int written = 0;
                while (list.size() > 0) {
                    byte[] bytes = list.remove(0);
                    if (bytes.length + written > min) {
                        buffer.put(bytes, 0, min - written);
                    } else {
                        written += bytes.length;
                        buffer.put(bytes);
                    }
                    recycle(bytes);
                }
            }
        }
    }

    /**
     * Zeroes the array before pooling, so reused arrays start blank.
     */
    public final void recycle(byte[] bytes) {
        Arrays.fill(bytes, (byte) 0);
        this.bufferPool.add(bytes);
        if (debugLog) {
            Logger.d(TAG, "SoundEffectProcessor recycle: " + this.bufferPool.size());
        }
    }

    /**
     * Dropping the model makes the next configPipeline rebuild it from the new template.
     * configChanged and the scale change only when the manager accepts the template.
     */
    public boolean setConfigJsonTemplate(String template, String params) {
        this.configModel = null;
        boolean success = this.configManager.setConfigJsonTemplate(template, params);
        Logger.i(TAG, "setConfigJsonTemplate: curSoundEffectWorking " + isSoundEffectWorking() + ", " + this.pipeline + ", success=" + success);
        if (success) {
            this.configChanged = true;
            this.configScale = this.configManager.getScale();
        }
        return success;
    }

    /**
     * Boosts input loudness and cuts output loudness by the same amount. Example: gain 3 sets
     * input_loudness to 3 and output_loudness to -3.
     */
    public final void applyVolumeGain() {
        if (this.pipeline != null) {
            try {
                float gain = this.volumeGain;
                Logger.logToFile("sdk setVolumeGain " + gain);
                this.pipeline.setParameterChange("input_loudness", "gain", 0L, gain, true);
                this.pipeline.setParameterChange("output_loudness", "gain", 0L, -gain, true);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logToFile("sdk setVolumeGain error" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Predicts this pull's timestamp from the previous pull and counts any gap of 5 ms or more as
     * skipped samples. Example: last pull at 1.00 s with 441 samples at 44100 Hz predicts 1.01 s.
     * A pull at 1.02 s differs by 10 ms and adds 441. An earlier-than-predicted timestamp
     * subtracts.
     */
    public final void checkSkippedDuration(PullInfo pullInfo) {
        if (pullInfo == null) {
            return;
        }
        double timestamp = pullInfo.getTimestamp() / 1.0E9d;
        AudioProcessor.AudioFormat format = this.audioFormat;
        if (format != null) {
            int sampleRate = format.sampleRate;
            if (sampleRate > 0) {
                // 根据上次pull的时间戳和样本数推算本次的时间戳
                double predicted = this.mLastPullTimeStamp + ((this.mLastPullSampleCount * 1.0f) / sampleRate);
                if (Math.abs((timestamp * 1000.0d) - (1000.0d * predicted)) >= 5.0d) {
                    this.skippedSampleCount += (long) ((timestamp - predicted) * this.audioFormat.sampleRate);
                    Logger.i("SoundEffectSkip", "SoundEffectProcessor checkSkippedDuration skipSampleCount: " + this.skippedSampleCount + ", skipDuration: " + (this.skippedSampleCount * 1.0f / this.audioFormat.sampleRate) + ",curTimeStampPredictMs: " + predicted + ", pullTimeStamp:" + timestamp + ",mLastPullTimeStamp:" + this.mLastPullTimeStamp + ",mLastPullSampleCount:" + this.mLastPullSampleCount);
                }
            }
        }
        this.mLastPullTimeStamp = timestamp;
        this.mLastPullSampleCount = pullInfo.getNumSamples();
    }

    /**
     * Restarts push and pull timing from 0. The skip count is kept unless requested.
     */
    public final void uninitialize(boolean resetSkipCount) {
        this.pushTimeStamp = 0.0d;
        if (resetSkipCount) {
            this.skippedSampleCount = 0;
        }
        this.mLastPullTimeStamp = 0.0d;
        this.mLastPullSampleCount = 0;
    }

    /**
     * Clears readiness, timing and the config model, but leaves the pipeline object itself alone.
     */
    public final void resetPipeline(boolean resetSkipCount) {
        uninitialize(resetSkipCount);
        this.pipelineReady = false;
        Logger.i(TAG, "resetPipeline");
        this.configModel = null;
        this.effectWorking = false;
    }
}
