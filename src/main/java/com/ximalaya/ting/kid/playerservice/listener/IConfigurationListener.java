/*
 * Carries configuration changes from the player service to a client over binder. Stub runs on the
 * receiving side and turns each call into onConfigurationChanged; Proxy, handed out by asInterface
 * for a binder in another process, writes the Configuration into a Parcel and blocks until the
 * reply. The Configuration may be null, which a leading int marks.
 */
package com.ximalaya.ting.kid.playerservice.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.ximalaya.ting.kid.playerservice.model.config.Configuration;

/**
 * Configuration changes, sent from the player service.
 */
public interface IConfigurationListener extends IInterface {

    void onConfigurationChanged(Configuration configuration) throws RemoteException;

    abstract class Stub extends Binder implements IConfigurationListener {

        private static final String DESCRIPTOR = "com.ximalaya.ting.kid.playerservice.listener.IConfigurationListener";

        /**
         * The only call code, FIRST_CALL_TRANSACTION (1); Proxy and Stub must use the same value.
         */
        static final int TRANSACTION_onConfigurationChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives the Stub itself when the binder lives in this process, a Proxy otherwise.
         */
        public static IConfigurationListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finds an object only when a Stub attached this token in this process; a binder from
            // elsewhere gives null here and is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IConfigurationListener) {
                return (IConfigurationListener) iin;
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
                case TRANSACTION_onConfigurationChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 means null and nothing more is read; otherwise the Configuration
                    // follows and is rebuilt by its CREATOR.
                    Configuration _arg0 = (0 != data.readInt() ? Configuration.CREATOR.createFromParcel(data) : null);
                    onConfigurationChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IConfigurationListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onConfigurationChanged(Configuration configuration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the Configuration, or 0 alone for null; this must mirror
                    // the read in onTransact.
                    if (configuration != null) {
                        _data.writeInt(1);
                        configuration.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onConfigurationChanged, _data, _reply, 0);
                    // Rethrows an exception written by the remote side once the blocking transact
                    // has returned.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
