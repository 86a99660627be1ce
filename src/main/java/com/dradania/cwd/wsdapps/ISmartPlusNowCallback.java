/*
 * Defines a binder interface with one call, getValues, which returns a double array from the
 * process holding the callback. Stub answers code 1 by calling getValues and writing the array
 * into the reply. Proxy sends code 1 and reads the array back. asInterface returns a same-process
 * implementation directly and wraps any other binder in a Proxy.
 */
package com.dradania.cwd.wsdapps;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmartPlusNowCallback extends IInterface {
    double[] getValues();

    abstract class Stub extends Binder implements ISmartPlusNowCallback {
        public Stub() {
            attachInterface(this, "com.dradania.cwd.wsdapps.ISmartPlusNowCallback");
        }

        /**
         * A null binder gives null; a same-process binder yields its registered object, and any
         * other binder gets a Proxy.
         */
        public static ISmartPlusNowCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.dradania.cwd.wsdapps.ISmartPlusNowCallback");
            if (queryLocalInterface != null && queryLocalInterface instanceof ISmartPlusNowCallback) {
                return (ISmartPlusNowCallback)queryLocalInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
            if (n != 1) {
                if (n != 1598968902) {
                    return super.onTransact(n, parcel, parcel2, n2);
                }
                parcel2.writeString("com.dradania.cwd.wsdapps.ISmartPlusNowCallback");
                return true;
            }
            // The reply holds the exception header and then the array; a null array is written so
            // that createDoubleArray on the Proxy side gives null again.
            parcel.enforceInterface("com.dradania.cwd.wsdapps.ISmartPlusNowCallback");
            final double[] values = this.getValues();
            parcel2.writeNoException();
            parcel2.writeDoubleArray(values);
            return true;
        }

        private static class Proxy implements ISmartPlusNowCallback
        {
            private IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public double[] getValues() {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.dradania.cwd.wsdapps.ISmartPlusNowCallback");
                    // The return of transact is not checked, and this interface has no fallback
                    // implementation.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.createDoubleArray();
                }
                catch (RemoteException e) {
                    // the remote side is gone, so there are no values
                    return null;
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    class Default implements ISmartPlusNowCallback
    {
        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Returns null, the same result the Proxy gives when the remote process is gone.
         */
        @Override
        public double[] getValues() {
            return null;
        }
    }
}
