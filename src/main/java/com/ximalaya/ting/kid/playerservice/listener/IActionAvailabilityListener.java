/*
 * Lets the player service tell a client, across processes, whether skipping forward and backward
 * is possible. The receiving object extends Stub, whose onTransact reads each incoming call and
 * runs the matching method; a caller wraps a remote binder in a Proxy through asInterface, which
 * writes the arguments into a Parcel and waits for the reply. Both sides must agree on the
 * interface token and the transaction codes, and each boolean travels as an int.
 */
package com.ximalaya.ting.kid.playerservice.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Whether skipping forward and backward is possible, sent from the player service.
 */
public interface IActionAvailabilityListener extends IInterface {

    void onForwardAvailabilityChanged(boolean available) throws RemoteException;

    void onBackwardAvailabilityChanged(boolean available) throws RemoteException;

    abstract class Stub extends Binder implements IActionAvailabilityListener {

        /**
         * The interface token: each call writes it first and onTransact checks it with
         * enforceInterface, so a parcel meant for another interface is refused.
         */
        private static final String DESCRIPTOR = "com.ximalaya.ting.kid.playerservice.listener.IActionAvailabilityListener";

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, which is 1, so forward is 1
         * and backward is 2; reordering them on one side only would run the wrong method.
         */
        static final int TRANSACTION_onForwardAvailabilityChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onBackwardAvailabilityChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registers this object under the token, so queryLocalInterface in asInterface finds
            // it directly in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives the Stub itself when the binder lives in this process, a Proxy otherwise.
         */
        public static IActionAvailabilityListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IActionAvailabilityListener) {
                return (IActionAvailabilityListener) iin;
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
                // Answers a request for the interface name with the token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onForwardAvailabilityChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int reads as true; the Proxy writes 1 for true and 0 for false.
                    boolean _arg0 = data.readInt() != 0;
                    onForwardAvailabilityChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBackwardAvailabilityChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    onBackwardAvailabilityChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IActionAvailabilityListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onForwardAvailabilityChanged(boolean available) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(available ? 1 : 0);
                    // Flags 0 make a blocking call that returns after the remote method has run;
                    // readException then rethrows any exception the other side wrote into the
                    // reply.
                    mRemote.transact(Stub.TRANSACTION_onForwardAvailabilityChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally, so both pooled parcels go back even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBackwardAvailabilityChanged(boolean available) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(available ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onBackwardAvailabilityChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
