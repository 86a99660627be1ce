package com.dradania.cwd.swpartner.nowservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side. It writes arguments in the exact order the stub reads them, then waits for the
 * reply.
 */
class ISmartPlusWearNowService$Stub$Proxy implements ISmartPlusWearNowService {
    private IBinder remote;

    ISmartPlusWearNowService$Stub$Proxy(IBinder paramIBinder) {
        this.remote = paramIBinder;
    }

    @Override
    public final void sendIdsWithTime(int paramInt1, int paramInt2, long paramLong) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try {
            // The stub rejects the call unless this token matches its descriptor.
            localParcel1.writeInterfaceToken("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
            localParcel1.writeInt(paramInt1);
            localParcel1.writeInt(paramInt2);
            localParcel1.writeLong(paramLong);
            // Code 3 must match the stub's sendIdsWithTime case. Flag 0 makes the call block until
            // the reply arrives.
            this.remote.transact(3, localParcel1, localParcel2, 0);
            // Rethrows any exception the remote side reported.
            localParcel2.readException();
        } finally {
            // Both parcels go back to the pool even when the call throws.
            localParcel2.recycle();
            localParcel1.recycle();
        }
    }

    @Override
    public final void sendCardData(int paramInt1, long paramLong, boolean paramBoolean, float paramFloat, double paramDouble, String paramString) throws RemoteException {
        int j = 1;
        int i = j;
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try {
            localParcel1.writeInterfaceToken("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
            localParcel1.writeInt(paramInt1);
            localParcel1.writeLong(paramLong);
            // The boolean travels as an int: 1 for true, 0 for false.
            if (!paramBoolean) {
                i = 0;
            }
            localParcel1.writeInt(i);
            localParcel1.writeFloat(paramFloat);
            localParcel1.writeDouble(paramDouble);
            localParcel1.writeString(paramString);
            this.remote.transact(1, localParcel1, localParcel2, 0);
            localParcel2.readException();
        } finally {
            localParcel2.recycle();
            localParcel1.recycle();
        }
    }

    @Override
    public final void transceiveBytes(String paramString, byte[] paramArrayOfByte) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try {
            localParcel1.writeInterfaceToken("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
            localParcel1.writeString(paramString);
            localParcel1.writeByteArray(paramArrayOfByte);
            this.remote.transact(2, localParcel1, localParcel2, 0);
            localParcel2.readException();
            // The reply is copied into the caller's array, so the reply must be the same length as
            // the array that was sent.
            localParcel2.readByteArray(paramArrayOfByte);
        } finally {
            localParcel2.recycle();
            localParcel1.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
