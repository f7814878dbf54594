/*
 * Binder plumbing for the result callback: subclasses implement onResult, and onTransact unpacks
 * incoming transaction 1 and dispatches it to that method. asInterface returns the local object
 * when the binder lives in this process and otherwise wraps it in Proxy. Proxy packs the string
 * into a parcel under the same descriptor and transaction code.
 */
package deviceid.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// 抽象类：FileUploader 的 Binder 服务端，以及把 IBinder 转回 FileUploader 的 asInterface
public abstract class FileUploaderStub extends Binder implements FileUploader {
    public static final String DESCRIPTOR = "cn.shuzilm.core.IDUCallback";

    /**
     * Registers this object under DESCRIPTOR so queryLocalInterface in the same process finds it
     * and asInterface can skip the proxy.
     */
    public FileUploaderStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static FileUploader asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof FileUploader) {
            return (FileUploader) iin;
        }
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Code 1 must match the code Proxy.onResult sends; enforceInterface rejects a parcel whose
        // token was written under another descriptor.
        if (code == 1) {
            data.enforceInterface(DESCRIPTOR);
            this.onResult(data.readString());
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    public static class Proxy implements FileUploader {
        public final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onResult(String result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(result);
                remote.transact(1, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
