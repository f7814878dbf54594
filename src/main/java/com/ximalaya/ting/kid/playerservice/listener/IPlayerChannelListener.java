/*
 * Carries channel preparation events for the current media from the player service to a client
 * over binder: preparing, prepared, a change of channel, an error and a cancel. Each Proxy method
 * writes the interface token and then every argument behind a presence int, 1 followed by the
 * object's own parcel data or 0 for null; the Stub's onTransact reads them back in that order and
 * calls the method matching the code. The media travels as a MediaWrapper, so a Media subclass
 * reaches the client as that subclass. asInterface gives the local Stub or a Proxy over a remote
 * binder.
 */
package com.ximalaya.ting.kid.playerservice.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.ximalaya.ting.kid.playerservice.internal.MediaWrapper;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.PlayerError;

/**
 * Channel preparation events of the current media, sent from the player service.
 */
public interface IPlayerChannelListener extends IInterface {

    void onPreparing(MediaWrapper media, Channel channel) throws RemoteException;

    void onPrepared(MediaWrapper media, Channel channel) throws RemoteException;

    /**
     * channel is the one before the change and newChannel the one after it.
     */
    void onChanged(MediaWrapper media, Channel channel, Channel newChannel) throws RemoteException;

    void onError(MediaWrapper media, Channel channel, PlayerError error) throws RemoteException;

    void onCancel(MediaWrapper media, Channel channel) throws RemoteException;

    /**
     * Extended by the receiving object; when called from another process its five methods run on a
     * binder thread.
     */
    abstract class Stub extends Binder implements IPlayerChannelListener {

        private static final String DESCRIPTOR = "com.ximalaya.ting.kid.playerservice.listener.IPlayerChannelListener";

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION (1): onPreparing 1,
         * onPrepared 2, onChanged 3, onError 4, onCancel 5; inserting a method in the middle on
         * one side only would shift every later code.
         */
        static final int TRANSACTION_onPreparing = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPrepared = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onCancel = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            // Lets queryLocalInterface find this object by the token, which asInterface relies on
            // for a local binder.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives the Stub itself when the binder lives in this process, a Proxy otherwise.
         */
        public static IPlayerChannelListener asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPlayerChannelListener) {
                return (IPlayerChannelListener) iin;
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
                case TRANSACTION_onPreparing: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads a MediaWrapper only after a nonzero presence int; the wrapper then
                    // restores its Media with its own class loader.
                    MediaWrapper _arg0 = (0 != data.readInt() ? MediaWrapper.CREATOR.createFromParcel(data) : null);
                    // The channel is read after the media because the Proxy writes them in that
                    // order.
                    Channel _arg1 = (0 != data.readInt() ? Channel.CREATOR.createFromParcel(data) : null);
                    onPreparing(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPrepared: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0 = (0 != data.readInt() ? MediaWrapper.CREATOR.createFromParcel(data) : null);
                    Channel _arg1 = (0 != data.readInt() ? Channel.CREATOR.createFromParcel(data) : null);
                    onPrepared(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0 = (0 != data.readInt() ? MediaWrapper.CREATOR.createFromParcel(data) : null);
                    Channel _arg1 = (0 != data.readInt() ? Channel.CREATOR.createFromParcel(data) : null);
                    // Old channel, then new channel; a 0 in either slot leaves that argument null.
                    Channel _arg2 = (0 != data.readInt() ? Channel.CREATOR.createFromParcel(data) : null);
                    onChanged(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0 = (0 != data.readInt() ? MediaWrapper.CREATOR.createFromParcel(data) : null);
                    Channel _arg1 = (0 != data.readInt() ? Channel.CREATOR.createFromParcel(data) : null);
                    // The PlayerError comes last and is rebuilt by its CREATOR, or left null after
                    // a 0.
                    PlayerError _arg2 = (0 != data.readInt() ? PlayerError.CREATOR.createFromParcel(data) : null);
                    onError(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0 = (0 != data.readInt() ? MediaWrapper.CREATOR.createFromParcel(data) : null);
                    Channel _arg1 = (0 != data.readInt() ? Channel.CREATOR.createFromParcel(data) : null);
                    onCancel(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Other codes fall back to Binder, which handles its own system codes and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used for a binder from another process; each of its methods blocks the caller for one
         * event.
         */
        private static class Proxy implements IPlayerChannelListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPreparing(MediaWrapper media, Channel channel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (media != null) {
                        _data.writeInt(1);
                        // MediaWrapper writes its media with writeParcelable, which records the
                        // class name ahead of the data.
                        media.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (channel != null) {
                        _data.writeInt(1);
                        channel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0: the call blocks until the client's onPreparing returns, and
                    // readException rethrows any exception reported in the reply.
                    mRemote.transact(Stub.TRANSACTION_onPreparing, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally, so the pooled parcels are returned even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPrepared(MediaWrapper media, Channel channel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same presence marker as in onPreparing: 1 and the wrapper's data, or 0.
                    if (media != null) {
                        _data.writeInt(1);
                        media.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (channel != null) {
                        _data.writeInt(1);
                        channel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onPrepared, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onChanged(MediaWrapper media, Channel channel, Channel newChannel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (media != null) {
                        _data.writeInt(1);
                        media.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (channel != null) {
                        _data.writeInt(1);
                        channel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The new channel goes third, matching the third read in onTransact.
                    if (newChannel != null) {
                        _data.writeInt(1);
                        newChannel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(MediaWrapper media, Channel channel, PlayerError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Each of the three arguments is marked on its own, so a null media or channel
                    // still lets the error through.
                    if (media != null) {
                        _data.writeInt(1);
                        media.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (channel != null) {
                        _data.writeInt(1);
                        channel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The error goes third, after media and channel, matching the read order for
                    // TRANSACTION_onError.
                    if (error != null) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCancel(MediaWrapper media, Channel channel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (media != null) {
                        _data.writeInt(1);
                        media.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (channel != null) {
                        _data.writeInt(1);
                        channel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same blocking call as the others; an exception the client reports is
                    // rethrown by readException here.
                    mRemote.transact(Stub.TRANSACTION_onCancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
