/*
 * Carries progress callbacks across processes with Android Binder. A caller turns an IBinder into
 * an IProgressListener through asInterface, which gives the local Stub or wraps a remote binder in
 * a Proxy. Proxy.onProgress writes the interface token and both ints into a Parcel and transacts.
 * On the receiving side, Stub.onTransact checks the token, reads the ints in the same order and
 * calls the subclass's onProgress. Proxy and Stub agree only through the descriptor and the
 * transaction code, so both must stay identical on each side.
 */
package com.ximalaya.ting.kid.playerservice.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Playing progress, sent from the player service to a listener in any process.
 */
public interface IProgressListener extends IInterface {

    void onProgress(int position, int duration) throws RemoteException;

    abstract class Stub extends Binder implements IProgressListener {

        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact; a
         * parcel carrying any other token is rejected.
         */
        private static final String DESCRIPTOR = "com.ximalaya.ting.kid.playerservice.listener.IProgressListener";

        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // asInterface hands back the Stub directly when caller and listener share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives the Stub itself when the binder lives in this process, a Proxy otherwise.
         */
        public static IProgressListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IProgressListener) {
                return (IProgressListener) iin;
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
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads position, then duration, the same order Proxy.onProgress writes them.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    onProgress(_arg0, _arg1);
                    // Tells the Proxy's readException that the call finished without an exception.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IProgressListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onProgress(int position, int duration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(position);
                    _data.writeInt(duration);
                    // Flags 0 makes this a synchronous call that blocks until the remote
                    // onProgress returns.
                    mRemote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0);
                    // Rethrows on this side an exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
