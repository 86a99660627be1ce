/*
 * Defines thirteen callbacks that each take one int, plus the Binder code that carries them
 * between processes. Stub.asInterface returns either the local object or a Proxy. The Proxy writes
 * the interface token and the int into a Parcel and sends it one-way with a transaction code from
 * 1 to 13. The receiving Stub's onTransact checks the token, reads the int back and calls the
 * matching method. Codes pair with methods in declaration order, so the proxy and onTransact must
 * keep the same numbering.
 */
package com.dradania.cwd.swpartner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Results of the setting writes that ISmartPlusService.execute starts. SmartPlusMainService
 * reports each kind that execute accepts through one method, with 0 for success and a negative
 * code for failure. Every call is one-way.
 */
public interface ISettingResultCallbackListener extends IInterface {

    /**
     * This is transaction code 1. The declarations that follow take codes in order, up to
     * onWatchFaceIdResult at 13.
     */
    void onWatchSegmentResult(int result) throws RemoteException;

    void onWatchMeterResult(int result) throws RemoteException;

    void onWatchColorResult(int result) throws RemoteException;

    void onToolCompassResult(int result) throws RemoteException;

    void onToolAltiResult(int result) throws RemoteException;

    void onWatchHomeTownResult(int result) throws RemoteException;

    void onToolTidePointResult(int result) throws RemoteException;

    void onToolButtonResult(int result) throws RemoteException;

    void onAppButtonResult(int result) throws RemoteException;

    void onCommonProfileResult(int result) throws RemoteException;

    void onRecordSettingResult(int result) throws RemoteException;

    void onToolMyMeterResult(int result) throws RemoteException;

    void onWatchFaceIdResult(int result) throws RemoteException;

    /**
     * Receiving side. Subclasses implement the methods, and onTransact unpacks each code and
     * calls them.
     */
    public static abstract class Stub extends Binder implements ISettingResultCallbackListener {
        /**
         * The proxy writes this string as the interface token, and enforceInterface checks it on
         * receipt. Both sides must use the identical string, or each call fails with a
         * SecurityException.
         */
        static final String DESCRIPTOR = "com.dradania.cwd.swpartner.ISettingResultCallbackListener";

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the local object directly when it lives
         * in this process, so no parceling happens, and a proxy otherwise.
         */
        public static ISettingResultCallbackListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // For a binder that belongs to this process, queryLocalInterface finds the object that
            // a Stub attached in its constructor. For a remote binder it returns null.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // An object found here that does not implement this interface falls through to a
            // proxy.
            if (localInterface instanceof ISettingResultCallbackListener) {
                return (ISettingResultCallbackListener) localInterface;
            }
            // The proxy wraps the binder without contacting it, so a dead remote shows up only on
            // the first call.
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns this same object.
            return this;
        }

        /**
         * For codes 1 to 13 the reply parcel is not used, because one-way calls carry no reply.
         * Returning true marks the code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    // enforceInterface reads the token first, which leaves the parcel positioned
                    // at the int. It must therefore come before readInt.
                    data.enforceInterface(DESCRIPTOR);
                    // When the call comes from another process, the implementation runs on a
                    // Binder thread and not on the main thread. A local caller runs it on its own
                    // thread.
                    this.onWatchSegmentResult(data.readInt());
                    return true;
                }
                // The cases differ only in code and target method. A new callback needs both a new
                // case here and a proxy method that sends the same code.
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onWatchMeterResult(data.readInt());
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onWatchColorResult(data.readInt());
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onToolCompassResult(data.readInt());
                    return true;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onToolAltiResult(data.readInt());
                    return true;
                }
                case 6: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onWatchHomeTownResult(data.readInt());
                    return true;
                }
                case 7: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onToolTidePointResult(data.readInt());
                    return true;
                }
                case 8: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onToolButtonResult(data.readInt());
                    return true;
                }
                case 9: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onAppButtonResult(data.readInt());
                    return true;
                }
                case 10: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCommonProfileResult(data.readInt());
                    return true;
                }
                case 11: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRecordSettingResult(data.readInt());
                    return true;
                }
                case 12: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onToolMyMeterResult(data.readInt());
                    return true;
                }
                case 13: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onWatchFaceIdResult(data.readInt());
                    return true;
                }
                // It replies with the descriptor and needs no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    // Codes outside 1 to 13 go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sending side. Each call is sent without waiting for the client.
         */
        static class Proxy implements ISettingResultCallbackListener {
            /**
             * The remote object that every call is sent through; the proxy keeps no other state.
             */
            private IBinder binder;

            Proxy(IBinder binder) {
                // The binder is stored as given. asInterface never passes null here, because it
                // returns early for null.
                this.binder = binder;
            }

            /**
             * Returns the remote binder, not this proxy.
             */
            public IBinder asBinder() {
                return this.binder;
            }

            @Override // com.dradania.cwd.swpartner.ISettingResultCallbackListener
            public void onWatchSegmentResult(int result) throws RemoteException {
                // Parcel.obtain takes a parcel from a pool, and the finally block returns it with
                // recycle even if transact throws.
                Parcel data = Parcel.obtain();
                try {
                    // The token must come first, since the receiving stub's enforceInterface
                    // checks it before reading the int.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply parcel is passed. A RemoteException here comes only from sending, such
                    // as to a dead binder, and never from the receiver's method.
                    this.binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling right away is possible because the data has already been copied
                    // out by the time transact returns.
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISettingResultCallbackListener
            public void onWatchMeterResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Code 2 must stay paired with case 2 in onTransact, which hands the int to
                    // onWatchMeterResult.
                    this.binder.transact(2, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISettingResultCallbackListener
            public void onWatchColorResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Code 3 must match case 3, whose handler is onWatchColorResult.
                    this.binder.transact(3, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISettingResultCallbackListener
            public void onToolCompassResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Code 4 is read back by case 4 into onToolCompassResult, so the two numbers
                    // must stay equal.
                    this.binder.transact(4, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISettingResultCallbackListener
            public void onToolAltiResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Code 5 must match case 5, which calls onToolAltiResult.
                    this.binder.transact(5, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISettingResultCallbackListener
            public void onWatchHomeTownResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Code 6 pairs with case 6 and onWatchHomeTownResult.
                    this.binder.transact(6, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISettingResultCallbackListener
            public void onToolTidePointResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Code 7 must match case 7, which calls onToolTidePointResult.
                    this.binder.transact(7, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISettingResultCallbackListener
            public void onToolButtonResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Code 8 pairs with case 8 and onToolButtonResult. A mismatch would deliver
                    // the result to a different callback.
                    this.binder.transact(8, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISettingResultCallbackListener
            public void onAppButtonResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Code 9 must match case 9, which calls onAppButtonResult.
                    this.binder.transact(9, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISettingResultCallbackListener
            public void onCommonProfileResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Code 10 pairs with case 10 and onCommonProfileResult.
                    this.binder.transact(10, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISettingResultCallbackListener
            public void onRecordSettingResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Code 11 must match case 11, which calls onRecordSettingResult.
                    this.binder.transact(11, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISettingResultCallbackListener
            public void onToolMyMeterResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Code 12 pairs with case 12 and onToolMyMeterResult.
                    this.binder.transact(12, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISettingResultCallbackListener
            public void onWatchFaceIdResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Code 13 is the last one onTransact knows. Any higher code would reach
                    // Binder's default handling and no callback would run.
                    this.binder.transact(13, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
