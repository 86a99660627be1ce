package com.dradania.cwd.swpartner;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the binder interface. It packs each call into a Parcel and sends it over the
 * wrapped binder, and its writes must follow the exact order in which the stub reads them.
 */
class ISmartPlusNowService$Stub$Proxy implements ISmartPlusNowService {
    private IBinder binder;

    ISmartPlusNowService$Stub$Proxy(IBinder binder) {
        this.binder = binder;
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusNowService
    public void sendCommand(int messageType, long when, boolean completed, float voltage, double completedRate, String address) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The descriptor token goes first, because the stub's enforceInterface rejects the
            // call if the token differs.
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusNowService");
            data.writeInt(messageType);
            data.writeLong(when);
            // Booleans are sent as an int, and the stub treats any non-zero value as true.
            data.writeInt(completed ? 1 : 0);
            data.writeFloat(voltage);
            data.writeDouble(completedRate);
            data.writeString(address);
            // Code 1 must match case 1 in the stub, and flag 0 blocks until the service replies.
            this.binder.transact(1, data, reply, 0);
            // Rethrows any exception the service reported, before anything else is read from the
            // reply.
            reply.readException();
        } finally {
            // Recycled in finally so both parcels go back to the pool even when transact throws.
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
            // A null callback is sent as a null binder, and the stub then passes null to
            // registerCallback.
            data.writeStrongBinder(iBinder);
            // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is used, the call returns without
            // waiting, and exceptions on the service side never reach the caller.
            this.binder.transact(2, data, null, 1);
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
            // One-way like registerCallback, so a failure to unregister is not reported.
            this.binder.transact(3, data, null, 1);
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
            // The service's copy of the buffer is read back into the caller's array, so the reply
            // must carry an array of the same length or Parcel throws.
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
            // The six values are written in parameter order: three doubles, two floats and a long.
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
            this.binder.transact(7, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Returns the remote binder, not this proxy.
     */
    public IBinder asBinder() {
        return this.binder;
    }
}
