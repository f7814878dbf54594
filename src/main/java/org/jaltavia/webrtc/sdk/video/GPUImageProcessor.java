/*
 * Runs incoming video frames through a GPU filter chain, an OES input filter followed by a
 * beautify filter, and returns a new RGB texture frame drawn into an offscreen frame buffer. A
 * registered listener sees each frame first and may replace it; the enable flag and the beauty and
 * whiteness levels arrive through observer callbacks. The filter group is built in the constructor
 * and again on capturer start, and torn down on capturer stop or stop(). stop() and the filtering
 * path both hold startLock, so stop's teardown and a filtering pass do not interleave.
 */
package org.jaltavia.webrtc.sdk.video;

import android.opengl.GLES20;
import android.os.Handler;

import com.baijiayun.RendererCommon;
import com.baijiayun.TextureBufferImpl;
import com.baijiayun.VideoFrame;
import com.baijiayun.YuvConverter;
import com.baijiayun.gpuimage.FrameBuffer;
import com.baijiayun.gpuimage.GPUImageBeautifyFilter;
import com.baijiayun.gpuimage.GPUImageFilterGroup;
import com.baijiayun.gpuimage.GPUImageOesInputFilter;
import com.baijiayun.gpuimage.OpenGlUtils;
import com.baijiayun.gpuimage.TextureRotationUtil;
import com.baijiayun.utils.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GPUImageProcessor implements VloudVideoProcessor, IBeautyObserver {

  private static final String TAG = "GPUImageProcessor";

  /**
   * Written by onEnabled and stop without further checks, and read twice per frame in
   * processorVideoFrame, once outside and once inside startLock.
   */
  private boolean enableVpp;
  private boolean isInit;
  private FrameBuffer frameBuffer;
  private GPUImageFilterGroup gpuImageGroup;
  private GPUImageBeautifyFilter beautifyFilter;
  /**
   * Size the frame buffer was last allocated for; release resets both to 0, so the next texture
   * frame always reallocates.
   */
  private int frameWidth;
  private int frameHeight;
  private YuvConverter yuvConverter;
  private Handler toI420Handler;
  private IVideoFrameListener videoFrameListener;

  /**
   * A full-frame quad's vertex positions and its unrotated texture coordinates, held in direct,
   * native-order buffers and rewound to position 0 so each draw reads them from the start.
   */
  private final FloatBuffer cubeBuffer;
  private final FloatBuffer textureBuffer;
  private final Object startLock = new Object();

  public GPUImageProcessor(Handler toI420Handler) {
    this.toI420Handler = toI420Handler;
    // Each float takes 4 bytes, hence the length times 4.
    cubeBuffer = ByteBuffer.allocateDirect(OpenGlUtils.CUBE.length * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    ((Buffer) cubeBuffer.put(OpenGlUtils.CUBE)).position(0);
    textureBuffer = ByteBuffer
        .allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    ((Buffer) textureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION)).position(0);
    yuvConverter = new YuvConverter();
    // Building the group here means beauty level updates reach a live filter before any capture
    // starts.
    init();
  }

  @Override
  public void onEnabled(boolean enable) {
    LogUtil.d(TAG, "set enabled: " + enable);
    enableVpp = enable;
  }

  @Override
  public void onBeautyLevelUpdated(float level) {
    LogUtil.d(TAG, "set beauty level: " + level);
    if (beautifyFilter != null) {
      beautifyFilter.setBeautyLevel(level);
    }
  }

  @Override
  public void onWhitenessLevelupdated(float level) {
    LogUtil.d(TAG, "set whiteness level: " + level);
    if (beautifyFilter != null) {
      beautifyFilter.setWhitenessLevel(level);
    }
  }

  public void setVideoFrameListener(IVideoFrameListener listener) {
    videoFrameListener = listener;
  }

  @Override
  public void start() {

  }

  @Override
  public void stop() {
    // Holding startLock waits out any frame being filtered, and clearing enableVpp first sends
    // later frames down the unfiltered path.
    synchronized (startLock) {
      enableVpp = false;
      release();
      toI420Handler = null;
      yuvConverter = null;
    }
  }

  /**
   * The isInit guard turns repeated calls into no-ops until release clears it, so a capturer
   * restart after a stop rebuilds the group.
   */
  private void init() {
    if (isInit) {
      return;
    }
    LogUtil.d(TAG, "init");
    gpuImageGroup = new GPUImageFilterGroup();
    gpuImageGroup.addFilter(new GPUImageOesInputFilter());
    beautifyFilter = new GPUImageBeautifyFilter();
    gpuImageGroup.addFilter(beautifyFilter);
    isInit = true;
  }

  /**
   * Returns null when the group has been released; the cast assumes the texture buffer is a
   * TextureBufferImpl.
   */
  private VideoFrame processTextureFrame(VideoFrame frame) {
    if (gpuImageGroup == null) {
      return null;
    }
    final TextureBufferImpl textureBuffer =
        (TextureBufferImpl) frame.getBuffer();

    // On the first frame (stored size 0) or a size change, e.g. 640x480 to 1280x720, the filters
    // are resized and the frame buffer is rebuilt at the new size.
    if (frameWidth != textureBuffer.getWidth() ||
        frameHeight != textureBuffer.getHeight()) {
      frameWidth = textureBuffer.getWidth();
      frameHeight = textureBuffer.getHeight();
      gpuImageGroup.onOutputSizeChanged(frameWidth, frameHeight);
      if (frameBuffer != null) {
        frameBuffer.destroy();
      }
      frameBuffer = new FrameBuffer(frameWidth, frameHeight);
      frameBuffer.init();
    }

    // The input texture's own transform matrix is applied so the OES texture is sampled the way
    // its producer laid it out.
    gpuImageGroup.setTextureTransform(
        RendererCommon.convertMatrixFromAndroidGraphicsMatrix(textureBuffer.getTransformMatrix()));
    gpuImageGroup.draw(
        textureBuffer.getTextureId(),
        frameBuffer.getFrameBufferId(),
        cubeBuffer,
        this.textureBuffer);
    // glFinish blocks until the GPU has drawn, so the texture handed out is complete.
    GLES20.glFinish();

    // The output wraps the one frame buffer texture, which the next frame draws into again, and
    // keeps the input's transform matrix and rotation.
    TextureBufferImpl newTextureBuffer = new TextureBufferImpl(frameWidth,
        frameHeight, VideoFrame.TextureBuffer.Type.RGB, frameBuffer.getTextureId(),
        textureBuffer.getTransformMatrix(), toI420Handler, yuvConverter, null);
    return new VideoFrame(newTextureBuffer, frame.getRotation(), frame.getTimestampNs());
  }

  /**
   * Clearing isInit lets init rebuild the filters, and zeroing the size forces a fresh frame
   * buffer on the next frame.
   */
  private void release() {
    LogUtil.d(TAG, "release");
    if (gpuImageGroup != null) {
      gpuImageGroup.destroy();
      gpuImageGroup = null;
    }
    if (frameBuffer != null) {
      frameBuffer.destroy();
      frameBuffer = null;
    }
    frameWidth = 0;
    frameHeight = 0;
    isInit = false;
  }

  public YuvConverter getYuvConverter() {
    return yuvConverter;
  }

  @Override
  public void onCapturerStarted(boolean success) {
    // init rebuilds the group if a stop released it, then ifNeedInit sets it up before the
    // listener hears of the start.
    init();
    if (gpuImageGroup != null) {
      gpuImageGroup.ifNeedInit();
    }
    if (videoFrameListener != null) {
      videoFrameListener.onCapturerStarted(success);
    }
  }

  @Override
  public void onCapturerStopped() {
    if (videoFrameListener != null) {
      videoFrameListener.onCapturerStopped();
    }
    // The listener is told before the GL objects are destroyed.
    release();
  }

  @Override
  public VideoFrame processorVideoFrame(VideoFrame frame) {
    // The listener runs on every frame, enabled or not, and its result is what gets filtered or
    // returned.
    VideoFrame videoFrame = frame;
    if (videoFrameListener != null) {
      videoFrame = videoFrameListener.onProcessVideoFrame(frame);
    }
    if (!enableVpp) {
      return videoFrame;
    }

    synchronized (startLock) {
      // Checked again under the lock, since stop may have cleared the flag while this thread
      // waited.
      if (!enableVpp) {
        return videoFrame;
      }

      if (videoFrame.getBuffer() instanceof VideoFrame.TextureBuffer) {
        return processTextureFrame(videoFrame);
      } else {
        return videoFrame;
      }
    }
  }
}
