/*
 * Defines a Binder IPC contract of seven calls, with a Stub that a service subclasses to receive
 * them and a Proxy that a client gets from asInterface to make them. Each Proxy method writes the
 * interface descriptor and then its arguments into a Parcel in a fixed order, and sends it under a
 * numeric transaction code. The Stub's onTransact reads the same values in the same order by that
 * code and calls its own implementation. Codes 2 and 3 travel one-way, so the Stub writes no reply
 * for them, and code 4 also carries a byte array back to the caller.
 */
package com.dradania.cwd.swpartner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmartPlusNowService extends IInterface {

    void disconnect() throws RemoteException;

    /**
     * Through the Proxy the service's version of data is copied back into the caller's array, so
     * the array is both input and output.
     */
    void exchangeData(String magic, byte[] data) throws RemoteException;

    void registerCallback(ISmartPlusNowCallback isPlusCall) throws RemoteException;

    void reportLocation(double latitude, double longitude, double altitude, float accuracy, float speed, long time) throws RemoteException;

    void sendCommand(int messageType, long when, boolean completed, float voltage, double completedRate, String address) throws RemoteException;

    void sendMessage(String message, String address, long when, String name) throws RemoteException;

    void unregisterCallback(ISmartPlusNowCallback isPlusCall) throws RemoteException;

    public static abstract class Stub extends Binder implements ISmartPlusNowService {
        /**
         * Registering this object under the descriptor makes queryLocalInterface with the same
         * string return it, which is how asInterface skips the Proxy when caller and service share
         * a process.
         */
        public Stub() {
            this.attachInterface(this, "com.dradania.cwd.swpartner.ISmartPlusNowService");
        }

        /**
         * Returns null for a null binder. It returns the object itself when the binder is local
         * and implements this interface, and otherwise a new Proxy that marshals every call over
         * the binder.
         */
        public static ISmartPlusNowService asInterface(IBinder binder) {
            IInterface service;
            if(binder == null) {
                service = null;
            }
            else {
                IInterface localInterface = binder.queryLocalInterface("com.dradania.cwd.swpartner.ISmartPlusNowService");
                if(localInterface == null || !(localInterface instanceof ISmartPlusNowService)) {
                    service = new Proxy(binder);
                }
                else {
                    service = ((ISmartPlusNowService)localInterface);
                }
            }

            return ((ISmartPlusNowService)service);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each numbered case checks the token the Proxy wrote; enforceInterface throws
         * SecurityException when a parcel names another interface. The arguments are then read in
         * exactly the order the matching Proxy method wrote them.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            switch(code) {
                case 1: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    // The boolean arrives as an int, and any nonzero value counts as true. These
                    // six reads must keep the order sendCommand writes: int, long, int, float,
                    // double, string.
                    this.sendCommand(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                    reply.writeNoException();
                    return handled;
                }
                case 2: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    // No writeNoException here, because the Proxy sends code 2 one-way with no
                    // reply parcel.
                    this.registerCallback(ISmartPlusNowCallback.Stub.asInterface(data.readStrongBinder()));
                    return handled;
                }
                case 3: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    this.unregisterCallback(ISmartPlusNowCallback.Stub.asInterface(data.readStrongBinder()));
                    return handled;
                }
                case 4: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    String magic = data.readString();
                    // createByteArray gives a fresh array, or null if the caller sent null.
                    // exchangeData may change it in place, and the possibly changed bytes are then
                    // sent back.
                    byte[] buffer = data.createByteArray();
                    this.exchangeData(magic, buffer);
                    reply.writeNoException();
                    // Written after the exception status, because the Proxy calls readException
                    // first and then reads the array.
                    reply.writeByteArray(buffer);
                    return handled;
                }
                case 5: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    this.sendMessage(data.readString(), data.readString(), data.readLong(), data.readString());
                    reply.writeNoException();
                    return handled;
                }
                case 6: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    this.reportLocation(data.readDouble(), data.readDouble(), data.readDouble(), data.readFloat(), data.readFloat(), data.readLong());
                    reply.writeNoException();
                    return handled;
                }
                case 7: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    this.disconnect();
                    reply.writeNoException();
                    return handled;
                }
                // It answers with the descriptor and needs no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    return handled;
                }
                default: {
                    // Unknown codes go to Binder's default handling, which covers the framework's
                    // own transaction codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        static class Proxy implements ISmartPlusNowService {
            /**
             * The remote object every call is sent to; asBinder also hands it back.
             */
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusNowService
            public void sendCommand(int messageType, long when, boolean completed, float voltage, double completedRate, String address) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    data.writeInt(messageType);
                    data.writeLong(when);
                    // Encoded as 1 or 0 to match the nonzero test in onTransact.
                    data.writeInt(completed ? 1 : 0);
                    data.writeFloat(voltage);
                    data.writeDouble(completedRate);
                    data.writeString(address);
                    this.binder.transact(1, data, reply, 0);
                    // readException rethrows any exception the service recorded in the reply, so a
                    // failure inside the service surfaces here in the caller.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusNowService
            public void registerCallback(ISmartPlusNowCallback isPlusCall) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    if (isPlusCall != null) {
                        iBinder = isPlusCall.asBinder();
                    }
                    // A null listener goes out as a null binder, and the Stub's asInterface then
                    // turns it back into null.
                    data.writeStrongBinder(iBinder);
                    // One-way, so no reply parcel is used, the call returns without waiting, and
                    // exceptions on the service side never reach the caller.
                    this.binder.transact(2, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusNowService
            public void unregisterCallback(ISmartPlusNowCallback isPlusCall) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    if (isPlusCall != null) {
                        iBinder = isPlusCall.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    this.binder.transact(3, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusNowService
            public void exchangeData(String magic, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    _data.writeString(magic);
                    _data.writeByteArray(data);
                    this.binder.transact(4, _data, _reply, 0);
                    _reply.readException();
                    // readByteArray copies the reply into the caller's array and throws if the
                    // returned length differs from data.length. The service's result is therefore
                    // seen only through the passed array.
                    _reply.readByteArray(data);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusNowService
            public void sendMessage(String message, String address, long when, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    data.writeString(message);
                    data.writeString(address);
                    data.writeLong(when);
                    data.writeString(name);
                    this.binder.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusNowService
            public void reportLocation(double latitude, double longitude, double altitude, float angle, float accuracy, long time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    data.writeDouble(latitude);
                    data.writeDouble(longitude);
                    data.writeDouble(altitude);
                    data.writeFloat(angle);
                    data.writeFloat(accuracy);
                    data.writeLong(time);
                    this.binder.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusNowService
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusNowService");
                    // Sends only the token; there are no arguments.
                    this.binder.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the remote binder, not this, so handing the Proxy to another call passes
             * along the original service object.
             */
            public IBinder asBinder() {
                return this.binder;
            }
        }
    }
}
