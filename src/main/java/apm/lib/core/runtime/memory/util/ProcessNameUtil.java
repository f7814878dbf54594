package apm.lib.core.runtime.memory.util;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/** The name of the running process, read from /proc/self/cmdline (empty when it can't be read). */
public class ProcessNameUtil {

    public static String getProcessName() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < Math.max(n, 0) && buf[end] != 0) end++;
            return new String(buf, 0, end, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
