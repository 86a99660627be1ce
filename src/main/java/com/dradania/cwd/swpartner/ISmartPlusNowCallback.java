/*
 * Defines a binder interface of four calls, with its Stub and Proxy pair. Codes 1, 2 and 4 are
 * sent without a reply parcel. Code 3, getValues, is the one call that blocks for a reply holding
 * an exception status and then a double array. The Proxy writes the interface token and the
 * arguments, and Stub.onTransact checks the token, unpacks the arguments and writes a reply only
 * for code 3. exchangeData carries a string and a byte array, setNowMode carries an int, and
 * notifyNow carries no argument.
 */
package com.dradania.cwd.swpartner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback that SmartPlusMainService registers with the Now service (ISmartPlusNowService).
 * The Now service forwards card data to the watch through exchangeData, asks for GPS tracking
 * with setNowMode, reads the last location with getValues and asks for a tide update with
 * notifyNow. All but getValues are one-way; getValues waits for the location.
 */
public interface ISmartPlusNowCallback extends IInterface {

    void exchangeData(String action, byte[] payload) throws RemoteException;

    void setNowMode(int mode) throws RemoteException;

    /**
     * The current location as a double array, or null when the service has none.
     */
    double[] getValues() throws RemoteException;

    void notifyNow() throws RemoteException;

    /**
     * Receiving side. Subclasses implement the methods, and onTransact unpacks each code and
     * calls them.
     */
    public static abstract class Stub extends Binder implements ISmartPlusNowCallback {
        /**
         * Every proxy call writes this token first; enforceInterface in onTransact rejects parcels
         * that carry any other value.
         */
        static final String DESCRIPTOR = "com.dradania.cwd.swpartner.ISmartPlusNowCallback";

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the local object directly when it lives
         * in this process, so no parceling happens, and a proxy otherwise.
         */
        public static ISmartPlusNowCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof ISmartPlusNowCallback) {
                return (ISmartPlusNowCallback) localInterface;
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
                    // createByteArray reads the length-prefixed array that writeByteArray produced
                    // and returns a new array, or null when the sender passed null. It must come
                    // after readString to keep the field order.
                    this.exchangeData(data.readString(), data.createByteArray());
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    // The mode int is passed through unchecked; the implementation decides which
                    // values it accepts.
                    this.setNowMode(data.readInt());
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    // For a remote caller, this runs on a binder thread while that caller stays
                    // blocked in transact.
                    double[] result = this.getValues();
                    // The status must come before the array, because the proxy calls readException
                    // before createDoubleArray; writing the array first would be read as the
                    // status.
                    reply.writeNoException();
                    // writeDoubleArray also accepts null, so a missing value reaches the caller as
                    // null from createDoubleArray.
                    reply.writeDoubleArray(result);
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments follow the token; the call itself is the whole signal.
                    this.notifyNow();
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
         * Sending side. getValues waits for the reply; the other calls are sent without waiting.
         */
        static class Proxy implements ISmartPlusNowCallback {
            /**
             * Every call goes through this remote endpoint; only the constructor sets it.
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

            @Override // com.dradania.cwd.swpartner.ISmartPlusNowCallback
            public void exchangeData(String action, byte[] payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    data.writeByteArray(payload);
                    // With a null reply and FLAG_ONEWAY, the caller never sees exceptions thrown
                    // by the receiver's exchangeData.
                    this.binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusNowCallback
            public void setNowMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    this.binder.transact(2, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusNowCallback
            public double[] getValues() throws RemoteException {
                Parcel data = Parcel.obtain();
                // Only this call needs a reply parcel, since it is the one that waits for data.
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the transaction synchronous, so the calling thread blocks until
                    // the receiver has written the reply.
                    this.binder.transact(3, data, reply, 0);
                    // This rethrows any exception the receiver recorded at the head of the reply,
                    // before the array is read.
                    reply.readException();
                    return reply.createDoubleArray();
                } finally {
                    // Both pooled parcels are recycled even if readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusNowCallback
            public void notifyNow() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 4 pairs with the notifyNow case; nothing follows the token.
                    this.binder.transact(4, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
