/*
 * Loads the native library named du. Any Throwable, including UnsatisfiedLinkError, is printed and
 * not rethrown.
 */
package deviceid.client;

// 任务类，用于后台加载 native 库
public class NativeLibLoader implements Runnable {
    @Override
    public void run() {
        try {
            System.loadLibrary("du");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
