/*
 * Declares a two-method result callback that can be invoked across processes through Android
 * Binder. Stub.asInterface turns an IBinder into this interface. It returns the local object when
 * the binder lives in the same process, and otherwise a Proxy that writes the arguments into a
 * Parcel and transacts. On the receiving side, Stub.onTransact reads the arguments back in the
 * same order and calls the real implementation. Both ends must agree on DESCRIPTOR, the
 * transaction codes and the argument order. A static default implementation takes calls the remote
 * does not handle, and Default is a no-op.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IXmCustomDataCallBack extends IInterface{
    void onError(String error) throws RemoteException;

    void onSuccess(String json, int deleteCustomADIfExpired) throws RemoteException;

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IXmCustomDataCallBack {
        /**
         * Written as the interface token by each Proxy call and checked by enforceInterface. A
         * mismatch makes the receiving side throw SecurityException.
         */
        private static final String DESCRIPTOR = "com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack";

        /** Construct the stub at attach it to the interface. */
        public Stub ()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IXmCustomDataCallBack interface,
         * generating a proxy if needed.
         */
        public static com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack asInterface(IBinder obj)
        {
            // A null binder gives null rather than a proxy.
            if ((obj==null)) {
                return null;
            }
            // When the binder is the Stub itself in this process, the object is returned directly
            // and calls skip marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack))) {
                return ((com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack)iin);
            }
            return new com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack.Stub.Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    // Answers the framework's descriptor query with DESCRIPTOR.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onSuccess:
                {
                    // Reads must mirror Proxy.onSuccess: the string first, then the int. Changing
                    // only one side garbles the arguments.
                    data.enforceInterface(descriptor);
                    String json = data.readString();
                    int deleteCustomADIfExpired = data.readInt();
                    this.onSuccess(json,deleteCustomADIfExpired);
                    // Records success in the reply, so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError:
                {
                    data.enforceInterface(descriptor);
                    String error = data.readString();
                    this.onError(error);
                    reply.writeNoException();
                    return true;
                }
            }
            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack
        {
            private IBinder mRemote;
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess(String json, int deleteCustomADIfExpired) throws RemoteException {
                // Both Parcels come from a pool and are returned in finally, even if transact
                // throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    _data.writeInt(deleteCustomADIfExpired);
                    // Flag 0 makes a synchronous call that waits for the reply. A false status
                    // means the remote did not handle the code, and only then is the default
                    // implementation used, with readException skipped.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSuccess(json,deleteCustomADIfExpired);
                        return;
                    }
                    // Rethrows any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String error)throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(error);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onError(error);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared by every Proxy of this interface and set through Stub.setDefaultImpl.
             */
            public static com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack sDefaultImpl;
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION, onSuccess first. Proxy and Stub both use these
         * constants, so the values must match in both processes.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public static boolean setDefaultImpl(com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack impl) {
            // Only the first non-null implementation is kept.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Get the default implementation for IXmCustomDataCallBack, used
         * by the framework when making calls to IXmCustomDataCallBack.
         *
         * @return The default implementation of IXmCustomDataCallBack, or null.
         */
        public static com.ximalaya.ting.android.opensdk.player.service.IXmCustomDataCallBack getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }


    }

    /** Default no-op implementation of IXmCustomDataCallBack. */
    class Default implements IXmCustomDataCallBack {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onError(String error) throws RemoteException {
        }

        @Override
        public void onSuccess(String json, int deleteCustomADIfExpired) throws RemoteException {
        }
    }
}
