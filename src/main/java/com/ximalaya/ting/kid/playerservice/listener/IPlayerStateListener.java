/*
 * Defines a cross-process callback contract for player events and the Binder plumbing that carries
 * those callbacks between processes. A holder of an IBinder calls Stub.asInterface and gets either
 * the local Stub object itself or a Proxy that flattens each call into a Parcel and sends it under
 * a numbered transaction code. On the receiving side, Stub.onTransact reads the same fields in the
 * same order and invokes the matching abstract callback that a subclass implements. Sender and
 * receiver must agree on the descriptor string, each method's code and the field order. A
 * process-wide default implementation, stored through setDefaultImpl only while none is held,
 * takes calls locally when the remote side does not recognise a code, and Default supplies an
 * empty body for every callback.
 */
package com.ximalaya.ting.kid.playerservice.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ximalaya.ting.kid.playerservice.internal.MediaWrapper;
import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.PlayerError;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;

/**
 * Every callback declares RemoteException because, through a Proxy, it is a blocking Binder
 * transaction that can fail. Local implementations such as Default never throw it.
 */
public interface IPlayerStateListener extends IInterface {
    /**
     * The receiving side gets a MediaWrapper rebuilt from the parcel, or null if the sender passed
     * null. Every MediaWrapper parameter in this interface crosses the wire the same way, behind
     * its own presence flag.
     */
    void onSettingSource(MediaWrapper mw) throws RemoteException;

    void onSourceSet(MediaWrapper mw) throws RemoteException;

    /**
     * Carries no arguments, so its transaction holds only the interface token.
     */
    void onScheduling() throws RemoteException;

    void onScheduled(MediaWrapper patch) throws RemoteException;

    void onLoadingDataSources(MediaWrapper mw) throws RemoteException;

    /**
     * Media and data sources travel as two separately flagged objects, so either can arrive null
     * independently of the other.
     */
    void onDataSourcesLoaded(MediaWrapper mw, DataSources dataSources) throws RemoteException;

    void onLoadingChannel(MediaWrapper mw, Channel ch) throws RemoteException;

    void onChannelLoaded(MediaWrapper mw, Channel channel) throws RemoteException;

    /**
     * Width and height are plain ints written after the media with no presence flag. They always
     * arrive as numbers, including zero or negative values if the sender passed them.
     */
    void onVideoSizeResolved(MediaWrapper mw, int width, int height) throws RemoteException;

    void onPlayingMedia(MediaWrapper mw) throws RemoteException;

    void onPlayingPatch(MediaWrapper mw) throws RemoteException;

    void onPreparing(MediaWrapper mw) throws RemoteException;

    void onPrepared(MediaWrapper mw) throws RemoteException;

    /**
     * Pausing and paused each carry an optional Barrier after the media, sent and read the same
     * way in both calls.
     */
    void onPausing(MediaWrapper mw, Barrier barrier) throws RemoteException;

    void onPaused(MediaWrapper mw, Barrier barrier) throws RemoteException;

    void onResuming(MediaWrapper mw) throws RemoteException;

    void onResumed(MediaWrapper mw) throws RemoteException;

    void onStopping(MediaWrapper wrapper) throws RemoteException;

    void onStopped(MediaWrapper wrapper) throws RemoteException;

    void onIdle(MediaWrapper wrapper) throws RemoteException;

    void onError(MediaWrapper mw, PlayerError playerError) throws RemoteException;

    void onComplete(MediaWrapper mw) throws RemoteException;

    /**
     * Like onScheduling, this has no payload beyond the token.
     */
    void onAllComplete() throws RemoteException;

    /**
     * The only callback whose single argument is a PlayerState rather than a MediaWrapper. It uses
     * the highest assigned code.
     */
    void onPlayerStateChanged(PlayerState playerState) throws RemoteException;

    /**
     * This is the receiving half of the channel. A concrete listener extends Stub and implements
     * the callbacks, and the Binder framework routes each incoming transaction to onTransact,
     * which decodes it and calls the matching method.
     */
    abstract class Stub extends Binder implements IPlayerStateListener {
        /**
         * This identity token is written first into every request, and enforceInterface checks it
         * before any argument is read. Both processes must use the identical string, or each call
         * fails that check and the callback never runs.
         */
        private static final String DESCRIPTOR = "com.ximalaya.ting.kid.playerservice.listener.IPlayerStateListener";

