/*
 * Client side of a remote service. Each method writes the interface token and its string arguments
 * with start, sends them under a fixed transaction code through call, and reads the reply. call
 * recycles the request parcel itself and hands the reply back, and the caller must recycle it;
 * readMap does that for map results. Callback arguments travel as binders, or as null when no
 * callback is given.
 */
package deviceid.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

// 代理类：IDUService 的客户端，把每个调用按 DUServiceStub 的事务码发给远端
public class UploadRequest implements DUServiceInterface {
    public static final String DESCRIPTOR = "cn.shuzilm.core.IDUService";
    public final IBinder remote;

    public UploadRequest(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * On success the reply is returned unrecycled and the caller owns it; on a remote or runtime
     * error it is recycled here before the error is rethrown. The request parcel is recycled on
     * every path, so callers must not touch it after this call.
     */
    public Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    /**
     * The token goes first and then each string in argument order, and the remote side reads them
     * back in that order; start() with no arguments writes only the token.
     */
    public Parcel start(String... args) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (String arg : args) {
            data.writeString(arg);
        }
        return data;
    }

    public Map readMap(Parcel reply) {
        try {
            // The map is read with this class's loader, and the reply is recycled even if
            // unmarshalling throws.
            return reply.readHashMap(getClass().getClassLoader());
        } finally {
            reply.recycle();
        }
    }

    @Override
    public int queryCount(String key, String defaultValue) throws RemoteException {
        Parcel reply = call(1, start(key, defaultValue));
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public int queryStatus(String key, String defaultValue) throws RemoteException {
        Parcel reply = call(2, start(key, defaultValue));
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public void putValue(String key, String value) throws RemoteException {
        call(3, start(key, value)).recycle();
    }

    @Override
    public void storeValue(String key, String value) throws RemoteException {
        call(4, start(key, value)).recycle();
    }

    @Override
    public String queryString(String key, String defaultValue) throws RemoteException {
        Parcel reply = call(5, start(key, defaultValue));
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public Map onEvent(String key, String value1, String value2) throws RemoteException {
        return readMap(call(6, start(key, value1, value2)));
    }

    @Override
    public Map fetchMapWithKey(String key, String info, String type, FileUploader ks) throws RemoteException {
        // The callback binder is written after the three strings, so it is the last value the
        // remote reads.
        Parcel data = start(key, info, type);
        data.writeStrongBinder(ks != null ? ks.asBinder() : null);
        return readMap(call(7, data));
    }

    @Override
    public Map fetchMapWithCallback(String key, String value, FileUploader callback) throws RemoteException {
        Parcel data = start(key, value);
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        return readMap(call(8, data));
    }

    @Override
    public void initWithCallback(FileUploader callback) throws RemoteException {
        Parcel data = start();
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        call(9, data).recycle();
    }
}
