package flutter.touch;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Encodes {@code MotionEvent}s into pointer data packets of 36 eight-byte fields per pointer and
 * dispatches them to the {@code FlutterRenderer}.
 *
 * <p>Pointer change codes used: 0 cancel, 3 hover, 4 down, 5 move, 6 up. Pointers tracked in
 * {@code activePointers} use 7, 8 and 9 instead of down, move and up/cancel.
 */
public class MotionEventEncoder {
  // Identity matrix that can be reused as the default transform matrix.
  public static final Matrix identityMatrix = new Matrix();

  @NonNull public final FlutterRenderer renderer;

  // Start positions of tracked pointers, keyed by Android pointer id.
  public final Map<Integer, float[]> activePointers = new HashMap<>();

  @NonNull public final TouchEventCache eventCache;

  // Whether each packet carries the id of a cached copy of its event.
  public final boolean trackTouchIds;

  /**
   * All encoders share the TouchEventCache singleton.
   */
  public MotionEventEncoder(@NonNull FlutterRenderer renderer, boolean trackTouchIds) {
    this.renderer = renderer;
    this.eventCache = TouchEventCache.getInstance();
    this.trackTouchIds = trackTouchIds;
  }

  // Writes a packet to buffer directly.
  public final void encodeEvent(
      MotionEvent event,
      int pointerIndex,
      int framePointerChange,
      int flutterPointerAction,
      Matrix transformMatrix,
      ByteBuffer buffer) {
    writeEventPacket(
        event,
        pointerIndex,
        framePointerChange,
        flutterPointerAction,
        transformMatrix,
        buffer,
        // Without a context the scroll deltas use the default factor.
        null);
  }
  // Writes a packet to buffer directly.
  public final void writeEventPacket(
      MotionEvent event,
      int pointerIndex,
      int framePointerChange,
      int flutterPointerAction,
      Matrix transformMatrix,
      ByteBuffer buffer,
      @Nullable Context context) {
    int activePointerChange = -1;

    // -1 marks an unhandled action. Nothing is written, so the buffer stays on a 288-byte
    // boundary.
    if (framePointerChange == -1) {
      return;
    }

    int pointerId = event.getPointerId(pointerIndex);

    int pointerKind = mapToolType(event.getToolType(pointerIndex));

    float[] transformed = {event.getX(pointerIndex), event.getY(pointerIndex)};
    // Positions are mapped through the transform before any use, including the start position
    // stored below.
    transformMatrix.mapPoints(transformed);

    long pointerButton = 0;

    if (pointerKind == 1) {
      // Keeps the lowest five bits of the button state.
      pointerButton = (event.getButtonState() & 0x1F);

      // A mouse down without pressed buttons starts tracking this pointer.
      if (pointerButton == 0
          && event.getSource() == InputDevice.SOURCE_MOUSE
          && framePointerChange == 4) {
        activePointers.put(pointerId, transformed);
      }

    } else if (pointerKind == 2) {
      // Stylus buttons come from bits 4 to 7 of the button state.
      pointerButton = (event.getButtonState() >> 4) & 0xF;
    }

    boolean isScroll = false;
    // if scroll wheel is scrolling
    if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
      isScroll = true;
    }

    // Tracked pointers only report 7, 8 or 9. Any other change returns without writing a field.
    boolean isActivePointer = activePointers.containsKey(pointerId);
    if (isActivePointer) {
      activePointerChange = mapButtonAction(framePointerChange);

      // If -1 or other lifecycle stages, ignore.
      if (activePointerChange == -1) {
        return;
      }
    }

    // 1 packetId
    long packetId = trackTouchIds ? eventCache.cacheEvent(event).getId() : 0L;
    buffer.putLong(packetId);

    // 2 timeStamp in microseconds
    long timeStamp = event.getEventTime() * 1000L;
    buffer.putLong(timeStamp);

