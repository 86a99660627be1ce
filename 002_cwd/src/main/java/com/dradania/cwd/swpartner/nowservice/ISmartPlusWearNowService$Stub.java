package com.dradania.cwd.swpartner.nowservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side. Subclasses implement the three methods; this class only unmarshals arguments and
 * marshals results.
 */
public abstract class ISmartPlusWearNowService$Stub extends Binder implements ISmartPlusWearNowService {

    public ISmartPlusWearNowService$Stub()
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
      return new ISmartPlusWearNowService$Stub$Proxy(paramIBinder);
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
      case 1598968902:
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
}
