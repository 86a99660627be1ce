/*
 * Defines a binder interface that delivers one pair of ints, a result and a version, with the Stub
 * and Proxy that carry it across processes. The Proxy writes the token and both ints in order and
 * sends code 1 without a reply parcel. Stub.onTransact checks the token and reads the two ints
 * back in the same order into onConnectionResult. Stub.asInterface picks between the in-process
 * object and a new Proxy.
 */
package com.dradania.cwd.swpartner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reports the result of a connection check. SmartPlusMainService calls it with the result code
 * and the version of the matched watch (1 when none matched). The call is one-way.
 */
public interface ISmartPlusConnectionListener extends IInterface {

    void onConnectionResult(int result, int version) throws RemoteException;

    /**
     * Receiving side. Subclasses implement the methods, and onTransact unpacks each code and
     * calls them.
     */
    public static abstract class Stub extends Binder implements ISmartPlusConnectionListener {
        /**
         * onTransact checks this token with enforceInterface; a parcel with a different token
         * causes a SecurityException instead of a call.
         */
        static final String DESCRIPTOR = "com.dradania.cwd.swpartner.ISmartPlusConnectionListener";

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the local object directly when it lives
         * in this process, so no parceling happens, and a proxy otherwise.
         */
        public static ISmartPlusConnectionListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof ISmartPlusConnectionListener) {
                return (ISmartPlusConnectionListener) localInterface;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readInt is result and
                    // the second is version, matching the order the proxy writes them.
                    this.onConnectionResult(data.readInt(), data.readInt());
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
         * Sending side. The call is sent without waiting for the client.
         */
        static class Proxy implements ISmartPlusConnectionListener {
            /**
             * All calls go through this remote endpoint; only the constructor sets it.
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

            @Override // com.dradania.cwd.swpartner.ISmartPlusConnectionListener
            public void onConnectionResult(int result, int version) throws RemoteException {
                // The Parcel comes from a pool and is returned in finally, even when transact
                // throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    data.writeInt(version);
                    // With FLAG_ONEWAY and a null reply, the method returns without learning
                    // whether the listener ran or threw.
                    this.binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