    // 3/4 pointer change and device kind
    if (isActivePointer) {
      // Tracked pointers always report device kind 4, not their tool's kind.
      buffer.putLong(activePointerChange);
      buffer.putLong(4);
    } else {
      buffer.putLong(framePointerChange);
      buffer.putLong(pointerKind);
    }

    // 5 scroll flag
    buffer.putLong(isScroll ? 1 : 0);

    // 6 pointerId
    buffer.putLong(pointerId);

    // 7
    buffer.putLong(0);

    // 8/9 position: tracked pointers keep their start position
    if (isActivePointer) {
      // deltaPoint is the start position stored on mouse down, not the current one.
      float[] deltaPoint = activePointers.get(pointerId);
      buffer.putDouble(deltaPoint[0]);
      buffer.putDouble(deltaPoint[1]);
    } else {
      buffer.putDouble(transformed[0]);
      buffer.putDouble(transformed[1]);
    }

    // 10/11
    buffer.putDouble(0);
    buffer.putDouble(0);

    // 12 buttons
    buffer.putLong(pointerButton);

    // 13/14
    buffer.putLong(0);
    buffer.putLong(0);

    // 15 pressure
    buffer.putDouble(event.getPressure(pointerIndex));

    // 16/17 pressure range
    InputDevice inputDevice = event.getDevice();
    // Without a device or a pressure range, 0 to 1 is assumed.
    double pressureMin = 0.0;
    double pressureMax = 1.0;

    if (inputDevice != null) {
      InputDevice.MotionRange pressureRange = inputDevice.getMotionRange(MotionEvent.AXIS_PRESSURE);

      if (pressureRange != null) {
        pressureMin = pressureRange.getMin();
        pressureMax = pressureRange.getMax();
      }
    }
    buffer.putDouble(pressureMin);
    buffer.putDouble(pressureMax);

    // 18/19 distance
    if (pointerKind == 2) {
      buffer.putDouble(event.getAxisValue(24, pointerIndex));
      buffer.putDouble(0);
    } else {
      buffer.putDouble(0);
      buffer.putDouble(0);
    }

    // 20 size
    buffer.putDouble(event.getSize(pointerIndex));

    // 21/22 tool major/minor
    buffer.putDouble(event.getToolMajor(pointerIndex));
    buffer.putDouble(event.getToolMinor(pointerIndex));

    // 23/24
    buffer.putDouble(0.0);
    buffer.putDouble(0.0);

    // 25 orientation
    buffer.putDouble(event.getAxisValue(MotionEvent.AXIS_ORIENTATION, pointerIndex));

    // 26 tilt
    if (pointerKind == 2) {
      buffer.putDouble(event.getAxisValue(25, pointerIndex));
    } else {
      buffer.putDouble(0);
    }

    // 27
    buffer.putLong(flutterPointerAction);

    // 28/29 scroll deltas for scroll event
    if (isScroll) {
      // With no context, as from encodeEvent, both axes use 48.
      double scrollFactorH = 48, scrollFactorV = 48;

      if (context != null) {
        scrollFactorH = getHorizontalScrollFactor(context);
        scrollFactorV = getVerticalScrollFactor(context);
      }

      double scrollH, scrollV;

      // Axis values are negated: a vertical value of 1.0 with factor 48 gives -48.
      scrollH = -event.getAxisValue(MotionEvent.AXIS_HSCROLL, pointerIndex) * scrollFactorH;
      scrollV = -event.getAxisValue(MotionEvent.AXIS_VSCROLL, pointerIndex) * scrollFactorV;

      buffer.putDouble(scrollH);
      buffer.putDouble(scrollV);
    } else {
      buffer.putDouble(0);
      buffer.putDouble(0);
    }

    // 30/31 pan deltas: offset of a tracked pointer from its start position
    if (isActivePointer) {
      float[] deltaPoint = activePointers.get(pointerId);
      // Example: start (10, 20) and current (15, 18) give pan deltas 5 and -2.
      buffer.putDouble(transformed[0] - deltaPoint[0]);
      buffer.putDouble(transformed[1] - deltaPoint[1]);
    } else {
      buffer.putDouble(0);
      buffer.putDouble(0);
    }

