/*
 * Receives one result string. LatchCallback and DeviceIdStringTask use it.
 */
package deviceid.client;

// 接口：字符串结果回调
public interface StringResultCallback {
    void onResult(String result);
}
