/*
 * Passes audio through unchanged while handing a copy of each input buffer to an optional
 * listener. onConfigure stores the input format and returns it as the output format, and isActive
 * is always true, so every buffer reaches queueInput. There the frame count and the listener copy
 * are taken before fillOutputBuffer consumes the input. onFlush sets the count back to zero.
 */
package app.player2;

import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.BaseAudioProcessor;
import com.ximalaya.ting.android.player.Logger;
import com.ximalaya.ting.android.player.XMediaPlayer;

import java.nio.ByteBuffer;

public class PlayDataOutputProcessor extends BaseAudioProcessor{

    public XMediaPlayer.OnPlayDataOutputListener mOnPlayDataOutputListener;
    /**
     * Set by onConfigure. queueInput reads its channel count, so configuration must happen first.
     */
    public AudioProcessor.AudioFormat mInputFormat;
    /** 当前已播放帧数 */
    public int mFrameCount = 0;

    @Override
    public AudioProcessor.AudioFormat onConfigure( AudioProcessor.AudioFormat inputAudioFormat)
            throws AudioProcessor.UnhandledAudioFormatException {
        Logger.log("inputAudioFormat:" + inputAudioFormat.toString());
        mInputFormat = inputAudioFormat;
        return inputAudioFormat;
    }

    @Override
    public void queueInput( ByteBuffer byteBuffer) {
        if(!byteBuffer.hasRemaining()) {
            return;
        }

        int position = byteBuffer.position();
        int limit = byteBuffer.limit();

        // 处理帧数转换和播放数据输出
        processFrameCount(byteBuffer);
        notifyPlayDataOutput(byteBuffer, position, limit);

        // 将数据放入输出缓冲区
        fillOutputBuffer(byteBuffer, limit);
    }

    @Override
    public void onFlush() {
        mFrameCount = 0;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    public void setOnPlayDataOutputListener(XMediaPlayer.OnPlayDataOutputListener onPlayDataOutputListener) {
        mOnPlayDataOutputListener = onPlayDataOutputListener;
    }

    private void processFrameCount( ByteBuffer byteBuffer) {
        if(mInputFormat.channelCount > 0) {
            // Runs before fillOutputBuffer consumes the buffer. Example: channelCount = 2 and 4096 bytes
            // remaining add 1024.
            mFrameCount += byteBuffer.remaining() / (mInputFormat.channelCount * 2);
        }
    }

    /**
     * Reads with absolute indexes from position, which leaves the input position unchanged for
     * fillOutputBuffer. With no listener, no copy is made.
     */
    private void notifyPlayDataOutput( ByteBuffer byteBuffer, int position, int limit) {
        if(mOnPlayDataOutputListener == null) {
            return;
        }

        int len = byteBuffer.remaining();
        // When channelCount == 1 the copy is twice as long and each 2-byte pair is written twice: A B C D
        // becomes A B A B C D C D.
        byte[] output = new byte[mInputFormat.channelCount == 1 ? len * 2 : len];

        // 处理单声道到双声道转换
        for(int i = 0; i < len; i++) {
            if(mInputFormat.channelCount == 1 && i * 2 + 3 < output.length) {
                output[i * 2] = byteBuffer.get(i + position);
                output[i * 2 + 1] = byteBuffer.get(i + 1 + position);
                output[i * 2 + 2] = byteBuffer.get(i + position);
                output[i * 2 + 3] = byteBuffer.get(i + 1 + position);
                i++;
            } else {
                output[i] = byteBuffer.get(i + position);
            }
        }

        // 回调输出
        if(mOnPlayDataOutputListener != null) {
            mOnPlayDataOutputListener.onPlayDataOutput(output);
        }

        // 兼容新版本的输出
        if(mOnPlayDataOutputListener instanceof XMediaPlayer.OnPlayDataOutputListenerNew) {
            ((XMediaPlayer.OnPlayDataOutputListenerNew) mOnPlayDataOutputListener)
                    .onPlayDataOutputAndFrameCount(output, mFrameCount);
        }
    }

    /**
     * Copies the remaining bytes into the buffer from replaceOutputBuffer and marks the input
     * consumed at limit. It then flips the output so it is ready to read.
     */
    private void fillOutputBuffer( ByteBuffer byteBuffer, int limit) {
        ByteBuffer outputBuffer = this.replaceOutputBuffer(byteBuffer.remaining());
        outputBuffer.put(byteBuffer);
        byteBuffer.position(limit);
        outputBuffer.flip();
    }


}