    // 32/33/34/35
    buffer.putDouble(0);
    buffer.putDouble(0);
    buffer.putDouble(1);
    buffer.putDouble(0);

    // 36
    buffer.putLong(0);

    if (isActivePointer && activePointerChange == 9) {
      // 9 is the last change a tracked pointer reports, so stop tracking it.
      activePointers.remove(pointerId);
    }
  }

  /**
   * Returns the horizontal scroll factor.
   */
  public final float getHorizontalScrollFactor(@NonNull Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return ViewConfiguration.get(context).getScaledHorizontalScrollFactor();
    }
    return 48;
  }
  /**
   * Returns the vertical scroll factor.
   */
  public final float getVerticalScrollFactor(@NonNull Context context) {
    // Below API 26 the default factor of 48 is used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return getVerticalScrollFactorApi26(context);
    }
    return 48;
  }
  /**
   * Used to wrap the new method {@link ViewConfiguration#getScaledVerticalScrollFactor()} which was
   * introduced in API 26.
   */
  @TargetApi(26)
  public final float getVerticalScrollFactorApi26(@NonNull Context context) {
    return ViewConfiguration.get(context).getScaledVerticalScrollFactor();
  }
  /**
   * Converts an Android action to the pointer change code sent to the engine.
   *
   * @param maskedAction MotionEvent's masked action from {@code getActionMasked()}.
   * @return the pointer change code, or -1 if the action is not handled.
   */
  public final int toPacketAction(int maskedAction) {
    switch (maskedAction) {
      case MotionEvent.ACTION_CANCEL: {
        return 0;
      }
      case MotionEvent.ACTION_DOWN: {
        return 4;
      }
      case MotionEvent.ACTION_HOVER_MOVE: {
        return 3;
      }
      // Secondary pointers map like the primary ones; only the action index tells them apart.
      case MotionEvent.ACTION_POINTER_DOWN: {
        return 4;
      }
      case MotionEvent.ACTION_POINTER_UP: {
        return 6;
      }
      case MotionEvent.ACTION_MOVE: {
        return 5;
      }
      // Scroll shares 3 with hover. The scroll flag in field 5 tells them apart.
      case MotionEvent.ACTION_SCROLL: {
        return 3;
      }
      case MotionEvent.ACTION_UP: {
        return 6;
      }
      default: {
        return -1;
      }
    }
  }

  // Maps down, move and up/cancel of a tracked pointer to 7, 8 and 9.
  public final int mapButtonAction(int action) {
    // Hover and scroll (3) give -1, so those events write no packet for a tracked pointer.
    switch (action) {
      case 4: {
        return 7;
      }
      case 5: {
        return 8;
      }
      case 6:
      case 0: {
        return 9;
      }
      default: {
        return -1;
      }
    }
  }

  /**
   * Converts Android tool types to Flutter pointer device kinds.
   *
   * @param toolType {@code getToolType} from {@code MotionEvent} tool types
   */
  public final int mapToolType(int toolType) {
    // Mouse device kind.
    switch (toolType) {
      case MotionEvent.TOOL_TYPE_MOUSE:
        return 1;
      case MotionEvent.TOOL_TYPE_FINGER:
        return 0;
      case MotionEvent.TOOL_TYPE_STYLUS:
        return 2;
      case MotionEvent.TOOL_TYPE_ERASER:
        return 3;
      case MotionEvent.TOOL_TYPE_UNKNOWN:
      // fall through.
      default: {
        return 5;
      }
    }
  }

  /**
   * Only pointer-class sources with hover move or scroll are encoded, as one pointer at the action
   * index. The buffer is sized for all pointers, but only the written length is dispatched.
   */
  public boolean handleScrollOrHover(@NonNull MotionEvent event, @NonNull Context context) {
    final boolean isMouseEvent = event.isFromSource(InputDevice.SOURCE_CLASS_POINTER);
    final boolean isHandledAction =
            event.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE
                    || event.getActionMasked() == MotionEvent.ACTION_SCROLL;

    if (isMouseEvent && isHandledAction) {
      int framePointerChange;

      framePointerChange = toPacketAction(event.getActionMasked());

      ByteBuffer packet =
              ByteBuffer.allocateDirect(
                      event.getPointerCount() * 36 * 8);

      packet.order(ByteOrder.LITTLE_ENDIAN);

      writeEventPacket(
              event,
              event.getActionIndex(),
              framePointerChange,
              0,
              MotionEventEncoder.identityMatrix,
              packet,
              context);

      // Each pointer adds exactly 288 bytes (36 fields of 8). A remainder means a field was added
      // or dropped.
      if (packet.position() % 288 != 0) {
        throw new AssertionError("Packet position is not on field boundary.");
      }

      renderer.dispatchPointerDataPacket(packet, packet.position());

      return true;
    }

    return false;
  }

  /**
   * Sends data from a {@code MotionEvent} to the {@code FlutterRenderer}.
   *
   * @param event the motion event.
   */
  public boolean handleTouchEvent(@NonNull MotionEvent event) {
    // The identity matrix passes coordinates through unchanged.
    return encodeTouchEvent(event, MotionEventEncoder.identityMatrix);
  }

  /**
   * Sends data from a {@code MotionEvent} to the {@code FlutterRenderer} via a {@code
   * ByteBuffer}.
   *
   * @param event the motion event.
   * @param transformMatrix a matrix describing a transform to apply to the event.
   */
  public boolean encodeTouchEvent(@NonNull MotionEvent event, @NonNull Matrix transformMatrix) {
    final int pointerCount = event.getPointerCount();

    // 36 eight-byte fields per pointer.
    ByteBuffer packet =
            ByteBuffer.allocateDirect(pointerCount * 36 * 8);
    packet.order(ByteOrder.LITTLE_ENDIAN);
    final int maskedAction = event.getActionMasked();

    // An unhandled action gives -1, so every encodeEvent call writes nothing and an empty packet
    // is dispatched.
    int framePointerChange = toPacketAction(event.getActionMasked());

    // Down actions only concern the pointer at event.getActionIndex().
    final boolean updateForSinglePointer =
            maskedAction == MotionEvent.ACTION_DOWN
                    || maskedAction == MotionEvent.ACTION_POINTER_DOWN;

    // Up actions also report the other finger pointers.
    final boolean updateForMultiplePointers =
            !updateForSinglePointer
                    && (maskedAction == MotionEvent.ACTION_POINTER_UP
                    || maskedAction == MotionEvent.ACTION_UP);

    if (updateForSinglePointer) {
      encodeEvent(event, event.getActionIndex(), framePointerChange, 0, transformMatrix, packet);
    } else if (updateForMultiplePointers) {
      for (int i = 0; i < pointerCount; i++) {
        // Every other finger pointer is sent as a move marked with 1.
        if (i == event.getActionIndex() || event.getToolType(i) != MotionEvent.TOOL_TYPE_FINGER) {
          continue;
        }
        encodeEvent(
                event,
                i,
                5,
                1,
                transformMatrix,
                packet);
      }

      encodeEvent(event, event.getActionIndex(), framePointerChange, 0, transformMatrix, packet);
    } else { // A standard action that updates the state of one or more pointers.
      // Each pointer is written with the same change code, for example move.
      for (int i = 0; i < pointerCount; i++) {
        encodeEvent(event, i, framePointerChange, 0, transformMatrix, packet);
      }
    }

    if (packet.position() % 288 != 0) {
      throw new AssertionError("Packet position is not on field boundary");
    }

    renderer.dispatchPointerDataPacket(packet, packet.position());

    return true;
  }
}
