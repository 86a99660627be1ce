package com.dradania.cwd.swpartner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Service side of the binder interface. Subclasses implement the methods, and onTransact unpacks
 * each code 1 to 17 and writes its reply.
 */
public abstract class ISmartPlusService$Stub extends Binder implements ISmartPlusService {
    public ISmartPlusService$Stub() {
        // Registering this object under the descriptor lets queryLocalInterface return it to
        // callers in the same process.
        this.attachInterface(this, "com.dradania.cwd.swpartner.ISmartPlusService");
    }

    /**
     * Returns null for a null binder. It returns the local object directly when it lives in this
     * process, so no parceling happens, and a proxy otherwise.
     */
    public static ISmartPlusService asInterface(IBinder binder) {
        IInterface service;
        if(binder == null) {
            service = null;
        }
        else {
            IInterface localInterface = binder.queryLocalInterface("com.dradania.cwd.swpartner.ISmartPlusService");
            if(localInterface == null || !(localInterface instanceof ISmartPlusService)) {
                service = new ISmartPlusService$Stub$Proxy(binder);
            }
            else {
                service = ((ISmartPlusService)localInterface);
            }
        }

        return ((ISmartPlusService)service);
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Set by every case. Unknown codes take the result from Binder.onTransact.
        boolean handled;
        switch(code) {
            case 1: {
                // Throws if the caller's interface token does not match this descriptor, before
                // any argument is read.
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                int result = this.getState();
                reply.writeNoException();
                reply.writeInt(result);
                handled = true;
                break;
            }
            case 2: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                // The callback arrives as a binder, and asInterface wraps it in a proxy unless it
                // lives in this process. A null binder becomes null.
                int result = this.registerCallback(ISmartPlusCallbackListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(result);
                handled = true;
                break;
            }
            case 3: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                this.unregisterCallback(ISmartPlusCallbackListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                handled = true;
                break;
            }
            case 4: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                // Every listener-based case follows this pattern: it unwraps the binder, calls the
                // implementation, then writes no exception followed by the int status.
                int result = this.registerDataListener(ISmartPlusDataCallbackListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(result);
                handled = true;
                break;
            }
            case 5: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                int result = this.unregisterDataListener(ISmartPlusDataCallbackListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(result);
                handled = true;
                break;
            }
            case 6: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                int result = this.subscribeData(ISmartPlusDataCallbackListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(result);
                handled = true;
                break;
            }
            case 7: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                this.disconnect();
                reply.writeNoException();
                handled = true;
                break;
            }
            case 8: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                String name = data.readString();
                // A new list is created from the parcel, or null if the caller sent null.
                ArrayList<String> list = data.createStringArrayList();
                int result = this.exchangeStringList(name, list);
                reply.writeNoException();
                reply.writeInt(result);
                // Written after the result int, because the proxy reads the int first and then the
                // list.
                reply.writeStringList(list);
                handled = true;
                break;
            }
            case 9: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                // Arguments are evaluated left to right, so name is read before fileName, matching
                // the proxy's write order.
                int result = this.execute(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result);
                handled = true;
                break;
            }
            case 10: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                // One-way call, so no reply is written and the caller is not waiting.
                this.registerSettingCallback(ISettingResultCallbackListener$Stub.asInterface(data.readStrongBinder()));
                handled = true;
                break;
            }
            case 11: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                int result = this.requestData(ISmartPlusDataCallbackListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(result);
                handled = true;
                break;
            }
            case 12: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                this.setValue(data.readDouble());
                reply.writeNoException();
                handled = true;
                break;
            }
            case 13: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                double value = this.getValue();
                reply.writeNoException();
                reply.writeDouble(value);
                handled = true;
                break;
            }
            case 14: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                int result = this.queryData(ISmartPlusDataCallbackListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(result);
                handled = true;
                break;
            }
            case 15: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                this.start();
                reply.writeNoException();
                handled = true;
                break;
            }
            case 16: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                String[] devices = this.listDevices();
                reply.writeNoException();
                // A null array is written as a null marker, and the proxy then returns null.
                reply.writeStringArray(devices);
                handled = true;
                break;
            }
            case 17: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                int result = this.registerConnectionListener(ISmartPlusConnectionListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(result);
                handled = true;
                break;
            }
            // The value of IBinder.INTERFACE_TRANSACTION. It replies with the descriptor and needs
            // no interface token.
            case 1598968902: {
                reply.writeString("com.dradania.cwd.swpartner.ISmartPlusService");
                handled = true;
                break;
            }
            default: {
                // Lets Binder handle codes that this interface does not define.
                handled = super.onTransact(code, data, reply, flags);
            }
        }

        return handled;
    }
}
