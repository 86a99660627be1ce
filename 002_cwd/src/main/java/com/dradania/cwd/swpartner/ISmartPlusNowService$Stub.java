package com.dradania.cwd.swpartner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of the binder interface. Subclasses implement the methods, and onTransact unpacks
 * each incoming call and dispatches it.
 */
public abstract class ISmartPlusNowService$Stub extends Binder implements ISmartPlusNowService {
    public ISmartPlusNowService$Stub() {
        // Registering this object under the descriptor lets queryLocalInterface find it for
        // callers in the same process.
        this.attachInterface(this, "com.dradania.cwd.swpartner.ISmartPlusNowService");
    }

    /**
     * Returns null for a null binder. It returns the object itself when the object lives in this
     * process, so calls stay direct with no parceling, and a proxy otherwise.
     */
    public static ISmartPlusNowService asInterface(IBinder binder) {
        IInterface service;
        if(binder == null) {
            service = null;
        }
        else {
            IInterface localInterface = binder.queryLocalInterface("com.dradania.cwd.swpartner.ISmartPlusNowService");
            if(localInterface == null || !(localInterface instanceof ISmartPlusNowService)) {
                service = new ISmartPlusNowService$Stub$Proxy(binder);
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

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = true;
        switch(code) {
            case 1: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusNowService");
                // Java evaluates arguments left to right, so the reads run in the same order in
                // which the proxy wrote them.
                this.sendCommand(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                reply.writeNoException();
                return handled;
            }
            case 2: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusNowService");
                // One-way call, so nothing is written to the reply and the caller is not waiting.
                this.registerCallback(ISmartPlusNowCallback$Stub.asInterface(data.readStrongBinder()));
                return handled;
            }
            case 3: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusNowService");
                this.unregisterCallback(ISmartPlusNowCallback$Stub.asInterface(data.readStrongBinder()));
                return handled;
            }
            case 4: {
                data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusNowService");
                String magic = data.readString();
                // The array is null if the caller sent a null array.
                byte[] buffer = data.createByteArray();
                this.exchangeData(magic, buffer);
                reply.writeNoException();
                // The buffer is written back after the call so that changes made by exchangeData
                // reach the caller.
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
            // The value of IBinder.INTERFACE_TRANSACTION. It answers with the descriptor and needs
            // no interface token.
            case 1598968902: {
                reply.writeString("com.dradania.cwd.swpartner.ISmartPlusNowService");
                return handled;
            }
            default: {
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
