/*
 * Defines the player service's control and query calls and carries them over Binder. Proxy turns
 * each call into a numbered transaction: it writes the interface token, then the arguments in a
 * fixed order, and blocks until the reply arrives. Stub.onTransact checks the token, reads the
 * same fields in the same order, runs the real method, and writes a no-exception header followed
 * by any result. Parcelable values travel behind a 1/0 presence flag, booleans as ints, enums by
 * position and listeners as binders. A change to a code, a field order or an enum order on only
 * one side breaks the calls between them.
 */
package com.ximalaya.ting.kid.playerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;
import com.ximalaya.ting.kid.playerservice.internal.MediaWrapper;
import com.ximalaya.ting.kid.playerservice.listener.IActionAvailabilityListener;
import com.ximalaya.ting.kid.playerservice.listener.IConfigurationListener;
import com.ximalaya.ting.kid.playerservice.listener.IEnvListener;
import com.ximalaya.ting.kid.playerservice.listener.IMediaCacheListener;
import com.ximalaya.ting.kid.playerservice.listener.IPlayerChannelListener;
import com.ximalaya.ting.kid.playerservice.listener.IPlayerStateListener;
import com.ximalaya.ting.kid.playerservice.listener.IProgressListener;
import com.ximalaya.ting.kid.playerservice.listener.ITimerListener;
import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Env;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;
import com.ximalaya.ting.kid.playerservice.model.Snapshot;
import com.ximalaya.ting.kid.playerservice.model.Timer;
import com.ximalaya.ting.kid.playerservice.model.config.Configuration;
import java.util.List;

/**
 * The player service's binder interface. PlayerService returns the PlayerManager (a Stub) from
 * onBind; in the binding process asInterface gives that object itself, in another process a Proxy
 * that carries each call across.
 */
public interface IPlayerManager extends IInterface {

    /**
     * source may be null. It then crosses as a lone 0 flag and arrives as null, and initPosition
     * follows as a plain int.
     */
    void setSource(MediaWrapper source, int initPosition) throws RemoteException;

    /**
     * Both getters may return null, which the reply marks with a leading 0 instead of a parcelled
     * MediaWrapper.
     */
    MediaWrapper getSource() throws RemoteException;

    MediaWrapper getCurrentMedia() throws RemoteException;

    /**
     * Sent as the constant's position, or -1 for null. Both processes must therefore declare
     * SchedulingType's constants in the same order.
     */
    void schedule(SchedulingType schedulingType) throws RemoteException;

    void loadDataSources() throws RemoteException;

    void loadChannel(Channel channel) throws RemoteException;

    void play() throws RemoteException;

    /**
     * abandonFocus crosses as 1 or 0.
     */
    void pause(boolean abandonFocus) throws RemoteException;

    void resume() throws RemoteException;

    void stop() throws RemoteException;

    void retry() throws RemoteException;

    /**
     * position is passed on unchanged as an int. The transport applies no range check, so any
     * bounds must be enforced by the implementation.
     */
    void seekTo(int position) throws RemoteException;

    void switchChannel(Channel channel) throws RemoteException;

    /**
     * Surface is Parcelable, so a rendering surface can be handed to the service process. Null is
     * allowed and arrives as null.
     */
    void bindSurface(Surface surface) throws RemoteException;

    void clearNotification() throws RemoteException;

    /**
     * setTimer and the other setters that take a Parcelable (setEnv, setConfiguration, putBarrier)
     * accept null and deliver it as null.
     */
    void setTimer(Timer timer) throws RemoteException;

    Timer getCurrentTimer() throws RemoteException;

    void clearTimer() throws RemoteException;

    void setEnv(Env env) throws RemoteException;

    /**
     * key and value travel as strings, and a null string stays null on the other side.
     */
    void putEnv(String key, String value) throws RemoteException;

    void removeEnv(String key) throws RemoteException;

    Env getEnv() throws RemoteException;

    void setConfiguration(Configuration configuration) throws RemoteException;

    Configuration getConfiguration() throws RemoteException;

    void putBarrier(Barrier barrier) throws RemoteException;

    void removeBarrier(String key) throws RemoteException;

    /**
     * A null list comes back as null and an empty list as empty, since the typed-list encoding
     * tells the two apart.
     */
    List<Barrier> getBarriers() throws RemoteException;

