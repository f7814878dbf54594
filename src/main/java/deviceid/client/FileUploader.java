/*
 * Receives one result string; the call may cross processes, so it can throw RemoteException.
 */
package deviceid.client;

import android.os.IInterface;
import android.os.RemoteException;

// 接口：结果回调的远程接口，IDUService 通过它把查询到的 id 交回调用方
public interface FileUploader extends IInterface {
    void onResult(String result) throws RemoteException;
}