        /**
         * Codes are offsets from IBinder.FIRST_CALL_TRANSACTION, which is 1, so onSettingSource
         * travels as code 1 and onPlayerStateChanged as code 24. Proxy writes and Stub switches on
         * these same constants, so a peer built with different numbering would dispatch calls to
         * the wrong callback.
         */
        static final int TRANSACTION_onSettingSource = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onSourceSet = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onScheduling = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onScheduled = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onLoadingDataSources = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onDataSourcesLoaded = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onLoadingChannel = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onChannelLoaded = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onVideoSizeResolved = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onPlayingMedia = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onPlayingPatch = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_onPreparing = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_onPrepared = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_onPausing = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_onPaused = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_onResuming = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_onResumed = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_onStopping = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_onStopped = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_onIdle = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_onComplete = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_onAllComplete = (IBinder.FIRST_CALL_TRANSACTION + 22);
        /**
         * This is the last assigned offset. A callback added after it with a new offset leaves
         * every existing code unchanged. A peer that does not know the new code answers through
         * super.onTransact, which reports it unhandled.
         */
        static final int TRANSACTION_onPlayerStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 23);

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it later. That
         * lookup is what lets asInterface hand in-process callers the Stub directly, with no
         * parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object when the binder was registered
         * under DESCRIPTOR in this process. Otherwise it returns a new Proxy around the remote
         * handle. Each call with a remote binder builds a fresh Proxy, so two results for the same
         * listener are different objects whose asBinder values match.
         */
        public static IPlayerStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns non-null only for a binder in this process that called
            // attachInterface with this exact descriptor, such as a Stub built by the constructor
            // above.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPlayerStateListener) {
                return (IPlayerStateListener) iin;
            }
            // The binder belongs to another process, so every call on the returned object is
            // parcelled and sent through transact.
            return new Proxy(obj);
        }

        /**
         * Each recognised case verifies the token, rebuilds the arguments in exactly the order the
         * matching Proxy method wrote them, runs the callback synchronously on the thread
         * delivering the call, then writes a no-exception header for the sender's readException to
         * consume. Each recognised case returns true, which tells the framework the code was
         * handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query by writing DESCRIPTOR into the reply
                // instead of dispatching any callback.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onSettingSource: {
                    // enforceInterface throws when the leading token is not DESCRIPTOR, before any
                    // field is read, so the callback never runs on a mismatched request.
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    // Reads the presence flag. Proxy writes 1 before a parcelled object and 0 for
                    // null, so a 0 here yields a null argument and consumes no object bytes.
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // Runs the subclass callback. The sender stays blocked until this returns
                    // because Proxy transacts with flags 0.
                    onSettingSource(_arg0);
                    // Reached only if the callback returned normally. The sender's readException
                    // then finds this header and returns without throwing.
                    reply.writeNoException();
                    return true;
                }

                // Same layout as onSettingSource: token, flag, then an optional MediaWrapper. Only
                // the code and the callback differ.
                case TRANSACTION_onSourceSet: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onSourceSet(_arg0);
                    reply.writeNoException();
                    return true;
                }

                // Nothing follows the token, so the callback is invoked with no reads.
                case TRANSACTION_onScheduling: {
                    data.enforceInterface(DESCRIPTOR);
                    onScheduling();
                    reply.writeNoException();
                    return true;
                }

                // Reads the single optional MediaWrapper that Proxy.onScheduled wrote and passes
                // it to onScheduled.
                case TRANSACTION_onScheduled: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onScheduled(_arg0);
                    reply.writeNoException();
                    return true;
                }

                // Single-media layout. The handler receives null exactly when the sender passed
                // null.
                case TRANSACTION_onLoadingDataSources: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onLoadingDataSources(_arg0);
                    reply.writeNoException();
                    return true;
                }

                // Two flagged objects come in sequence. The media flag and body are consumed
                // first, then the DataSources flag, so changing the order on either side would
                // make this read the second object's bytes as the wrong type.
                case TRANSACTION_onDataSourcesLoaded: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    DataSources _arg1;
                    // For example, a sender passing a media and null data sources produces 1,
                    // media bytes, 0. This case reads 1, builds the media, reads 0 and passes null
                    // as the second argument.
                    if (0 != data.readInt()) {
                        _arg1 = DataSources.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    onDataSourcesLoaded(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                // Media then Channel, each behind its own flag, matching the order in
                // Proxy.onLoadingChannel.
                case TRANSACTION_onLoadingChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    Channel _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = Channel.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    onLoadingChannel(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                // Same two-object layout as onLoadingChannel, dispatched to onChannelLoaded.
                // Because the layouts are identical, only the code keeps these two apart.
                case TRANSACTION_onChannelLoaded: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    Channel _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = Channel.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    onChannelLoaded(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                // The two dimensions follow the media as raw ints, with no flags to read.
                case TRANSACTION_onVideoSizeResolved: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1;
                    // Width is read before height, mirroring the write order. A sender passing
                    // 1280 and 720 delivers width 1280 and height 720 only because both sides keep
                    // this sequence; reversing one side would swap them silently.
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    onVideoSizeResolved(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                // Single optional media, dispatched to onPlayingMedia.
                case TRANSACTION_onPlayingMedia: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onPlayingMedia(_arg0);
                    reply.writeNoException();
                    return true;
                }

                // Same single-media layout, dispatched to onPlayingPatch.
                case TRANSACTION_onPlayingPatch: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onPlayingPatch(_arg0);
                    reply.writeNoException();
                    return true;
                }

                // Single optional media, dispatched to onPreparing.
                case TRANSACTION_onPreparing: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onPreparing(_arg0);
                    reply.writeNoException();
                    return true;
                }


                // Single optional media, dispatched to onPrepared.
                case TRANSACTION_onPrepared: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onPrepared(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // The Barrier is read second, after the media's flag and body. Either may be null.
                case TRANSACTION_onPausing: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    Barrier _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = Barrier.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    onPausing(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Identical wire layout to onPausing. A code mix-up between the two would decode
                // cleanly and call the wrong handler.
                case TRANSACTION_onPaused: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    Barrier _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = Barrier.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    onPaused(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Single optional media, dispatched to onResuming.
                case TRANSACTION_onResuming: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onResuming(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Single optional media, dispatched to onResumed.
                case TRANSACTION_onResumed: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onResumed(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Single optional media, dispatched to onStopping.
                case TRANSACTION_onStopping: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onStopping(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Single optional media, dispatched to onStopped.
                case TRANSACTION_onStopped: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onStopped(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Single optional media, dispatched to onIdle.
                case TRANSACTION_onIdle: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onIdle(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Media then PlayerError, each flagged. A sender passing a null error makes the
                // handler receive null, so a handler cannot assume the error is present.
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    PlayerError _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = PlayerError.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    onError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Single optional media, dispatched to onComplete.
                case TRANSACTION_onComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = MediaWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onComplete(_arg0);
                    reply.writeNoException();
                    return true;
                }

                // Token only, like onScheduling.
                case TRANSACTION_onAllComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    onAllComplete();
                    reply.writeNoException();
                    return true;
                }
                // The only case whose first flag guards a PlayerState instead of a MediaWrapper.
                case TRANSACTION_onPlayerStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    PlayerState _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = PlayerState.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onPlayerStateChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling, which returns false for
            // codes it does not know. That false is what the sender's transact returns and what
            // the Proxy checks before falling back to the default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        // Client-side proxy that marshals calls to the remote binder
        private static class Proxy implements IPlayerStateListener {
            /**
             * Fallback listener shared by every Proxy instance in the process. Stub.setDefaultImpl
             * stores it and Stub.getDefaultImpl reads it.
             */
            public static IPlayerStateListener sDefaultImpl;
            /**
             * Handle to the listener object in the other process. Every call is sent through it,
             * and asBinder hands it back.
             */
            private IBinder mRemote;

            /**
             * Stores the handle without checking it. asInterface builds a Proxy only after ruling
             * out null.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the wrapped handle, so separate Proxies around the same remote listener
             * report the same binder.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Every Proxy method follows the same sequence. It obtains request and reply parcels
             * and writes DESCRIPTOR followed by each argument. It sends synchronously and hands
             * the call to the default implementation if the remote reported the code unhandled.
             * Otherwise it checks the reply for an exception, and in every case it recycles both
             * parcels.
             */
            @Override
            public void onSettingSource(MediaWrapper mw) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because Stub.onTransact verifies it before reading
                    // anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null media is sent as a lone 0 so the receiver rebuilds null. A non-null
                    // one is sent as 1 followed by its own parcel form, written with flags 0.
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call that returns only after the remote side
                    // has handled the code and replied. It returns false when the remote did not
                    // recognise the code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSettingSource, _data, _reply, 0);
                    // Falls back only when the remote reported the code unhandled and a default is
                    // registered. The default then receives the original argument object in this
                    // process, and the method returns without reading the reply.
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onSettingSource(mw);
                        return;
                    }
                    // Throws here if the remote side recorded an exception in the reply instead of
                    // the no-exception header.
                    _reply.readException();
                } finally {
                    // The finally block runs on every exit, including exceptions from transact or
                    // readException, so both pooled parcels are returned each time.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same sequence as onSettingSource, using the onSourceSet code and fallback.
             */
            @Override
            public void onSourceSet(MediaWrapper mw) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSourceSet, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onSourceSet(mw);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes only the token. The fallback call passes no arguments.
             */
            @Override
            public void onScheduling() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onScheduling, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onScheduling();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes a single flagged MediaWrapper, read by the TRANSACTION_onScheduled case.
             */
            @Override
            public void onScheduled(MediaWrapper mw) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onScheduled, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onScheduled(mw);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single flagged media, read by the onLoadingDataSources case.
             */
            @Override
            public void onLoadingDataSources(MediaWrapper mw) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onLoadingDataSources, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onLoadingDataSources(mw);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes two flagged objects. The media must precede the data sources because the
             * receiving case reads them in that order.
             */
            @Override
            public void onDataSourcesLoaded(MediaWrapper mw, DataSources dataSources)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Each argument has its own flag, so all four null and non-null combinations
                    // survive the trip. With both null, the request after the token is just 0 then
                    // 0.
                    if (dataSources != null) {
                        _data.writeInt(1);
                        dataSources.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDataSourcesLoaded, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onDataSourcesLoaded(mw, dataSources);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Media then channel, each behind its own flag, mirroring the onLoadingChannel case.
             */
            @Override
            public void onLoadingChannel(MediaWrapper mw, Channel ch) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (ch != null) {
                        _data.writeInt(1);
                        ch.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onLoadingChannel, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onLoadingChannel(mw, ch);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same layout as onLoadingChannel. Only the transaction code differs.
             */
            @Override
            public void onChannelLoaded(MediaWrapper mw, Channel channel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (channel != null) {
                        _data.writeInt(1);
                        channel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onChannelLoaded, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onChannelLoaded(mw, channel);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The ints need no presence flag. For a null media, the request after the token is 0,
             * width, height; for a non-null one it is 1, media bytes, width, height.
             */
            @Override
            public void onVideoSizeResolved(MediaWrapper mw, int width, int height) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(width);
                    _data.writeInt(height);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onVideoSizeResolved, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onVideoSizeResolved(mw, width, height);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single flagged media for onPlayingMedia.
             */
            @Override
            public void onPlayingMedia(MediaWrapper mw) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayingMedia, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onPlayingMedia(mw);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the patch the way any MediaWrapper is sent. The receiving case delivers it to
             * onPlayingPatch.
             */
            @Override
            public void onPlayingPatch(MediaWrapper patch) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (patch != null) {
                        _data.writeInt(1);
                        patch.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayingPatch, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onPlayingPatch(patch);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single flagged media for onPreparing.
             */
            @Override
            public void onPreparing(MediaWrapper mw) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPreparing, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onPreparing(mw);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single flagged media for onPrepared.
             */
            @Override
            public void onPrepared(MediaWrapper mw) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPrepared, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onPrepared(mw);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Media first, then barrier, each with its own flag, as the onPausing case expects.
             */
            @Override
            public void onPausing(MediaWrapper mw, Barrier barrier) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (barrier != null) {
                        _data.writeInt(1);
                        barrier.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPausing, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onPausing(mw, barrier);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same layout as onPausing, sent under the onPaused code.
             */
            @Override
            public void onPaused(MediaWrapper mw, Barrier barrier) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (barrier != null) {
                        _data.writeInt(1);
                        barrier.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPaused, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onPaused(mw, barrier);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single flagged media for onResuming.
             */
            @Override
            public void onResuming(MediaWrapper mw) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResuming, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onResuming(mw);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single flagged media for onResumed.
             */
            @Override
            public void onResumed(MediaWrapper mw) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResumed, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onResumed(mw);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single flagged media for onStopping.
             */
            @Override
            public void onStopping(MediaWrapper mw) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onStopping, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onStopping(mw);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single flagged media for onStopped.
             */
            @Override
            public void onStopped(MediaWrapper mw) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onStopped, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onStopped(mw);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single flagged media for onIdle.
             */
            @Override
            public void onIdle(MediaWrapper mw) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onIdle, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onIdle(mw);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The error travels as its own flagged parcelable after the media. The caller blocks
             * until the remote onError returns, and readException rethrows whatever exception the
             * reply records.
             */
            @Override
            public void onError(MediaWrapper mw, PlayerError playerError) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (playerError != null) {
                        _data.writeInt(1);
                        playerError.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onError(mw, playerError);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single flagged media for onComplete.
             */
            @Override
            public void onComplete(MediaWrapper mw) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mw != null) {
                        _data.writeInt(1);
                        mw.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onComplete, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onComplete(mw);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Token only. The fallback receives no arguments.
             */
            @Override
            public void onAllComplete() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onAllComplete, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onAllComplete();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes a single flagged PlayerState, read by the last case in onTransact.
             */
            @Override
            public void onPlayerStateChanged(PlayerState playerState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (playerState != null) {
                        _data.writeInt(1);
                        playerState.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayerStateChanged, _data, _reply, 0);
                    if (!_status && IPlayerStateListener.Stub.getDefaultImpl() != null) {
                        IPlayerStateListener.Stub.getDefaultImpl().onPlayerStateChanged(playerState);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns the same string used as the request token. IPlayerStateListener does not
             * declare it, so code holding the interface type cannot call it.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        /**
         * Returns whether impl was stored, so a caller can tell its implementation was ignored. No
         * method here clears the stored value.
         */
        public static boolean setDefaultImpl(IPlayerStateListener impl) {
            // Only the first non-null implementation is kept
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Every Proxy method reads this after a false transact status. Null means there is no
         * fallback, and the method goes on to read the reply.
         */
        public static IPlayerStateListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A Stub is itself the Binder, so passing a listener to another process sends this object.
         * There, asInterface wraps the handle in a Proxy.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Gives every callback an empty body that ignores its arguments. It can be registered through
     * setDefaultImpl as a do-nothing fallback, or extended to override only some callbacks.
     */
    class Default implements IPlayerStateListener {
        @Override
        public void onSettingSource(MediaWrapper wrapper) throws RemoteException {
        }

        @Override
        public void onSourceSet(MediaWrapper wrapper) throws RemoteException {
        }

        @Override
        public void onScheduling() throws RemoteException {
        }

        @Override
        public void onScheduled(MediaWrapper patch) throws RemoteException {
        }

        @Override
        public void onLoadingDataSources(MediaWrapper wrapper) throws RemoteException {
        }

        @Override
        public void onDataSourcesLoaded(MediaWrapper wrapper, DataSources dataSources) throws RemoteException {
        }

        @Override
        public void onLoadingChannel(MediaWrapper wrapper, Channel channel) throws RemoteException {
        }

        @Override
        public void onChannelLoaded(MediaWrapper wrapper, Channel channel) throws RemoteException {
        }

        /**
         * The dimensions are ignored like every other argument in this class.
         */
        @Override
        public void onVideoSizeResolved(MediaWrapper wrapper, int width, int height) throws RemoteException {
        }

        @Override
        public void onPlayingMedia(MediaWrapper wrapper) throws RemoteException {
        }

        @Override
        public void onPlayingPatch(MediaWrapper patch) throws RemoteException {
        }

        @Override
        public void onPreparing(MediaWrapper wrapper) throws RemoteException {
        }

        @Override
        public void onPrepared(MediaWrapper wrapper) throws RemoteException {
        }

        @Override
        public void onPausing(MediaWrapper wrapper, Barrier barrier) throws RemoteException {
        }

        @Override
        public void onPaused(MediaWrapper wrapper, Barrier barrier) throws RemoteException {
        }

        @Override
        public void onResuming(MediaWrapper wrapper) throws RemoteException {
        }

        @Override
        public void onResumed(MediaWrapper wrapper) throws RemoteException {
        }

        @Override
        public void onStopping(MediaWrapper wrapper) throws RemoteException {
        }

        @Override
        public void onStopped(MediaWrapper wrapper) throws RemoteException {
        }

        @Override
        public void onIdle(MediaWrapper wrapper) throws RemoteException {
        }

        @Override
        public void onError(MediaWrapper wrapper, PlayerError playerError) throws RemoteException {
        }

        @Override
        public void onComplete(MediaWrapper wrapper) throws RemoteException {
        }

        @Override
        public void onAllComplete() throws RemoteException {
        }

        @Override
        public void onPlayerStateChanged(PlayerState playerState) throws RemoteException {
        }

        /**
         * Returns null because a Default has no Binder behind it. It cannot be sent to another
         * process, and code that calls asBinder on it gets null.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
