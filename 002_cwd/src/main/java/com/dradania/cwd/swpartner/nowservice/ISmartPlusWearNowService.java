package com.dradania.cwd.swpartner.nowservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface. transceiveBytes uses the array for both the request and the reply.
 */
public interface ISmartPlusWearNowService extends IInterface
{
  public void sendIdsWithTime(int paramInt1, int paramInt2, long paramLong) throws RemoteException;

  public void sendCardData(int paramInt1, long paramLong, boolean paramBoolean, float paramFloat1, double paramDouble1, String paramString) throws RemoteException;

  public void transceiveBytes(String paramString, byte[] paramArrayOfByte) throws RemoteException;

    /**
     * Server side. Subclasses implement the three methods; this class only unmarshals arguments and
     * marshals results.
     */
    public static abstract class Stub extends Binder implements ISmartPlusWearNowService {

        public Stub()
        {
          // Lets queryLocalInterface return this object, so callers in the same process skip
          // marshalling.
          attachInterface(this, "com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
        }

        /**
         * Returns null for a null binder, the local object within the same process, and a proxy
         * otherwise.
         */
        public static ISmartPlusWearNowService asInterface(IBinder paramIBinder)
        {
          if (paramIBinder == null) {
            return null;
          }
          IInterface localIInterface = paramIBinder.queryLocalInterface("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
          if ((localIInterface != null) && ((localIInterface instanceof ISmartPlusWearNowService))) {
            return (ISmartPlusWearNowService)localIInterface;
          }
          return new Proxy(paramIBinder);
        }

        @Override
        public IBinder asBinder()
        {
          return this;
        }

        @Override
        public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
          throws RemoteException
        {
          boolean t = true;
          switch (paramInt1) {
          default:
            t = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
            break;
          // Interface descriptor query from the framework. The reply is the descriptor string.
          case INTERFACE_TRANSACTION:
            paramParcel2.writeString("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
            break;
          case 1:
        	paramParcel1.enforceInterface("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
            // Arguments are read left to right in the proxy's write order. Reordering the parameters
            // breaks the wire format.
            sendCardData(paramParcel1.readInt(), paramParcel1.readLong(), paramParcel1.readInt() != 0, paramParcel1.readFloat(), paramParcel1.readDouble(), paramParcel1.readString());
            paramParcel2.writeNoException();
            break;
          case 2:
        	paramParcel1.enforceInterface("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
            String str = paramParcel1.readString();
            byte[] arrayOfByte = paramParcel1.createByteArray();
            transceiveBytes(str, arrayOfByte);
            paramParcel2.writeNoException();
            // transceiveBytes may change the array, and it is sent back after the no-exception marker.
            paramParcel2.writeByteArray(arrayOfByte);
            break;
          case 3:
        	paramParcel1.enforceInterface("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
            sendIdsWithTime(paramParcel1.readInt(), paramParcel1.readInt(), paramParcel1.readLong());
            paramParcel2.writeNoException();
          }
          return t;
        }

        /**
         * Client side. It writes arguments in the exact order the stub reads them, then waits for the
         * reply.
         */
        private static class Proxy implements ISmartPlusWearNowService {
            private IBinder remote;

            Proxy(IBinder paramIBinder) {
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
                int i = 1;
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
    }
}
