/*
 * Declares the remote operations served over binder: two string write calls, two int queries, a
 * string query, and three calls that return a Map. FileUploader parameters cross processes as
 * binder objects. Every method may throw RemoteException when called through a proxy.
 */
package deviceid.client;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

// 接口：IDUService 远程接口
public interface DUServiceInterface extends IInterface {
    void putValue(String key, String value) throws RemoteException;

    int queryStatus(String key, String defaultValue) throws RemoteException;

    int queryCount(String key, String defaultValue) throws RemoteException;

    /**
     * Map results are sent with Parcel.writeMap, so keys and values must be types a Parcel can
     * write.
     */
    Map fetchMapWithKey(String key, String info, String type, FileUploader ks) throws RemoteException;

    Map onEvent(String key, String value1, String value2) throws RemoteException;

    /**
     * Registers a FileUploader callback with no return value.
     */
    void initWithCallback(FileUploader callback) throws RemoteException;

    String queryString(String key, String defaultValue) throws RemoteException;

    void storeValue(String key, String value) throws RemoteException;

    Map fetchMapWithCallback(String key, String value, FileUploader callback) throws RemoteException;
}
