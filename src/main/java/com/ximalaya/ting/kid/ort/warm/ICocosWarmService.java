/*
 * Defines a Binder contract for asking another process about a warm service's readiness, state,
 * timing and a parcelable snapshot. On the service side, CocosWarmServiceStub maps each incoming
 * transaction code to one interface method and writes the result into the reply. On the client
 * side, Proxy turns each method call into a transaction with the matching code and reads the
 * result back. Both sides rely on the same order: the interface token first in the request, then
 * an exception header, then the value in the reply. asInterface chooses between calling a
 * same-process object directly and wrapping a remote binder in a Proxy.
 */
package com.ximalaya.ting.kid.ort.warm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every query is declared with RemoteException because a Proxy implementation forwards it across
 * processes, where the call can fail.
 */
public interface ICocosWarmService extends IInterface {
    boolean isEngineReady() throws RemoteException;
    boolean isRunning() throws RemoteException;
    long getStartTime() throws RemoteException;
    int getPid() throws RemoteException;
    int getState() throws RemoteException;
    boolean isConnected() throws RemoteException;
    long getUptime() throws RemoteException;
    CocosWarmServiceSnapshot getSnapshot() throws RemoteException;
    boolean isStarted() throws RemoteException;
    int getStatus() throws RemoteException;
    boolean isForeground() throws RemoteException;

    /**
     * The service process subclasses this and implements the eleven queries; clients reach those
     * implementations through onTransact.
     */
    public static abstract class CocosWarmServiceStub extends Binder implements ICocosWarmService {

        public CocosWarmServiceStub() {
            // Registering under the descriptor string lets queryLocalInterface on this same binder
            // return this object, so callers in the same process skip parceling.
            this.attachInterface(this, "com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
        }

        /**
         * A null binder gives null. A binder whose local interface is an ICocosWarmService is
         * returned as is. Any other binder, such as one from another process, is wrapped in a new
         * Proxy.
         */
        public static ICocosWarmService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                return iInterface != null && iInterface instanceof ICocosWarmService ? (ICocosWarmService)iInterface : new ICocosWarmService.CocosWarmServiceStub.Proxy(binder);
            }
        }

