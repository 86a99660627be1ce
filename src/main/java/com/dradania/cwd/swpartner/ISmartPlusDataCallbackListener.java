/*
 * Defines a binder interface of five result callbacks, with the Stub and Proxy that carry them
 * across processes. Each callback has its own transaction code, 1 through 5. Each sends an int
 * result; four of them add a string payload, and three of those add a version int at the end. The
 * Proxy writes the interface token, then the arguments in declaration order, and Stub.onTransact
 * checks the token and reads them back in the same order before calling the subclass. Because
 * fields are read by position, changing a signature means changing the proxy's write order and the
 * matching onTransact case together.
 */
package com.dradania.cwd.swpartner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Data results that SmartPlusMainService sends to a client registered through ISmartPlusService
 * (registerDataListener, requestData, queryData, subscribeData). Every call is one-way: the service
 * does not wait for the client, and calls from one service reach the client in the order they were
 * made. Each data string is the JSON that AppInfoParser writes, or an empty string on failure.
 */
public interface ISmartPlusDataCallbackListener extends IInterface {

    /**
     * The app list count: the items follow through onAppData.
     */
    void onDataResult(int result) throws RemoteException;

    /**
     * One app of the list, as {"AppInfo":…}. Result 0 is an item, 5 the last one, -1 a failure
     * with an empty string.
     */
    void onAppData(int result, String json) throws RemoteException;

    /**
     * Tool buttons, app buttons and profile, with the watch version.
     */
    void onButtonData(int result, String json, int version) throws RemoteException;

    /**
     * The Now profile data, with the watch version.
     */
    void onNowData(int result, String json, int version) throws RemoteException;

    /**
     * Watch face and profile data, with the watch version.
     */
    void onWatchData(int result, String json, int version) throws RemoteException;

    /**
     * Receiving side. Subclasses implement the methods, and onTransact unpacks each code and
     * calls them.
     */
    public static abstract class Stub extends Binder implements ISmartPlusDataCallbackListener {
        /**
         * onTransact checks this token with enforceInterface; a parcel with a different token is
         * rejected with a SecurityException before any field is read.
         */
        static final String DESCRIPTOR = "com.dradania.cwd.swpartner.ISmartPlusDataCallbackListener";

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the local object directly when it lives
         * in this process, so no parceling happens, and a proxy otherwise.
         */
        public static ISmartPlusDataCallbackListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof ISmartPlusDataCallbackListener) {
                return (ISmartPlusDataCallbackListener) localInterface;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads exactly the fields its proxy wrote. Reading one int too many or too few
         * would shift the string and version and deliver wrong values.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 1 carries a single int and no string.
                    this.onDataResult(data.readInt());
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString returns null when the proxy wrote a null json, so an
                    // implementation can receive null as well as an empty string.
                    this.onAppData(data.readInt(), data.readString());
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are evaluated left to right: result, json, then version, the same
                    // order the onButtonData proxy writes them.
                    this.onButtonData(data.readInt(), data.readString(), data.readInt());
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    // The layout is the same as code 3; only the code tells the two apart.
                    this.onNowData(data.readInt(), data.readString(), data.readInt());
                    return true;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    // Code 5 has the same int, string, int layout and is routed to onWatchData.
                    this.onWatchData(data.readInt(), data.readString(), data.readInt());
                    return true;
                }
                // It replies with the descriptor and needs no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    // Codes this interface does not define go to Binder, which returns false for
                    // codes it does not handle.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sending side. The service holds this for a client in another process; each call is sent
         * without waiting for the client.
         */
        static class Proxy implements ISmartPlusDataCallbackListener {
            /**
             * Every transact goes through this remote client binder; only the constructor sets it.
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

            @Override // com.dradania.cwd.swpartner.ISmartPlusDataCallbackListener
            public void onDataResult(int result) throws RemoteException {
                // The Parcel comes from a pool and is recycled in finally, so a failed transact
                // does not keep it.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Code 1 selects onDataResult on the receiver. No reply parcel is obtained
                    // because nothing comes back.
                    this.binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusDataCallbackListener
            public void onAppData(int result, String json) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // A null json is written as a null marker, which readString on the receiver
                    // turns back into null.
                    data.writeString(json);
                    // Code 2 pairs with case 2, which reads the int and then the string.
                    this.binder.transact(2, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusDataCallbackListener
            public void onButtonData(int result, String json, int version) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    data.writeString(json);
                    // The version goes last, after the string, matching the read order in case 3.
                    data.writeInt(version);
                    this.binder.transact(3, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusDataCallbackListener
            public void onNowData(int result, String json, int version) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    data.writeString(json);
                    data.writeInt(version);
                    // Code 4 selects onNowData; its layout is the same as onButtonData's.
                    this.binder.transact(4, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusDataCallbackListener
            public void onWatchData(int result, String json, int version) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    data.writeString(json);
                    data.writeInt(version);
                    // Code 5 selects onWatchData, read in case 5 as int, string, int.
                    this.binder.transact(5, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
