/*
 * Carries Env changes from the player service to a client over binder. The Proxy writes the key
 * and then the Env, and the Stub reads them back in the same order before calling onEnvChanged;
 * asInterface hands back the local Stub or wraps a remote binder in a Proxy. Either argument may
 * be null on the way through.
 */
package com.ximalaya.ting.kid.playerservice.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.ximalaya.ting.kid.playerservice.model.Env;

/**
 * Env changes, sent from the player service with the changed key (null when the whole env was
 * replaced).
 */
public interface IEnvListener extends IInterface {

    void onEnvChanged(String key, Env env) throws RemoteException;

    abstract class Stub extends Binder implements IEnvListener {

        private static final String DESCRIPTOR = "com.ximalaya.ting.kid.playerservice.listener.IEnvListener";

        /**
         * The only call code, FIRST_CALL_TRANSACTION (1).
         */
        static final int TRANSACTION_onEnvChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives the Stub itself when the binder lives in this process, a Proxy otherwise.
         */
        public static IEnvListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEnvListener) {
                return (IEnvListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onEnvChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read before the Env flag because the Proxy writes the key first; a null key
                    // written by writeString comes back as null.
                    String _arg0 = data.readString();
                    // 0 stands for a null Env; 1 is followed by the Env's own parcel data.
                    Env _arg1 = (0 != data.readInt() ? Env.CREATOR.createFromParcel(data) : null);
                    onEnvChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IEnvListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onEnvChanged(String key, Env env) throws RemoteException {
                // Both parcels come from the platform pool and are recycled in finally, even if
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Needs no presence flag, since writeString records null itself.
                    _data.writeString(key);
                    if (env != null) {
                        _data.writeInt(1);
                        env.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Blocks until the receiver's onEnvChanged has run, since flags are 0.
                    mRemote.transact(Stub.TRANSACTION_onEnvChanged, _data, _reply, 0);
                    // Any exception the receiver reported is rethrown here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
