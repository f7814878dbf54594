/*
 * Carries stop-timer callbacks across processes with Android Binder: a countdown value and a whole
 * Timer object. asInterface gives the local Stub or a Proxy around a remote binder. Each Proxy
 * method writes the interface token and its argument, then transacts under its own code.
 * Stub.onTransact uses that code to choose which method to call and reads the argument back in the
 * same layout. A Timer may be null, so it is sent behind an int presence flag. The descriptor and
 * both transaction codes must match on the two sides.
 */
package com.ximalaya.ting.kid.playerservice.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.ximalaya.ting.kid.playerservice.model.Timer;

/**
 * The stop timer and its countdown, sent from the player service.
 */
public interface ITimerListener extends IInterface {

    void onCountdownChanged(long countdown) throws RemoteException;

    void onTimerChanged(Timer timer) throws RemoteException;

    abstract class Stub extends Binder implements ITimerListener {

        /**
         * Written as the interface token by Proxy and checked by enforceInterface; parcels with
         * another token are refused.
         */
        private static final String DESCRIPTOR = "com.ximalaya.ting.kid.playerservice.listener.ITimerListener";

        static final int TRANSACTION_onCountdownChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Each method has its own code, numbered up from FIRST_CALL_TRANSACTION; onTransact
         * switches on it.
         */
        static final int TRANSACTION_onTimerChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Lets queryLocalInterface find this object, so in-process callers get the Stub itself
            // and no parceling takes place.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives the Stub itself when the binder lives in this process, a Proxy otherwise.
         */
        public static ITimerListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITimerListener) {
                return (ITimerListener) iin;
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
                case TRANSACTION_onCountdownChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The countdown is one long, matching writeLong in the Proxy.
                    long _arg0 = data.readLong();
                    onCountdownChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTimerChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int marks presence: 0 means the sender passed null, and any other
                    // value means Timer fields follow. For example, the flag 1 followed by a Timer
                    // gives a Timer, and a lone 0 gives null.
                    Timer _arg0 = (0 != data.readInt() ? Timer.CREATOR.createFromParcel(data) : null);
                    onTimerChanged(_arg0);
                    // Lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITimerListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onCountdownChanged(long countdown) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(countdown);
                    // Flags 0 makes the call synchronous: it waits for the remote
                    // onCountdownChanged to return.
                    mRemote.transact(Stub.TRANSACTION_onCountdownChanged, _data, _reply, 0);
                    // Rethrows on this side an exception reported by the remote side.
                    _reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels are released even when the
                    // transaction fails.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTimerChanged(Timer timer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence flag the Stub reads first: 1 and the Timer's fields, or
                    // 0 alone for null.
                    if (timer != null) {
                        _data.writeInt(1);
                        timer.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onTimerChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Released in finally, as in onCountdownChanged.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
