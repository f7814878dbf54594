/*
 * Carries MMKV value-change notices and the watched-key query across processes over Binder. A
 * process implements Stub, whose onTransact unpacks each incoming call by its transaction code and
 * runs the matching method. A caller gets its handle through asInterface: the service object
 * itself when it lives in the caller's process, otherwise a Proxy that packs the arguments into a
 * Parcel and sends them to the remote binder. Proxy and onTransact must write and read the
 * interface token, the null flag and the values in the same order, or the far side reads garbage.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ximalaya.ting.android.xmlymmkv.aidlbean.ValueInfo;

import java.util.List;

/**
 * Binder interface of a process's MMKV value service: it takes value changes from other processes
 * and names the keys it watches.
 */
public interface RemoteMmkvService extends IInterface {

    void notifyValueChanged(ValueInfo valueInfo) throws RemoteException;

    List<String> getServiceKeys() throws RemoteException;

    /**
     * Attaching the descriptor in the constructor is what lets queryLocalInterface in asInterface
     * find this object when caller and service share a process.
     */
    abstract class Stub extends Binder implements RemoteMmkvService {
        private static final String DESCRIPTOR = "ipc.RemoteMmkvService";
        /**
         * These codes are the wire contract, so both sides must agree on them; the second call is
         * one above the first.
         */
        static final int TRANSACTION_notifyValueChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getServiceKeys = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local object is returned as is, so the call skips parceling.
         */
        public static RemoteMmkvService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteMmkvService) {
                return (RemoteMmkvService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_notifyValueChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // An int flag comes before the value: 0 means a null ValueInfo, anything else
                    // means a parceled one follows.
                    ValueInfo info = data.readInt() != 0 ? ValueInfo.CREATOR.createFromParcel(data) : null;
                    notifyValueChanged(info);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getServiceKeys:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> keys = getServiceKeys();
                    // The no-exception marker goes before the list because Proxy calls
                    // readException before reading the list.
                    reply.writeNoException();
                    reply.writeStringList(keys);
                    return true;
                default:
                    // An unknown code goes to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RemoteMmkvService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyValueChanged(ValueInfo valueInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the same null flag that onTransact reads.
                    if (valueInfo != null) {
                        data.writeInt(1);
                        valueInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_notifyValueChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getServiceKeys() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getServiceKeys, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