    PlayerState getPlayerState() throws RemoteException;

    DataSources getDataSources() throws RemoteException;

    Snapshot getSnapshot() throws RemoteException;

    /**
     * These four int getters return their value right after the no-exception header, with no
     * presence flag.
     */
    int getPlayingDuration() throws RemoteException;

    int getPlayingPosition() throws RemoteException;

    int getBufferingProgress() throws RemoteException;

    int getInitPosition() throws RemoteException;

    Channel getCurrentChannel() throws RemoteException;

    /**
     * hasNext and hasPrev return an int in which any non-zero value means true.
     */
    boolean hasNext() throws RemoteException;

    boolean hasPrev() throws RemoteException;

    /**
     * Each register and unregister pair sends the listener as its binder and returns the service's
     * boolean answer as 1 or 0.
     */
    boolean registerPlayerStateListener(IPlayerStateListener listener) throws RemoteException;

    boolean unregisterPlayerStateListener(IPlayerStateListener listener) throws RemoteException;

    boolean registerPlayerChannelListener(IPlayerChannelListener listener) throws RemoteException;

    boolean unregisterPlayerChannelListener(IPlayerChannelListener listener) throws RemoteException;

    boolean registerActionAvailabilityListener(IActionAvailabilityListener listener) throws RemoteException;

    boolean unregisterActionAvailabilityListener(IActionAvailabilityListener listener) throws RemoteException;

    boolean registerConfigurationListener(IConfigurationListener listener) throws RemoteException;

    boolean unregisterConfigurationListener(IConfigurationListener listener) throws RemoteException;

    boolean registerProgressListener(IProgressListener listener) throws RemoteException;

    boolean unregisterProgressListener(IProgressListener listener) throws RemoteException;

    boolean registerMediaCacheListener(IMediaCacheListener listener) throws RemoteException;

    boolean unregisterMediaCacheListener(IMediaCacheListener listener) throws RemoteException;

    boolean registerTimerListener(ITimerListener listener) throws RemoteException;

    boolean unregisterTimerListener(ITimerListener listener) throws RemoteException;

    boolean registerEnvListener(IEnvListener listener) throws RemoteException;

    boolean unregisterEnvListener(IEnvListener listener) throws RemoteException;

    /**
     * The service-side base. A subclass supplies the interface methods, and onTransact dispatches
     * incoming calls to them. A caller in the same process receives the Stub itself from
     * asInterface, so its calls go straight to the methods without any parcel.
     */
    abstract class Stub extends Binder implements IPlayerManager {

