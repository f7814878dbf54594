package speedtest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Times a TCP connect to port 80 of the address.
 */
public class IpTesterImpl implements IpTester {

    /** Least time between two speed-test rounds of the DNS cache. */
    public static long checkIntervalMs = 5 * 60 * 1000L;
    /** Interval of scheduled speed tests, as the DNS config sets it. */
    public static int scheduleSpeedInterval = 0;

    private static final int TIMEOUT_MS = 3000;

    @Override
    public int test(String ip, String domain) {
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, 80), TIMEOUT_MS);
            return (int) (System.currentTimeMillis() - start);
        } catch (IOException | IllegalArgumentException e) {
            return -1;
        }
    }
}
