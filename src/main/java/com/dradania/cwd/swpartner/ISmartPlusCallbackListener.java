/*
 * Defines a binder interface that sends two int notifications between processes, with the Stub and
 * Proxy classes that carry them. A sender wraps a remote IBinder with Stub.asInterface and gets a
 * Proxy. Each Proxy call writes the interface token and one int into a pooled Parcel and sends
 * code 1 (mode) or 2 (status) with no reply parcel. On the receiving side, Stub.onTransact checks
 * the token, reads the int back and calls the subclass's method. Codes and argument order must
 * match on both sides, because the int is read by position.
 */
package com.dradania.cwd.swpartner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Mode and status callbacks that a client registers through ISmartPlusService.registerCallback.
 * Both calls are one-way.
 */
public interface ISmartPlusCallbackListener extends IInterface {

    void onPlusMode(int mode) throws RemoteException;

    void onPlusStatus(int status) throws RemoteException;

    /**
     * Receiving side. Subclasses implement the methods, and onTransact unpacks each code and
     * calls them.
     */
    public static abstract class Stub extends Binder implements ISmartPlusCallbackListener {
        /**
         * Every proxy call writes this token first, and enforceInterface checks it; a parcel
         * carrying a different string gets a SecurityException before any argument is read.
         */
        static final String DESCRIPTOR = "com.dradania.cwd.swpartner.ISmartPlusCallbackListener";

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the local object directly when it lives
         * in this process, so no parceling happens, and a proxy otherwise.
         */
        public static ISmartPlusCallbackListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof ISmartPlusCallbackListener) {
                return (ISmartPlusCallbackListener) localInterface;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returning true tells Binder the code was handled. Unknown codes fall through to Binder's
         * default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    // This must run before readInt, because the token sits at the start of the
                    // parcel, ahead of the argument.
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing is written to reply, because the sender passed none and does not
                    // wait.
                    this.onPlusMode(data.readInt());
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPlusStatus(data.readInt());
                    return true;
                }
                // It replies with the descriptor and needs no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sending side. Each call is sent without waiting for the client.
         */
        static class Proxy implements ISmartPlusCallbackListener {
            /**
             * Every call goes through this remote endpoint; only the constructor assigns it.
             */
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            /**
             * Returns the remote binder, not this proxy.
             */
            public IBinder asBinder() {
                return this.binder;
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusCallbackListener
            public void onPlusMode(int mode) throws RemoteException {
                // The Parcel comes from a pool, so the finally block returns it even when transact
                // throws RemoteException.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    // Code 1 must match case 1 in onTransact. With a null reply and FLAG_ONEWAY,
                    // the call returns once the transaction is queued, and an exception inside the
                    // receiver never reaches this caller.
                    this.binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusCallbackListener
            public void onPlusStatus(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    // Code 2 pairs with case 2 in onTransact, which reads the status int.
                    this.binder.transact(2, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
