// Stand-in for the Flutter embedding's io.flutter.embedding.engine.renderer.FlutterRenderer
// (Flutter is not served): there is no native renderer; pointer packets are counted and dropped.
package io.flutter.embedding.engine.renderer;

import java.nio.ByteBuffer;

public class FlutterRenderer {
    private int dispatchedPackets;

    public void dispatchPointerDataPacket(ByteBuffer buffer, int position) {
        dispatchedPackets++;
    }

    public int getDispatchedPacketCount() {
        return dispatchedPackets;
    }
}
