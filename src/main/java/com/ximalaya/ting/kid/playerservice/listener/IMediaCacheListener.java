/*
 * Carries the buffering percent of the current media from the player service to a client over
 * binder. The Proxy writes the interface token and the percent; the Stub checks the token, reads
 * the int, calls onPercent and replies with no exception. asInterface picks the Stub for a local
 * binder and a Proxy for a remote one.
 */
package com.ximalaya.ting.kid.playerservice.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Buffering percent of the current media, sent from the player service.
 */
public interface IMediaCacheListener extends IInterface {

    void onPercent(int percent) throws RemoteException;

    abstract class Stub extends Binder implements IMediaCacheListener {

        private static final String DESCRIPTOR = "com.ximalaya.ting.kid.playerservice.listener.IMediaCacheListener";

        /**
         * The only call code, FIRST_CALL_TRANSACTION (1), shared by Proxy and Stub.
         */
        static final int TRANSACTION_onPercent = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives the Stub itself when the binder lives in this process, a Proxy otherwise.
         */
        public static IMediaCacheListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMediaCacheListener) {
                return (IMediaCacheListener) iin;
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
                case TRANSACTION_onPercent: {
                    // Throws SecurityException when the parcel's token is not this interface's
                    // descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    // The value is passed on as written; no clamping to 0..100 happens here.
                    int _arg0 = data.readInt();
                    onPercent(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMediaCacheListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPercent(int percent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(percent);
                    // A blocking call: the caller's thread waits until the receiver's onPercent
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_onPercent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
