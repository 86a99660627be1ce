/*
 * Defines a binder callback with onEvent, onResult and onStatusResult, and its two ends. Stub is
 * extended in the receiving process and unpacks each incoming transaction code into the matching
 * method. Proxy packs the arguments into a Parcel for a remote binder. asInterface returns a
 * same-process implementation directly or wraps a remote binder in a Proxy. Both ends must agree
 * on the descriptor and on the field order, and a code the remote does not handle falls back to a
 * static default implementation when one is set.
 */
package com.dradania.cwd.wsdapps;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dradania.cwd.wsdapps.Service.data.ButtonInfo;
import com.dradania.cwd.wsdapps.Service.data.NowInfo;

public interface ISettingResultCallbackListener extends IInterface {
    void onEvent(int p0, int p1) throws RemoteException;

    void onResult(int p0, ButtonInfo p1) throws RemoteException;

    void onStatusResult(int p0, NowInfo p1) throws RemoteException;

    abstract class Stub extends Binder implements ISettingResultCallbackListener {
        public Stub() {
            // Registering under the descriptor lets asInterface in the same process get this
            // object back from queryLocalInterface and call it without any parceling.
            attachInterface(this, "com.dradania.cwd.wsdapps.ISettingResultCallbackListener");
        }

        public static ISettingResultCallbackListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A same-process binder returns its own object here; a binder from another process
            // yields null, so it gets wrapped in a Proxy.
            IInterface queryLocalInterface = binder.queryLocalInterface("com.dradania.cwd.wsdapps.ISettingResultCallbackListener");
            if (queryLocalInterface != null && queryLocalInterface instanceof ISettingResultCallbackListener) {
                return (ISettingResultCallbackListener)queryLocalInterface;
            }
            return new Proxy(binder);
        }

        /**
         * Returns the Proxy fallback used when transact reports a code as unhandled; it stays null
         * unless some caller assigns Proxy.defaultImpl.
         */
        public static ISettingResultCallbackListener getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
            // Dispatches by code: 1 is onEvent, 2 is onResult, 3 is onStatusResult, 1598968902
            // answers with the descriptor string, and any other code goes to Binder.onTransact.
            if (n != 1) {
                ButtonInfo buttonInfo = null;
                NowInfo nowInfo = null;
                if (n != 2) {
                    if (n != 3) {
                        if (n != 1598968902) {
                            return super.onTransact(n, parcel, parcel2, n2);
                        }
                        parcel2.writeString("com.dradania.cwd.wsdapps.ISettingResultCallbackListener");
                        return true;
                    }
                    // Reads in the order the Proxy wrote: the descriptor check, the int argument,
                    // a presence flag, and then the NowInfo only when the flag is nonzero. A zero
                    // flag passes null to onStatusResult.
                    parcel.enforceInterface("com.dradania.cwd.wsdapps.ISettingResultCallbackListener");
                    n = parcel.readInt();
                    if (parcel.readInt() != 0) {
                        nowInfo = NowInfo.CREATOR.createFromParcel(parcel);
                    }
                    this.onStatusResult(n, nowInfo);
                    // After the call, the possibly changed NowInfo is written back behind a 1
                    // flag, or a 0 is written when none was sent; the Proxy reads this to update
                    // its caller's object.
                    parcel2.writeNoException();
                    if (nowInfo != null) {
                        parcel2.writeInt(1);
                        nowInfo.writeToParcel(parcel2, 1);
                    }
                    else {
                        parcel2.writeInt(0);
                    }
                    return true;
                }
                // Same layout as code 3 but for ButtonInfo: for onResult(5, info) the request
                // holds the descriptor, 5, 1 and then info's fields.
                parcel.enforceInterface("com.dradania.cwd.wsdapps.ISettingResultCallbackListener");
                n = parcel.readInt();
                if (parcel.readInt() != 0) {
                    buttonInfo = ButtonInfo.CREATOR.createFromParcel(parcel);
                }
                this.onResult(n, buttonInfo);
                parcel2.writeNoException();
                if (buttonInfo != null) {
                    parcel2.writeInt(1);
                    buttonInfo.writeToParcel(parcel2, 1);
                }
                else {
                    parcel2.writeInt(0);
                }
                return true;
            }
            parcel.enforceInterface("com.dradania.cwd.wsdapps.ISettingResultCallbackListener");
            this.onEvent(parcel.readInt(), parcel.readInt());
            parcel2.writeNoException();
            return true;
        }

        /**
         * Sends each call over the remote binder; each method gets request and reply Parcels from
         * Parcel.obtain and recycles both in finally, on the fallback path too.
         */
        private static class Proxy implements ISettingResultCallbackListener
        {
            public static ISettingResultCallbackListener defaultImpl;
            private IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onEvent(final int n, final int n2) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.dradania.cwd.wsdapps.ISettingResultCallbackListener");
                    obtain.writeInt(n);
                    obtain.writeInt(n2);
                    // A false return from transact means the remote did not handle code 1. The
                    // call then goes to the default implementation when one is set; otherwise
                    // readException runs on the reply.
                    if (!this.remote.transact(1, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onEvent(n, n2);
                        return;
                    }
                    obtain2.readException();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onResult(final int n, final ButtonInfo buttonInfo) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.dradania.cwd.wsdapps.ISettingResultCallbackListener");
                    obtain.writeInt(n);
                    if (buttonInfo != null) {
                        obtain.writeInt(1);
                        buttonInfo.writeToParcel(obtain, 0);
                    }
                    else {
                        obtain.writeInt(0);
                    }
                    if (!this.remote.transact(2, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(n, buttonInfo);
                        return;
                    }
                    obtain2.readException();
                    // The reply carries a presence flag; when it is set, the remote's ButtonInfo
                    // state is copied into the caller's object, so a change made on the receiving
                    // side is visible here.
                    if (obtain2.readInt() != 0) {
                        buttonInfo.readFromParcel(obtain2);
                    }
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onStatusResult(final int n, final NowInfo nowInfo) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.dradania.cwd.wsdapps.ISettingResultCallbackListener");
                    obtain.writeInt(n);
                    if (nowInfo != null) {
                        obtain.writeInt(1);
                        nowInfo.writeToParcel(obtain, 0);
                    }
                    else {
                        obtain.writeInt(0);
                    }
                    if (!this.remote.transact(3, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onStatusResult(n, nowInfo);
                        return;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        nowInfo.readFromParcel(obtain2);
                    }
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Implementation whose calls all do nothing and whose asBinder is null, which can be assigned
     * as the Proxy fallback.
     */
    class Default implements ISettingResultCallbackListener
    {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onEvent(final int n, final int n2) {
        }

        @Override
        public void onResult(final int n, final ButtonInfo buttonInfo) {
        }

        @Override
        public void onStatusResult(final int n, final NowInfo nowInfo) {
        }
    }
}