        /**
         * Returns the static Proxy.sDefaultImpl, which each Proxy method uses as a fallback only
         * when transact reports false.
         */
        public static ICocosWarmService getDefaultImpl() {
            return ICocosWarmService.CocosWarmServiceStub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This constant equals IBinder.INTERFACE_TRANSACTION, the descriptor query; it is
            // answered with the descriptor string alone, with no token check and no exception
            // header.
            if (code != 1598968902) {
                switch(code) {
                    case 1:
                        // enforceInterface throws SecurityException when the request's token is
                        // not this descriptor, so a mismatched caller never reaches getSnapshot.
                        data.enforceInterface("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                        CocosWarmServiceSnapshot cocosWarmServiceSnapshot = this.getSnapshot();
                        reply.writeNoException();
                        // A leading int marks presence: 0 means a null snapshot, 1 means the
                        // parcel data follows. Proxy.getSnapshot reads this int before deciding
                        // whether to call CREATOR.
                        if (cocosWarmServiceSnapshot != null) {
                            reply.writeInt(1);
                            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which tells the
                            // snapshot it is being written as a return value.
                            cocosWarmServiceSnapshot.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }

                        return true;
                    case 2:
                        data.enforceInterface("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                        int pid = this.getPid();
                        reply.writeNoException();
                        reply.writeInt(pid);
                        return true;
                    case 3:
                        data.enforceInterface("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                        int state = this.getState();
                        reply.writeNoException();
                        reply.writeInt(state);
                        return true;
                    case 4:
                        data.enforceInterface("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                        int status = this.getStatus();
                        reply.writeNoException();
                        reply.writeInt(status);
                        return true;
                    case 5:
                        data.enforceInterface("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                        long uptime = this.getUptime();
                        reply.writeNoException();
                        reply.writeLong(uptime);
                        return true;
                    case 6:
                        data.enforceInterface("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                        long startTime = this.getStartTime();
                        reply.writeNoException();
                        reply.writeLong(startTime);
                        return true;
                    case 7:
                        data.enforceInterface("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                        boolean engineReady = this.isEngineReady();
                        reply.writeNoException();
                        // Booleans travel as ints, 1 for true and 0 for false; the Proxy side
                        // treats any nonzero int as true.
                        reply.writeInt(engineReady ? 1 : 0);
                        return true;
                    case 8:
                        data.enforceInterface("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                        boolean running = this.isRunning();
                        reply.writeNoException();
                        reply.writeInt(running ? 1 : 0);
                        return true;
                    case 9:
                        data.enforceInterface("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                        boolean foreground = this.isForeground();
                        reply.writeNoException();
                        reply.writeInt(foreground ? 1 : 0);
                        return true;
                    case 10:
                        data.enforceInterface("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                        boolean connected = this.isConnected();
                        reply.writeNoException();
                        reply.writeInt(connected ? 1 : 0);
                        return true;
                    case 11:
                        data.enforceInterface("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                        boolean started = this.isStarted();
                        reply.writeNoException();
                        reply.writeInt(started ? 1 : 0);
                        return true;
                    default:
                        // Codes outside 1 to 11 go to Binder's default handling, which covers the
                        // framework's standard transactions and otherwise reports the code as
                        // unhandled.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                return true;
            }
        }
        
         /**
          * Client side of the contract. Each method obtains request and reply parcels, writes the
          * token, sends the code that matches the Stub's switch with flags 0 (a blocking two-way
          * call), reads the header and value, and recycles both parcels in finally, even on an
          * early return or exception.
          */
         public static class Proxy implements ICocosWarmService {
            /**
             * Static, so one fallback is shared by every Proxy. It stays null unless code
             * elsewhere assigns it.
             */
            public static ICocosWarmService sDefaultImpl;
            /**
             * The remote binder that receives every transaction; asBinder hands it back, so
             * wrapping the same binder twice still targets the same service.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public CocosWarmServiceSnapshot getSnapshot() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    CocosWarmServiceSnapshot _result = null;
                    data.writeInterfaceToken("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                    // Code 1 matches the snapshot case in onTransact.
                    boolean _status = this.mRemote.transact(1, data, reply, 0);
                    // A false result from transact with a default implementation set sends the
                    // call to that implementation instead of reading the reply.
                    if (!_status && ICocosWarmService.CocosWarmServiceStub.getDefaultImpl() != null) {
                        return ICocosWarmService.CocosWarmServiceStub.getDefaultImpl().getSnapshot();
                    }
                    // readException reads the header written by writeNoException and rethrows any
                    // exception the service side wrote in its place, before any value is read.
                    reply.readException();
                    // Mirrors the Stub's presence marker: a nonzero int means snapshot fields
                    // follow in the reply and are rebuilt through CREATOR.
                    if (reply.readInt() != 0) {
                    _result = CocosWarmServiceSnapshot.CREATOR.createFromParcel(reply);
                        } else {
                                _result = null;
                            }
                        return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public boolean isStarted() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    boolean _result = false;
                    data.writeInterfaceToken("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                    // Code 11 matches the isStarted case, whose reply is 1 or 0.
                    boolean _status = this.mRemote.transact(11, data, reply, 0);
                    if (!_status && ICocosWarmService.CocosWarmServiceStub.getDefaultImpl() != null) {
                        return ICocosWarmService.CocosWarmServiceStub.getDefaultImpl().isStarted();
                    }

                    reply.readException();
                    if (reply.readInt() != 0) {
                        _result = true;
                    } else {
                        _result = false;
                    }

                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

                @Override
                public int getStatus() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    try {
                        data.writeInterfaceToken("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                        // Code 4 matches the getStatus case; the reply carries a single int after
                        // the header.
                        boolean _status = this.mRemote.transact(4, data, reply, 0);
                        if (!_status && ICocosWarmService.CocosWarmServiceStub.getDefaultImpl() != null) {
                            return ICocosWarmService.CocosWarmServiceStub.getDefaultImpl().getStatus();
                        }

                        reply.readException();
                        int _result = reply.readInt();
                        return _result;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }

                }

            @Override
            public int getPid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                    // Code 2 matches the getPid case.
                    boolean _status = this.mRemote.transact(2, data, reply, 0);
                    if (!_status && ICocosWarmService.CocosWarmServiceStub.getDefaultImpl() != null) {
                        return ICocosWarmService.CocosWarmServiceStub.getDefaultImpl().getPid();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                    // Code 3 matches the getState case.
                    boolean _status = this.mRemote.transact(3, data, reply, 0);
                    if (!_status && ICocosWarmService.CocosWarmServiceStub.getDefaultImpl() != null) {
                        return ICocosWarmService.CocosWarmServiceStub.getDefaultImpl().getState();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getUptime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                    // Code 5 matches the getUptime case, which writes a long, so the reply is read
                    // with readLong.
                    boolean _status = this.mRemote.transact(5, data, reply, 0);
                    if (!_status && ICocosWarmService.CocosWarmServiceStub.getDefaultImpl() != null) {
                        return ICocosWarmService.CocosWarmServiceStub.getDefaultImpl().getUptime();
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getStartTime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                    // Code 6 matches the getStartTime case, also a long.
                    boolean _status = this.mRemote.transact(6, data, reply, 0);
                    if (!_status && ICocosWarmService.CocosWarmServiceStub.getDefaultImpl() != null) {
                        return ICocosWarmService.CocosWarmServiceStub.getDefaultImpl().getStartTime();
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEngineReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                    // Code 7 matches the isEngineReady case; the int reply is turned back into a
                    // boolean below.
                    boolean _status = this.mRemote.transact(7, data, reply, 0);
                    if (!_status && ICocosWarmService.CocosWarmServiceStub.getDefaultImpl() != null) {
                        return ICocosWarmService.CocosWarmServiceStub.getDefaultImpl().isEngineReady();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isRunning() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                    // Code 8 matches the isRunning case.
                    boolean _status = this.mRemote.transact(8, data, reply, 0);
                    if (!_status && ICocosWarmService.CocosWarmServiceStub.getDefaultImpl() != null) {
                        return ICocosWarmService.CocosWarmServiceStub.getDefaultImpl().isRunning();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isForeground() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                    // Code 9 matches the isForeground case.
                    boolean _status = this.mRemote.transact(9, data, reply, 0);
                    if (!_status && ICocosWarmService.CocosWarmServiceStub.getDefaultImpl() != null) {
                        return ICocosWarmService.CocosWarmServiceStub.getDefaultImpl().isForeground();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ximalaya.ting.kid.ort.warm.ICocosWarmService");
                    // Code 10 matches the isConnected case.
                    boolean _status = this.mRemote.transact(10, data, reply, 0);
                    if (!_status && ICocosWarmService.CocosWarmServiceStub.getDefaultImpl() != null) {
                        return ICocosWarmService.CocosWarmServiceStub.getDefaultImpl().isConnected();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            }

    }
}