        /**
         * The name both sides stamp on every request. Proxy writes it first and onTransact checks
         * it, so the string must match exactly in both processes.
         */
        private static final String DESCRIPTOR = "com.ximalaya.ting.kid.playerservice.IPlayerManager";

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position, running from 0 for
         * setSource to 52 for unregisterEnvListener. Proxy and Stub share these constants, so
         * inserting a method shifts every later code and both processes must be updated together.
         */
        static final int TRANSACTION_setSource = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getSource = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getCurrentMedia = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_schedule = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_loadDataSources = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_loadChannel = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_play = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_resume = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_retry = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_seekTo = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_switchChannel = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_bindSurface = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_clearNotification = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_setTimer = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getCurrentTimer = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_clearTimer = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_setEnv = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_putEnv = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_removeEnv = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_getEnv = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_setConfiguration = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_getConfiguration = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_putBarrier = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_removeBarrier = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_getBarriers = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_getPlayerState = (IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_getDataSources = (IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_getSnapshot = (IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_getPlayingDuration = (IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_getPlayingPosition = (IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_getBufferingProgress = (IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_getInitPosition = (IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_getCurrentChannel = (IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_hasNext = (IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_hasPrev = (IBinder.FIRST_CALL_TRANSACTION + 36);
        /**
         * From here the codes come in register/unregister pairs, one pair for each of the eight
         * listener types.
         */
        static final int TRANSACTION_registerPlayerStateListener = (IBinder.FIRST_CALL_TRANSACTION + 37);
        static final int TRANSACTION_unregisterPlayerStateListener = (IBinder.FIRST_CALL_TRANSACTION + 38);
        static final int TRANSACTION_registerPlayerChannelListener = (IBinder.FIRST_CALL_TRANSACTION + 39);
        static final int TRANSACTION_unregisterPlayerChannelListener = (IBinder.FIRST_CALL_TRANSACTION + 40);
        static final int TRANSACTION_registerActionAvailabilityListener = (IBinder.FIRST_CALL_TRANSACTION + 41);
        static final int TRANSACTION_unregisterActionAvailabilityListener = (IBinder.FIRST_CALL_TRANSACTION + 42);
        static final int TRANSACTION_registerConfigurationListener = (IBinder.FIRST_CALL_TRANSACTION + 43);
        static final int TRANSACTION_unregisterConfigurationListener = (IBinder.FIRST_CALL_TRANSACTION + 44);
        static final int TRANSACTION_registerProgressListener = (IBinder.FIRST_CALL_TRANSACTION + 45);
        static final int TRANSACTION_unregisterProgressListener = (IBinder.FIRST_CALL_TRANSACTION + 46);
        static final int TRANSACTION_registerMediaCacheListener = (IBinder.FIRST_CALL_TRANSACTION + 47);
        static final int TRANSACTION_unregisterMediaCacheListener = (IBinder.FIRST_CALL_TRANSACTION + 48);
        static final int TRANSACTION_registerTimerListener = (IBinder.FIRST_CALL_TRANSACTION + 49);
        static final int TRANSACTION_unregisterTimerListener = (IBinder.FIRST_CALL_TRANSACTION + 50);
        static final int TRANSACTION_registerEnvListener = (IBinder.FIRST_CALL_TRANSACTION + 51);
        static final int TRANSACTION_unregisterEnvListener = (IBinder.FIRST_CALL_TRANSACTION + 52);

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in the same
            // process returns it instead of requiring a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives the Stub itself when the binder lives in this process, a Proxy otherwise.
         */
        public static IPlayerManager asInterface(IBinder obj) {
            // A null binder yields a null interface, so callers must handle null.
            if (obj == null) {
                return null;
            }
            // Finds an object only when the binder was attached in this process under the same
            // descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPlayerManager) {
                return (IPlayerManager) iin;
            }
            // A new Proxy is made on every call, so two calls return different objects that wrap
            // the same binder.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it serves as its own transport object.
            return this;
        }

        /**
         * Reverses the encoding in Proxy.schedule: a negative int means null, and any other value
         * selects the constant at that index. For example, -1 gives null, 0 the first constant and
         * 2 the third.
         */
        static SchedulingType readSchedulingType(Parcel in) {
            int ordinal = in.readInt();
            return ordinal < 0 ? null : SchedulingType.values()[ordinal];
        }

        /**
         * Each case checks the token, reads the arguments in the order Proxy wrote them, calls the
         * method, and writes the no-exception header followed by any result. Returning true tells
         * Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the system's descriptor query with the interface name. This query
                // carries no token, so none is checked.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setSource: {
                    // enforceInterface throws a SecurityException when the token at the head of
                    // data is not DESCRIPTOR, so a mismatched request never reaches setSource.
                    data.enforceInterface(DESCRIPTOR);
                    // The presence flag and the MediaWrapper must be read before initPosition,
                    // because Proxy.setSource wrote them in that order.
                    MediaWrapper _arg0 = (0 != data.readInt() ? MediaWrapper.CREATOR.createFromParcel(data) : null);
                    int _arg1 = data.readInt();
                    setSource(_arg0, _arg1);
                    // Written even for void methods. Proxy's readException consumes this header,
                    // and a reply without it could not be read.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSource: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _result = getSource();
                    reply.writeNoException();
                    // A null result is sent as a lone 0. Otherwise the reply holds 1 and then the
                    // parcelled MediaWrapper, which Proxy.getSource reads back in the same way.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getCurrentMedia: {
                    data.enforceInterface(DESCRIPTOR);
                    MediaWrapper _result = getCurrentMedia();
                    reply.writeNoException();
                    // Same reply layout as getSource: a flag, then the object only when it is
                    // present.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_schedule: {
                    data.enforceInterface(DESCRIPTOR);
                    // Decoded by position through readSchedulingType, so -1 arrives as null.
                    SchedulingType _arg0 = readSchedulingType(data);
                    schedule(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loadDataSources: {
                    // A request with no arguments consists of the token alone.
                    data.enforceInterface(DESCRIPTOR);
                    loadDataSources();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loadChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    // Channel is rebuilt through its CREATOR only when the flag is non-zero. A 0
                    // gives null.
                    Channel _arg0 = (0 != data.readInt() ? Channel.CREATOR.createFromParcel(data) : null);
                    loadChannel(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    play();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int counts as true, while Proxy.pause writes exactly 1 or 0.
                    boolean _arg0 = data.readInt() != 0;
                    pause(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resume: {
                    data.enforceInterface(DESCRIPTOR);
                    resume();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_retry: {
                    data.enforceInterface(DESCRIPTOR);
                    retry();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(DESCRIPTOR);
                    // The position is read as the single int that follows the token.
                    int _arg0 = data.readInt();
                    seekTo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_switchChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same flag-then-object layout as loadChannel. The two calls differ only in
                    // their code and in the method they reach.
                    Channel _arg0 = (0 != data.readInt() ? Channel.CREATOR.createFromParcel(data) : null);
                    switchChannel(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_bindSurface: {
                    data.enforceInterface(DESCRIPTOR);
                    // Surface.CREATOR rebuilds the surface in this process from the parcelled
                    // data. A 0 flag gives null.
                    Surface _arg0 = (0 != data.readInt() ? Surface.CREATOR.createFromParcel(data) : null);
                    bindSurface(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    clearNotification();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTimer: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null timer arrives as null. Whether that clears anything is left to
                    // setTimer, and clearTimer has its own code.
                    Timer _arg0 = (0 != data.readInt() ? Timer.CREATOR.createFromParcel(data) : null);
                    setTimer(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentTimer: {
                    data.enforceInterface(DESCRIPTOR);
                    Timer _result = getCurrentTimer();
                    reply.writeNoException();
                    // A flag of 0 tells the caller that no timer is set.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_clearTimer: {
                    data.enforceInterface(DESCRIPTOR);
                    clearTimer();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setEnv: {
                    data.enforceInterface(DESCRIPTOR);
                    // The whole Env crosses in a single parcel, unlike putEnv, which sends one key
                    // and value pair.
                    Env _arg0 = (0 != data.readInt() ? Env.CREATOR.createFromParcel(data) : null);
                    setEnv(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_putEnv: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString gives back null when the caller wrote null, so putEnv may receive
                    // a null key or value.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    putEnv(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeEnv: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the key is sent. The value already held by the service is not part of
                    // the request.
                    String _arg0 = data.readString();
                    removeEnv(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEnv: {
                    data.enforceInterface(DESCRIPTOR);
                    Env _result = getEnv();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setConfiguration: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same flag layout as the other Parcelable arguments. A 0 delivers null to
                    // setConfiguration.
                    Configuration _arg0 = (0 != data.readInt() ? Configuration.CREATOR.createFromParcel(data) : null);
                    setConfiguration(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConfiguration: {
                    data.enforceInterface(DESCRIPTOR);
                    Configuration _result = getConfiguration();
                    reply.writeNoException();
                    // The configuration crosses as a parcelled copy, so changes the caller makes
                    // to it stay local until setConfiguration sends it back.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_putBarrier: {
                    data.enforceInterface(DESCRIPTOR);
                    // The barrier crosses whole, while removeBarrier addresses it by key alone.
                    Barrier _arg0 = (0 != data.readInt() ? Barrier.CREATOR.createFromParcel(data) : null);
                    putBarrier(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeBarrier: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null key survives the parcel as null.
                    String _arg0 = data.readString();
                    removeBarrier(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getBarriers: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Barrier> _result = getBarriers();
                    reply.writeNoException();
                    // writeTypedList writes the element count and then each element behind its own
                    // presence flag. A null list is written as the count -1, which the caller's
                    // createTypedArrayList turns back into null.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getPlayerState: {
                    data.enforceInterface(DESCRIPTOR);
                    PlayerState _result = getPlayerState();
                    reply.writeNoException();
                    // PlayerState crosses as a copy, so the caller sees the state at the moment of
                    // the call, not later changes.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getDataSources: {
                    data.enforceInterface(DESCRIPTOR);
                    DataSources _result = getDataSources();
                    reply.writeNoException();
                    // Same flag-then-object layout as the other object getters.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getSnapshot: {
                    data.enforceInterface(DESCRIPTOR);
                    Snapshot _result = getSnapshot();
                    reply.writeNoException();
                    // A null snapshot is sent as a lone 0, and the caller receives null.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getPlayingDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getPlayingDuration();
                    reply.writeNoException();
                    // Plain int results need no flag; the value follows the header directly.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPlayingPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same single-int reply as getPlayingDuration.
                    int _result = getPlayingPosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getBufferingProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same single-int reply. The int is passed through without any scaling.
                    int _result = getBufferingProgress();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getInitPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same single-int reply, used for the start position held by the service.
                    int _result = getInitPosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCurrentChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    Channel _result = getCurrentChannel();
                    reply.writeNoException();
                    // A null channel is sent as 0, and the caller then receives null.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_hasNext: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = hasNext();
                    reply.writeNoException();
                    // The boolean result is sent as 1 or 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_hasPrev: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = hasPrev();
                    reply.writeNoException();
                    // Same 1 or 0 encoding as hasNext.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerPlayerStateListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder returns the binder the caller wrote for its listener, and
                    // asInterface wraps it as a listener object. A null binder gives a null
                    // listener.
                    IPlayerStateListener _arg0 = IPlayerStateListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = registerPlayerStateListener(_arg0);
                    reply.writeNoException();
                    // The service's answer goes back as 1 or 0 after the no-exception header.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterPlayerStateListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as its binder, as it does for register, so
                    // unregisterPlayerStateListener receives the same binder the caller passed
                    // when registering.
                    IPlayerStateListener _arg0 = IPlayerStateListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = unregisterPlayerStateListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerPlayerChannelListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Channel listeners use the same binder-then-boolean exchange as the state
                    // listeners.
                    IPlayerChannelListener _arg0 = IPlayerChannelListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = registerPlayerChannelListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterPlayerChannelListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The matching removal. It reads the binder in the same way before calling the
                    // method.
                    IPlayerChannelListener _arg0 = IPlayerChannelListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = unregisterPlayerChannelListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerActionAvailabilityListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Action availability listeners are passed as binders like the others. The
                    // reply is the boolean answer.
                    IActionAvailabilityListener _arg0 = IActionAvailabilityListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = registerActionAvailabilityListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterActionAvailabilityListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The removal mirrors registration: binder in, 1 or 0 out.
                    IActionAvailabilityListener _arg0 = IActionAvailabilityListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = unregisterActionAvailabilityListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerConfigurationListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Configuration listeners use the same layout: token, binder, then the boolean
                    // reply.
                    IConfigurationListener _arg0 = IConfigurationListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = registerConfigurationListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterConfigurationListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder yields a null listener, which is handed on to the method
                    // unchanged.
                    IConfigurationListener _arg0 = IConfigurationListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = unregisterConfigurationListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerProgressListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Progress listeners are registered with the same binder-then-boolean
                    // exchange.
                    IProgressListener _arg0 = IProgressListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = registerProgressListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterProgressListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The matching removal for progress listeners.
                    IProgressListener _arg0 = IProgressListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = unregisterProgressListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerMediaCacheListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Media cache listeners follow the same layout.
                    IMediaCacheListener _arg0 = IMediaCacheListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = registerMediaCacheListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterMediaCacheListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The removal reads the binder and replies with the service's boolean.
                    IMediaCacheListener _arg0 = IMediaCacheListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = unregisterMediaCacheListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerTimerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Timer listeners are registered through the same exchange.
                    ITimerListener _arg0 = ITimerListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = registerTimerListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterTimerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The matching removal for timer listeners.
                    ITimerListener _arg0 = ITimerListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = unregisterTimerListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerEnvListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Env listeners close the list of listener codes and use the same layout.
                    IEnvListener _arg0 = IEnvListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = registerEnvListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterEnvListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The last code. Every code listed above is handled before the fallthrough
                    // below.
                    IEnvListener _arg0 = IEnvListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = unregisterEnvListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Codes not handled above, including the system's own, go to Binder's default
            // handling, which returns false for codes it does not recognize.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The client side used across processes. Each method packs a request, makes a blocking
         * transact and unpacks the reply. The proxy holds no state besides the remote binder.
         */
        private static class Proxy implements IPlayerManager {

            /**
             * The service's binder, set once in the constructor and used for every transact.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so the proxy can be passed on in a parcel or used to
                // watch for the service's death.
                return mRemote;
            }

            @Override
            public void setSource(MediaWrapper source, int initPosition) throws RemoteException {
                // Both parcels come from Parcel's pool and are returned in the finally block, even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Must come first, because the Stub's enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the source, or a lone 0 for null, which is the layout the
                    // Stub's setSource case reads.
                    if (source != null) {
                        _data.writeInt(1);
                        source.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Comes after the source, matching the order in which the Stub reads it.
                    _data.writeInt(initPosition);
                    // Flags of 0 make a two-way call, so this thread waits until the service has
                    // run setSource and written its reply.
                    mRemote.transact(Stub.TRANSACTION_setSource, _data, _reply, 0);
                    // Rethrows here any exception the service side recorded in the reply. When
                    // there is none, it only consumes the header.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool and must not be used after this point.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the token. The reply holds a flag and, when non-zero, the MediaWrapper.
             */
            @Override
            public MediaWrapper getSource() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSource, _data, _reply, 0);
                    _reply.readException();
                    // Reads the flag first. A 0 means the service returned null, and no object
                    // follows.
                    return (0 != _reply.readInt() ? MediaWrapper.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same request and reply layout as getSource, but under its own transaction code.
             */
            @Override
            public MediaWrapper getCurrentMedia() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentMedia, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt() ? MediaWrapper.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void schedule(SchedulingType schedulingType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the constant's position, or -1 for null, which readSchedulingType
                    // turns back into the enum. For example, the second constant is sent as 1.
                    _data.writeInt(schedulingType != null ? schedulingType.ordinal() : -1);
                    mRemote.transact(Stub.TRANSACTION_schedule, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A token-only request that still waits for the reply and surfaces any service
             * exception.
             */
            @Override
            public void loadDataSources() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_loadDataSources, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loadChannel(Channel channel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same flag-then-object encoding that the Stub's loadChannel case
                    // expects.
                    if (channel != null) {
                        _data.writeInt(1);
                        channel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_loadChannel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A bare request. Because the call blocks, play has returned on the service side
             * before this method returns.
             */
            @Override
            public void play() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause(boolean abandonFocus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is written as 1 or 0. The Stub treats any non-zero value as
                    // true.
                    _data.writeInt(abandonFocus ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A token-only request under the resume code.
             */
            @Override
            public void resume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_resume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A token-only request. readException still runs, so a failure in the service reaches
             * the caller.
             */
            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A token-only request under the retry code.
             */
            @Override
            public void retry() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_retry, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seekTo(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The position is sent as given, with no check here.
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_seekTo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same encoding as loadChannel; only the transaction code differs.
             */
            @Override
            public void switchChannel(Channel channel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (channel != null) {
                        _data.writeInt(1);
                        channel.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_switchChannel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void bindSurface(Surface surface) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A Surface writes itself into the parcel like any other Parcelable. A null
                    // surface is sent as a 0 flag.
                    if (surface != null) {
                        _data.writeInt(1);
                        surface.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_bindSurface, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A token-only request under the clearNotification code.
             */
            @Override
            public void clearNotification() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearNotification, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTimer(Timer timer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null timer is sent as 0 and reaches setTimer as null.
                    if (timer != null) {
                        _data.writeInt(1);
                        timer.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setTimer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Timer getCurrentTimer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentTimer, _data, _reply, 0);
                    _reply.readException();
                    // A 0 flag means the service has no current timer, and null is returned.
                    return (0 != _reply.readInt() ? Timer.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A token-only request under the clearTimer code.
             */
            @Override
            public void clearTimer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearTimer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setEnv(Env env) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The whole Env is sent behind its presence flag.
                    if (env != null) {
                        _data.writeInt(1);
                        env.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setEnv, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void putEnv(String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Key and value are written in this order, which is the order the Stub reads
                    // them. Null strings are preserved.
                    _data.writeString(key);
                    _data.writeString(value);
                    mRemote.transact(Stub.TRANSACTION_putEnv, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeEnv(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the key is written.
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_removeEnv, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Env getEnv() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getEnv, _data, _reply, 0);
                    _reply.readException();
                    // Returns a copy rebuilt from the reply, or null when the flag is 0.
                    return (0 != _reply.readInt() ? Env.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setConfiguration(Configuration configuration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The configuration is sent behind its presence flag, like every Parcelable
                    // argument.
                    if (configuration != null) {
                        _data.writeInt(1);
                        configuration.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setConfiguration, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Configuration getConfiguration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConfiguration, _data, _reply, 0);
                    _reply.readException();
                    // The configuration comes back as a new object built from the reply, or null
                    // when the flag is 0.
                    return (0 != _reply.readInt() ? Configuration.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void putBarrier(Barrier barrier) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The barrier is sent whole behind a presence flag. Removal later needs only
                    // its key.
                    if (barrier != null) {
                        _data.writeInt(1);
                        barrier.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_putBarrier, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeBarrier(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The key is sent as a string, and null stays null.
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_removeBarrier, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<Barrier> getBarriers() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBarriers, _data, _reply, 0);
                    _reply.readException();
                    // createTypedArrayList reads the count the Stub wrote. A count of -1 gives
                    // null and 0 gives an empty list.
                    return _reply.createTypedArrayList(Barrier.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public PlayerState getPlayerState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPlayerState, _data, _reply, 0);
                    _reply.readException();
                    // The state is rebuilt from the reply, or null when the flag is 0.
                    return (0 != _reply.readInt() ? PlayerState.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public DataSources getDataSources() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDataSources, _data, _reply, 0);
                    _reply.readException();
                    // Same decoding as the other object getters.
                    return (0 != _reply.readInt() ? DataSources.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Snapshot getSnapshot() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSnapshot, _data, _reply, 0);
                    _reply.readException();
                    // Returns null when the service had no snapshot to send.
                    return (0 != _reply.readInt() ? Snapshot.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPlayingDuration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPlayingDuration, _data, _reply, 0);
                    _reply.readException();
                    // The int follows the header directly, with no presence flag.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPlayingPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPlayingPosition, _data, _reply, 0);
                    _reply.readException();
                    // Same single-int read as getPlayingDuration.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getBufferingProgress() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBufferingProgress, _data, _reply, 0);
                    _reply.readException();
                    // Same single-int read. The value is returned without change.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getInitPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getInitPosition, _data, _reply, 0);
                    _reply.readException();
                    // Same single-int read, for the start position held by the service.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Channel getCurrentChannel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentChannel, _data, _reply, 0);
                    _reply.readException();
                    // The channel is rebuilt from the reply, or null when the flag is 0.
                    return (0 != _reply.readInt() ? Channel.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean hasNext() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_hasNext, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int counts as true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean hasPrev() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_hasPrev, _data, _reply, 0);
                    _reply.readException();
                    // Same decoding as hasNext.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerPlayerStateListener(IPlayerStateListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder, or a null binder when the listener is null. The
                    // service side rebuilds a listener object from it.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerPlayerStateListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unregisterPlayerStateListener(IPlayerStateListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the binder of the same listener object, so the service can match it
                    // against the registration.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterPlayerStateListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerPlayerChannelListener(IPlayerChannelListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Channel listeners are sent as binders in the same way.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerPlayerChannelListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unregisterPlayerChannelListener(IPlayerChannelListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The matching removal, sending the same binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterPlayerChannelListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerActionAvailabilityListener(IActionAvailabilityListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener's binder is the only argument after the token.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerActionAvailabilityListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unregisterActionAvailabilityListener(IActionAvailabilityListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The removal sends the same binder as registration, and the reply is the
                    // service's boolean.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterActionAvailabilityListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerConfigurationListener(IConfigurationListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Configuration listeners cross as binders.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerConfigurationListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unregisterConfigurationListener(IConfigurationListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterConfigurationListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerProgressListener(IProgressListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Progress listeners cross as binders through the same exchange.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerProgressListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unregisterProgressListener(IProgressListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The matching removal for progress listeners.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterProgressListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerMediaCacheListener(IMediaCacheListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Media cache listeners cross as binders.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerMediaCacheListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unregisterMediaCacheListener(IMediaCacheListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The removal sends the same binder as registration.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterMediaCacheListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerTimerListener(ITimerListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Timer listeners cross as binders.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerTimerListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unregisterTimerListener(ITimerListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The matching removal for timer listeners.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterTimerListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerEnvListener(IEnvListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Env listeners cross as binders, using the last register code.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerEnvListener, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unregisterEnvListener(IEnvListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the final transaction code. Like every call here, it blocks until the
                    // service replies.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterEnvListener, _data, _reply, 0);
                    _reply.readException();
                    // The service's boolean answer, decoded from 1 or 0.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
