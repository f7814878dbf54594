/*
 * Dumps the frames of one stream into a raw I420 .yuv file once startSave is called, as a
 * VideoSink. startSave moves the state from INIT to START; onFrame then writes each frame until
 * the count passes a limit, closes the file and resets to INIT so another startSave starts over.
 * The file is opened on the first saved frame and named from the stream id and that frame's size,
 * so later frames of another size go into the same file.
 */
package org.jaltavia.webrtc.sdk.video;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoFrameSaver implements VideoSink {
  /**
   * 450 frames; onFrame saves while the count is at most 450, so up to 451 frames are written
   * before the next frame closes the file.
   */
  private static final int MAX_DUMP_FRAME_COUNT = 15 * 30;

  private FileOutputStream outputStream;
  private File saveFile;
  private int frameSaveCount;
  private String savePath;
  private String streamId;
  private SAVE_STATE state = SAVE_STATE.INIT;

  public enum SAVE_STATE {
    INIT, START, STOP
  }

  public VideoFrameSaver(String savePath, String streamId) {
    this.savePath = savePath;
    this.streamId = streamId;
  }

  /**
   * Callers here always pass null, so the array is sized to exactly the bytes remaining and the
   * whole plane is copied.
   */
  private static byte[] bufferToArray(byte[] array, ByteBuffer dataBuffer) {
    int l = dataBuffer.remaining();
    if (array == null || l > array.length) {
      array = new byte[l];
    }
    dataBuffer.get(array, 0, array.length);
    return array;
  }

  private void saveFrameToYuvFile(VideoFrame frame) {
    // An empty save path turns saving off entirely.
    if (savePath.isEmpty()) {
      return;
    }
    // The frame is retained while its buffer is converted to I420, and released once the planes
    // are copied.
    frame.retain();

    final VideoFrame.I420Buffer i420Buffer = frame.getBuffer().toI420();
    byte[] dataYArray = null;
    byte[] dataUArray = null;
    byte[] dataVArray = null;

    dataYArray = bufferToArray(dataYArray, i420Buffer.getDataY());
    dataUArray = bufferToArray(dataUArray, i420Buffer.getDataU());
    dataVArray = bufferToArray(dataVArray, i420Buffer.getDataV());

    final int mWidth = i420Buffer.getWidth();
    final int mHeight = i420Buffer.getHeight();
    // Chroma planes round up for odd sizes: a 641x481 frame has 321x241 U and V planes.
    final int chromaWidth = (mWidth + 1) / 2;
    final int chromaHeight = (mHeight + 1) / 2;

    // Only the first saved frame opens the file; opening it without append truncates any earlier
    // dump of the same name.
    if (saveFile == null) {
      final String fileName = "brtc_" + streamId + "_" + mWidth + "x" + mHeight + ".yuv";
      saveFile = new File(savePath + "/" + fileName);

      try {
        if (outputStream != null) {
          outputStream.close();
          outputStream = null;
        }
        outputStream = new FileOutputStream(saveFile);
      } catch (IOException e) {
        e.printStackTrace();
        saveFile = null;
        i420Buffer.release();
        frame.release();
        return;
      }
    }

    frame.release();

    // Write out the Y, U and V to the same file
    try {
      // Only mWidth bytes per row are written while the offset steps by the stride, dropping row
      // padding: with width 640 and stride 704, 64 bytes are skipped each row.
      int yOffset = 0;
      for (int i = 0; i < mHeight; i++) {
        outputStream.write(dataYArray, yOffset, mWidth);
        yOffset += i420Buffer.getStrideY();
      }
      int uOffset = 0;
      for (int i = 0; i < chromaHeight; i++) {
        outputStream.write(dataUArray, uOffset, chromaWidth);
        uOffset += i420Buffer.getStrideU();
      }

      int vOffset = 0;
      for (int i = 0; i < chromaHeight; i++) {
        outputStream.write(dataVArray, vOffset, chromaWidth);
        vOffset += i420Buffer.getStrideV();
      }

      outputStream.flush();
      // The count grows only after all three planes were written without error.
      frameSaveCount++;
    } catch (IOException e) {
      e.printStackTrace();
    }
    // The I420 buffer is released on both the success and the write-error path.
    i420Buffer.release();
  }

  @Override
  public void onFrame(VideoFrame frame) {
    if (state == SAVE_STATE.START) {
      if (frameSaveCount <= MAX_DUMP_FRAME_COUNT) {
        saveFrameToYuvFile(frame);
      } else {
        // Once past the limit the file is closed and all fields reset, so this frame is not
        // written and the sink waits for a new startSave.
        state = SAVE_STATE.STOP;
        try {
          if (outputStream != null) {
            outputStream.flush();
            outputStream.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        outputStream = null;
        saveFile = null;
        frameSaveCount = 0;
        state = SAVE_STATE.INIT;
      }
    }
  }

  @Override
  public boolean isPreview() {
    return false;
  }

  /**
   * Only acts from INIT, so calling it while a dump runs does not restart or reopen the file.
   */
  public void startSave() {
    if (state == SAVE_STATE.INIT) {
      state = SAVE_STATE.START;
    }
  }
}
