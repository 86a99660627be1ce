package com.dradania.cwd.swpartner;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client side of the binder interface. Method order here does not follow the transaction codes, so
 * each transact code must match its stub case by number.
 */
class ISmartPlusService$Stub$Proxy implements ISmartPlusService {
    private IBinder binder;

    ISmartPlusService$Stub$Proxy(IBinder binder) {
        this.binder = binder;
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public int getState() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The descriptor token must come first, because the stub's enforceInterface rejects
            // the call if it differs.
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            this.binder.transact(1, data, reply, 0);
            reply.readException();
            // The result is read only after readException, which matches the stub writing "no
            // exception" before the int.
            return reply.readInt();
        } finally {
            // Recycled in finally so both parcels go back to the pool even when transact throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public int registerCallback(ISmartPlusCallbackListener theCallback) throws RemoteException {
        IBinder iBinder = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            if (theCallback != null) {
                iBinder = theCallback.asBinder();
            }
            // A null callback is sent as a null binder, and the stub passes null on to the
            // implementation.
            data.writeStrongBinder(iBinder);
            this.binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public int registerConnectionListener(ISmartPlusConnectionListener theListener) throws RemoteException {
        IBinder iBinder = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            if (theListener != null) {
                iBinder = theListener.asBinder();
            }
            data.writeStrongBinder(iBinder);
            // Code 17 is the highest code, even though this method sits early in the class.
            this.binder.transact(17, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public int registerDataListener(ISmartPlusDataCallbackListener theListener) throws RemoteException {
        IBinder iBinder = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            if (theListener != null) {
                iBinder = theListener.asBinder();
            }
            data.writeStrongBinder(iBinder);
            this.binder.transact(4, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public int execute(String name, String fileName) {
        // The outer catch covers obtain, transact and readException. Because the method declares
        // no checked exception, any throwable, RemoteException included, is rethrown unchanged.
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                data.writeString(name);
                data.writeString(fileName);
                this.binder.transact(9, data, reply, 0);
                reply.readException();
                return reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns, and the throw keyword lets the method end without a
            // return value.
            throw sneakyThrow(thrown);
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public int exchangeStringList(String theName, List<String> theStringList) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            data.writeString(theName);
            // The list goes out as it is, and the service may change it before it is sent back.
            data.writeStringList(theStringList);
            this.binder.transact(8, data, reply, 0);
            reply.readException();
            // The result int comes before the list in the reply, which matches the stub's write
            // order.
            int readInt = reply.readInt();
            // The caller's list is refilled in place with the service's version, growing or
            // shrinking to the returned size.
            reply.readStringList(theStringList);
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public void setValue(double value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            data.writeDouble(value);
            this.binder.transact(12, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public void registerSettingCallback(ISettingResultCallbackListener theListener) throws RemoteException {
        IBinder iBinder = null;
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            if (theListener != null) {
                iBinder = theListener.asBinder();
            }
            data.writeStrongBinder(iBinder);
            // One-way call with flag 1, so there is no reply, the call returns without waiting,
            // and service-side exceptions are never seen. Unlike the other register methods, it
            // also returns no status.
            this.binder.transact(10, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    /**
     * Returns the remote binder, not this proxy.
     */
    public IBinder asBinder() {
        return this.binder;
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public int unregisterDataListener(ISmartPlusDataCallbackListener theListener) throws RemoteException {
        IBinder iBinder = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            if (theListener != null) {
                iBinder = theListener.asBinder();
            }
            data.writeStrongBinder(iBinder);
            this.binder.transact(5, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public void disconnect() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            this.binder.transact(7, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public void unregisterCallback(ISmartPlusCallbackListener theCallback) throws RemoteException {
        IBinder iBinder = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            if (theCallback != null) {
                iBinder = theCallback.asBinder();
            }
            data.writeStrongBinder(iBinder);
            // Unlike registerSettingCallback, this call is two-way, so service failures surface
            // here as exceptions.
            this.binder.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public double getValue() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            this.binder.transact(13, data, reply, 0);
            reply.readException();
            // A double result. The stub must write it with writeDouble after no exception.
            return reply.readDouble();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public int subscribeData(ISmartPlusDataCallbackListener theListener) throws RemoteException {
        IBinder iBinder = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            if (theListener != null) {
                iBinder = theListener.asBinder();
            }
            data.writeStrongBinder(iBinder);
            this.binder.transact(6, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public int requestData(ISmartPlusDataCallbackListener theListener) throws RemoteException {
        IBinder iBinder = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            if (theListener != null) {
                iBinder = theListener.asBinder();
            }
            data.writeStrongBinder(iBinder);
            this.binder.transact(11, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public void start() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            this.binder.transact(15, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public int queryData(ISmartPlusDataCallbackListener theListener) throws RemoteException {
        IBinder iBinder = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            if (theListener != null) {
                iBinder = theListener.asBinder();
            }
            data.writeStrongBinder(iBinder);
            // Code 14 pairs with the stub's queryData case, and code 11 pairs with requestData,
            // even though both take the same listener type.
            this.binder.transact(14, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.dradania.cwd.swpartner.ISmartPlusService
    public String[] listDevices() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
            this.binder.transact(16, data, reply, 0);
            reply.readException();
            // Null if the service returned a null array.
            return reply.createStringArray();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
