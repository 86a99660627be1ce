/*
 * Defines a Binder interface with three one-way-style calls from a client to a service: two send
 * scalar card or id data, and one sends a path with a byte array and receives the array back. On
 * the service side, `Stub` unpacks incoming transactions by code (1 card data, 2 bytes, 3 ids) and
 * calls the abstract methods that a subclass supplies. On the client side, `Proxy` packs the
 * arguments in the same order under the same codes and waits for the reply. `asInterface` decides
 * which side a caller talks to. The write order in each `Proxy` method and the read order in
 * `onTransact` must stay identical.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmartPlusWearNowService extends IInterface
{
  /**
   * Sent as transaction code 3 as two ints followed by a long.
   */
  public void sendIdsWithTime(int type, int actionId, long timeStamp) throws RemoteException;

  /**
   * Sent as transaction code 1; the boolean travels as an int, 1 for true and 0 for false.
   */
  public void sendCardData(int type, long time, boolean flag, float f, double d, String str) throws RemoteException;

  /**
   * Sent as transaction code 2; the payload is both input and output, because the stub writes the
   * array back after the implementation runs and the proxy copies it into the caller's array.
   */
  public void transceiveBytes(String path, byte[] payload) throws RemoteException;

    public static abstract class Stub extends Binder implements ISmartPlusWearNowService {

        public Stub()
        {
          // Registering the descriptor lets `queryLocalInterface` in the same process return this
          // object instead of a proxy.
          attachInterface(this, "com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
        }

        /**
         * Returns null for a null binder, the stub itself when it lives in this process (no
         * parceling), and otherwise a `Proxy` around the remote binder.
         */
        public static ISmartPlusWearNowService asInterface(IBinder binder)
        {
          if (binder == null) {
            return null;
          }
          IInterface iin = binder.queryLocalInterface("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
          if ((iin != null) && ((iin instanceof ISmartPlusWearNowService))) {
            return (ISmartPlusWearNowService)iin;
          }
          return new Proxy(binder);
        }

        @Override
        public IBinder asBinder()
        {
          return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
          throws RemoteException
        {
          // Each known case checks the interface token before reading arguments; unknown codes
          // fall through to `Binder`'s default handling, whose result is returned.
          boolean t = true;
          switch (code) {
          default:
            t = super.onTransact(code, data, reply, flags);
            break;
          case INTERFACE_TRANSACTION:
            // Answers the standard descriptor query so a remote caller can check which interface
            // this binder implements.
            reply.writeString("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
            break;
          case 1:
        	data.enforceInterface("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
            // Java evaluates arguments left to right, so the reads happen in the proxy's write
            // order: int, long, int-as-boolean, float, double, String.
            sendCardData(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
            reply.writeNoException();
            break;
          case 2:
        	data.enforceInterface("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
            String path = data.readString();
            byte[] payload = data.createByteArray();
            transceiveBytes(path, payload);
            reply.writeNoException();
            // The array goes after the exception header, matching the proxy's `readException`
            // followed by `readByteArray`.
            reply.writeByteArray(payload);
            break;
          case 3:
        	data.enforceInterface("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
            sendIdsWithTime(data.readInt(), data.readInt(), data.readLong());
            reply.writeNoException();
          }
          return t;
        }

        /**
         * Client-side stub that turns each method call into a synchronous transaction on the
         * remote binder.
         */
        private static class Proxy implements ISmartPlusWearNowService {
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public final void sendIdsWithTime(int type, int actionId, long timeStamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
                    data.writeInt(type);
                    data.writeInt(actionId);
                    data.writeLong(timeStamp);
                    // Flag 0 makes the call block until the service replies; `readException`
                    // rethrows any exception the service wrote.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void sendCardData(int type, long time, boolean flag, float f, double d, String str) throws RemoteException {
                int flagAsInt = 1;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
                    data.writeInt(type);
                    data.writeLong(time);
                    if (!flag) {
                        flagAsInt = 0;
                    }
                    data.writeInt(flagAsInt);
                    data.writeFloat(f);
                    data.writeDouble(d);
                    data.writeString(str);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void transceiveBytes(String path, byte[] payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.nowservice.ISmartPlusWearNowService");
                    data.writeString(path);
                    data.writeByteArray(payload);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // Copies the returned bytes into the caller's array, which requires the reply
                    // array to have the same length; the stub keeps that length because it sends
                    // back the same array it received.
                    reply.readByteArray(payload);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this proxy.
                return this.remote;
            }
        }
    }
}
