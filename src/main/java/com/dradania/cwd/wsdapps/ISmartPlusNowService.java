/*
 * Defines the binder service interface through which a client registers and unregisters an
 * ISmartPlusNowCallback and sends a named byte payload. Stub maps codes 1, 2 and 3 to
 * registerCallback, unregisterCallback and sendData, turning each received callback binder into an
 * ISmartPlusNowCallback through its asInterface. Proxy writes the callback's binder, or the string
 * and bytes, into a Parcel. registerCallback goes out one-way, while the other two calls wait for
 * a reply. Unhandled codes fall back to a static default implementation when one is set.
 */
package com.dradania.cwd.wsdapps;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmartPlusNowService extends IInterface {
    void registerCallback(ISmartPlusNowCallback p0) throws RemoteException;

    void sendData(String p0, byte[] p1);

    void unregisterCallback(ISmartPlusNowCallback p0);

    abstract class Stub extends Binder implements ISmartPlusNowService {
        public Stub() {
            attachInterface(this, "com.dradania.cwd.wsdapps.ISmartPlusNowService");
        }

        public static ISmartPlusNowService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.dradania.cwd.wsdapps.ISmartPlusNowService");
            if (queryLocalInterface != null && queryLocalInterface instanceof ISmartPlusNowService) {
                return (ISmartPlusNowService)queryLocalInterface;
            }
            return new Proxy(binder);
        }

        /**
         * Exposes Proxy.defaultImpl so the Proxy methods can reach the fallback.
         */
        public static ISmartPlusNowService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
            if (n != 1) {
                if (n != 2) {
                    if (n != 3) {
                        if (n != 1598968902) {
                            return super.onTransact(n, parcel, parcel2, n2);
                        }
                        parcel2.writeString("com.dradania.cwd.wsdapps.ISmartPlusNowService");
                        return true;
                    }
                    parcel.enforceInterface("com.dradania.cwd.wsdapps.ISmartPlusNowService");
                    final String string = parcel.readString();
                    // The service may change the received array in place; the array is then
                    // written back whole, and the Proxy copies it into the caller's array.
                    final byte[] byteArray = parcel.createByteArray();
                    this.sendData(string, byteArray);
                    parcel2.writeNoException();
                    parcel2.writeByteArray(byteArray);
                    return true;
                }
                parcel.enforceInterface("com.dradania.cwd.wsdapps.ISmartPlusNowService");
                // A null binder in the request becomes a null callback, since asInterface returns
                // null for it; neither this case nor code 1 writes anything to the reply.
                this.unregisterCallback(ISmartPlusNowCallback.Stub.asInterface(parcel.readStrongBinder()));
                return true;
            }
            parcel.enforceInterface("com.dradania.cwd.wsdapps.ISmartPlusNowService");
            // Registering is code 1, matching the one-way call the Proxy makes.
            this.registerCallback(ISmartPlusNowCallback.Stub.asInterface(parcel.readStrongBinder()));
            return true;
        }

        private static class Proxy implements ISmartPlusNowService
        {
            /**
             * Fallback for codes the remote binder reports as unhandled; it stays null unless a
             * caller assigns it.
             */
            public static ISmartPlusNowService defaultImpl;
            private IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(final ISmartPlusNowCallback value) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                try {
                    IBinder binder;
                    // Only the callback's binder crosses the process boundary; a null callback is
                    // sent as a null binder.
                    if (value != null) {
                        binder = value.asBinder();
                    }
                    else {
                        binder = null;
                    }
                    obtain.writeInterfaceToken("com.dradania.cwd.wsdapps.ISmartPlusNowService");
                    obtain.writeStrongBinder(binder);
                    // Flag 1 with no reply Parcel makes the call one-way: transact returns without
                    // waiting for registerCallback to run, so no result or exception from the
                    // service comes back.
                    if (!this.remote.transact(1, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCallback(value);
                    }
                }
                finally {
                    obtain.recycle();
                }
            }

            @Override
            public void sendData(final String s, final byte[] array) {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.dradania.cwd.wsdapps.ISmartPlusNowService");
                    obtain.writeString(s);
                    obtain.writeByteArray(array);
                    if (!this.remote.transact(3, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendData(s, array);
                        return;
                    }
                    obtain2.readException();
                    // readByteArray copies the returned bytes into the caller's array, which needs
                    // the reply array to have the same length. The service side writes back the
                    // array it received, so the lengths match.
                    obtain2.readByteArray(array);
                }
                catch (RemoteException e) {
                    // the remote side is gone, so nothing is delivered
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void unregisterCallback(final ISmartPlusNowCallback value) {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    IBinder binder;
                    if (value != null) {
                        binder = value.asBinder();
                    }
                    else {
                        binder = null;
                    }
                    obtain.writeInterfaceToken("com.dradania.cwd.wsdapps.ISmartPlusNowService");
                    obtain.writeStrongBinder(binder);
                    // As in sendData, the fallback path returns before reading the reply, so
                    // readException runs only when the remote handled code 2.
                    if (!this.remote.transact(2, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterCallback(value);
                        return;
                    }
                    obtain2.readException();
                }
                catch (RemoteException e) {
                    // the remote side is gone, so nothing is delivered
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Does nothing for every call and has no binder, so it can serve as the Proxy fallback.
     */
    class Default implements ISmartPlusNowService
    {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void registerCallback(final ISmartPlusNowCallback smartPlusNowCallback) {
        }

        @Override
        public void sendData(final String s, final byte[] array) {
        }

        @Override
        public void unregisterCallback(final ISmartPlusNowCallback smartPlusNowCallback) {
        }
    }
}
