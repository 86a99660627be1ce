/*
 * Implements a Binder interface of three one-way-looking but blocking calls. A client passes the
 * binder it got from binding to asInterface and gets either the local Stub or a Proxy. The Proxy
 * writes the interface token and the arguments into a Parcel and transacts with codes 1 to 3.
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the concrete
 * implementation. Codes and argument order must change on both sides together, since nothing else
 * ties a code to a method.
 */
package com.dradania.cwd.cwdUtil;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for the watch's utility service (bound with the action
 * com.dradania.cwd.cwdUtilService.ICwdUtilService in package com.dradania.cwd.cwdUtilService): the arm
 * the watch is worn on, the app key of the app button, and starting a watch face. Every call is
 * synchronous; it throws RemoteException when the transaction itself fails.
 */
public interface ICwdUtilService extends IInterface
{
    void setAppKey(String appKey) throws RemoteException;
    void setArmSide(int side) throws RemoteException;
    void startWatchFace(String packageName, String className) throws RemoteException;

    /** Service side: onTransact unpacks each call, in the order the Proxy writes it. */
    public static abstract class Stub extends Binder implements ICwdUtilService
    {
        /**
         * The Proxy writes this token first and onTransact checks it with enforceInterface, so
         * both sides must use the same string or every call fails with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.dradania.cwd.cwdUtil.ICwdUtilService";

        public Stub()
        {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it and callers in the same process skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder, this object in the same process, else a Proxy. */
        public static ICwdUtilService asInterface(IBinder remote)
        {
            if (remote == null)
                return null;
            IInterface local = remote.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICwdUtilService)
                return (ICwdUtilService) local;
            return new Proxy(remote);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                setAppKey(data.readString());
                break;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                setArmSide(data.readInt());
                break;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                startWatchFace(data.readString(), data.readString());
                break;
            // This answers with the descriptor alone and returns before writeNoException, so its
            // reply holds only that string.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Unknown codes fall through to Binder's own handling, which covers the system's
                // codes and returns false for the rest.
                return super.onTransact(code, data, reply, flags);
            }
            // Reached only when the method returned normally; Proxy.call reads this marker back
            // with readException.
            reply.writeNoException();
            return true;
        }

        static class Proxy implements ICwdUtilService
        {
            private final IBinder binder;

            Proxy(IBinder remote)
            {
                binder = remote;
            }

            public IBinder asBinder()
            {
                return binder;
            }

            public void setAppKey(String appKey) throws RemoteException
            {
                Parcel data = start();
                data.writeString(appKey);
                call(1, data);
            }

            public void setArmSide(int side) throws RemoteException
            {
                Parcel data = start();
                data.writeInt(side);
                call(2, data);
            }

            public void startWatchFace(String packageName, String className) throws RemoteException
            {
                Parcel data = start();
                // The package name goes first and the class name second, because onTransact passes
                // its two readString results to startWatchFace in that order.
                data.writeString(packageName);
                data.writeString(className);
                call(3, data);
            }

            private static Parcel start()
            {
                Parcel data = Parcel.obtain();
                // Every request begins with the token, which enforceInterface on the service side
                // reads first.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** A blocking call; rethrows any exception the service wrote into the reply. */
            private void call(int code, Parcel data) throws RemoteException
            {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make this a two-way call, so the reply Parcel is filled before
                    // transact returns.
                    binder.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws,
                    // so a caller must not use data after call.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
