/*
 * Defines a seventeen-call Binder interface with a Stub that services extend and a Proxy that
 * clients use. The Proxy writes the descriptor and the arguments into a Parcel, sends it under a
 * fixed code, and reads back the exception status and any return value. onTransact reads the
 * values in the same order by code, calls the implementation and writes the results. Only
 * registerSettingCallback (code 10) is one-way; every other call waits and returns an int status,
 * a double, a string array or nothing. Listeners travel as strong binders that the Stub turns back
 * into typed interfaces, and exchangeStringList copies the service's list back into the caller's.
 */
package com.dradania.cwd.swpartner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface ISmartPlusService extends IInterface {

    /**
     * Declares no RemoteException, yet the Proxy still lets remote failures out, rethrown
     * unchecked through sneakyThrow.
     */
    int execute(String name, String fileName);

    /**
     * The list is both input and output: through the Proxy, its contents are replaced by the list
     * the service sends back.
     */
    int exchangeStringList(String theName, List<String> theStringList) throws RemoteException;

    int getState() throws RemoteException;

    /**
     * Like the other listener-taking calls that return int, the status comes back in the reply,
     * after the exception marker.
     */
    int queryData(ISmartPlusDataCallbackListener theListener) throws RemoteException;

    double getValue() throws RemoteException;

    int requestData(ISmartPlusDataCallbackListener theListener) throws RemoteException;

    int subscribeData(ISmartPlusDataCallbackListener theListener) throws RemoteException;

    void disconnect() throws RemoteException;

    String[] listDevices() throws RemoteException;

    int registerCallback(ISmartPlusCallbackListener theCallback) throws RemoteException;

    int registerConnectionListener(ISmartPlusConnectionListener theListener) throws RemoteException;

    int registerDataListener(ISmartPlusDataCallbackListener theListener) throws RemoteException;

    void registerSettingCallback(ISettingResultCallbackListener theListener) throws RemoteException;

    void setValue(double value) throws RemoteException;

    int unregisterDataListener(ISmartPlusDataCallbackListener theListener) throws RemoteException;

    void start() throws RemoteException;

    void unregisterCallback(ISmartPlusCallbackListener theCallback) throws RemoteException;

    public static abstract class Stub extends Binder implements ISmartPlusService {
        public Stub() {
            // Binds this object to the descriptor, so that asInterface can return it directly to
            // callers in the same process.
            this.attachInterface(this, "com.dradania.cwd.swpartner.ISmartPlusService");
        }

        /**
         * Returns null for a null binder and the local object when the binder implements this
         * interface in-process. Otherwise it wraps the binder in a Proxy that sends each call as a
         * transaction.
         */
        public static ISmartPlusService asInterface(IBinder binder) {
            IInterface service;
            if(binder == null) {
                service = null;
            }
            else {
                IInterface localInterface = binder.queryLocalInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                if(localInterface == null || !(localInterface instanceof ISmartPlusService)) {
                    service = new Proxy(binder);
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

        /**
         * Every numbered case checks the token, reads arguments in the Proxy's order, calls the
         * implementation and writes the results. For each of these codes handled is set to true;
         * unknown codes take the result of the default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled;
            switch(code) {
                case 1: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                    int result = this.getState();
                    reply.writeNoException();
                    // The exception marker goes first and the result second, matching
                    // readException then readInt in the Proxy.
                    reply.writeInt(result);
                    handled = true;
                    break;
                }
                case 2: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                    // Each listener binder is wrapped by its own interface's Stub.asInterface,
                    // which gives the local object when the client shares the process and a proxy
                    // back to the client otherwise. A null binder gives null.
                    int result = this.registerCallback(ISmartPlusCallbackListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    handled = true;
                    break;
                }
                case 3: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                    this.unregisterCallback(ISmartPlusCallbackListener.Stub.asInterface(data.readStrongBinder()));
                    // Code 3 is two-way, unlike registerSettingCallback, so the empty status is
                    // still written for the Proxy's readException.
                    reply.writeNoException();
                    handled = true;
                    break;
                }
                case 4: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                    int result = this.registerDataListener(ISmartPlusDataCallbackListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    handled = true;
                    break;
                }
                case 5: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                    int result = this.unregisterDataListener(ISmartPlusDataCallbackListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    handled = true;
                    break;
                }
                case 6: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                    int result = this.subscribeData(ISmartPlusDataCallbackListener.Stub.asInterface(data.readStrongBinder()));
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
                    // createStringArrayList builds a fresh list from the parcel, and the
                    // implementation may change it. After the int result, the changed list is
                    // written back.
                    ArrayList<String> list = data.createStringArrayList();
                    int result = this.exchangeStringList(name, list);
                    reply.writeNoException();
                    reply.writeInt(result);
                    // It must follow the int, because the Proxy reads readInt before
                    // readStringList.
                    reply.writeStringList(list);
                    handled = true;
                    break;
                }
                case 9: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                    int result = this.execute(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    handled = true;
                    break;
                }
                case 10: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                    // No reply is written, because the Proxy sends code 10 one-way with no reply
                    // parcel.
                    this.registerSettingCallback(ISettingResultCallbackListener.Stub.asInterface(data.readStrongBinder()));
                    handled = true;
                    break;
                }
                case 11: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                    int result = this.requestData(ISmartPlusDataCallbackListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    handled = true;
                    break;
                }
                case 12: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                    // The double read here is the one setValue writes, and it is the only
                    // argument.
                    this.setValue(data.readDouble());
                    reply.writeNoException();
                    handled = true;
                    break;
                }
                case 13: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                    double value = this.getValue();
                    reply.writeNoException();
                    // Written as a double to match the Proxy's readDouble.
                    reply.writeDouble(value);
                    handled = true;
                    break;
                }
                case 14: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                    int result = this.queryData(ISmartPlusDataCallbackListener.Stub.asInterface(data.readStrongBinder()));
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
                    // writeStringArray also accepts null, which the Proxy's createStringArray then
                    // returns as null.
                    reply.writeStringArray(devices);
                    handled = true;
                    break;
                }
                case 17: {
                    data.enforceInterface("com.dradania.cwd.swpartner.ISmartPlusService");
                    int result = this.registerConnectionListener(ISmartPlusConnectionListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    handled = true;
                    break;
                }
                // It replies with the descriptor and needs no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.dradania.cwd.swpartner.ISmartPlusService");
                    handled = true;
                    break;
                }
                default: {
                    // Falls through to Binder.onTransact, which handles the framework's own codes
                    // and returns false for unknown ones.
                    handled = super.onTransact(code, data, reply, flags);
                }
            }

            return handled;
        }

        static class Proxy implements ISmartPlusService {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    this.binder.transact(1, data, reply, 0);
                    reply.readException();
                    // Read only after readException, because the reply holds the exception marker
                    // first.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public int registerCallback(ISmartPlusCallbackListener theCallback) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    if (theCallback != null) {
                        iBinder = theCallback.asBinder();
                    }
                    // A null callback is sent as a null binder rather than skipped, so the Stub
                    // still finds a binder slot to read.
                    data.writeStrongBinder(iBinder);
                    this.binder.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public int registerConnectionListener(ISmartPlusConnectionListener theListener) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    if (theListener != null) {
                        iBinder = theListener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // Uses code 17 although the method sits near the top of this class. Codes are
                    // matched by number, not by declaration order, so each literal in the Proxy
                    // must equal its case in onTransact.
                    this.binder.transact(17, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public int registerDataListener(ISmartPlusDataCallbackListener theListener) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    if (theListener != null) {
                        iBinder = theListener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    this.binder.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public int execute(String name, String fileName) {
                // The outer try catches anything from obtaining parcels, the transaction or
                // reading the reply, including the checked RemoteException. It hands each one to
                // sneakyThrow, so the signature can stay free of throws clauses.
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                        data.writeString(name);
                        data.writeString(fileName);
                        this.binder.transact(9, data, reply, 0);
                        reply.readException();
                        return reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    // sneakyThrow never returns. Writing throw in front tells the compiler that
                    // this path ends, so no return value is needed after the catch. T is inferred
                    // as RuntimeException here, so nothing checked has to be declared.
                    throw sneakyThrow(thrown);
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public int exchangeStringList(String theName, List<String> theStringList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    data.writeString(theName);
                    // Written after the name, matching the readString and then
                    // createStringArrayList order in case 8.
                    data.writeStringList(theStringList);
                    this.binder.transact(8, data, reply, 0);
                    reply.readException();
                    // The int is read before the list because the Stub writes it first.
                    int readInt = reply.readInt();
                    // readStringList overwrites the passed list to match the reply, setting,
                    // adding or removing elements as needed. The service's changes therefore
                    // appear in the caller's list, and that list has to be modifiable.
                    reply.readStringList(theStringList);
                    return readInt;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public void setValue(double value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    data.writeDouble(value);
                    // Two-way, so an exception thrown by the service's setValue reaches the caller
                    // through readException.
                    this.binder.transact(12, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public void registerSettingCallback(ISettingResultCallbackListener theListener) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    if (theListener != null) {
                        iBinder = theListener.asBinder();
                    }
                    // A null listener is written as a null binder, as in the other register
                    // methods.
                    data.writeStrongBinder(iBinder);
                    // One-way call, so there is no reply, the call returns without waiting, and
                    // service-side exceptions are never seen. Unlike the other register methods, it
                    // also returns no status.
                    this.binder.transact(10, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public IBinder asBinder() {
                // Returns the remote binder rather than the Proxy itself, so passing this service
                // on to another call sends the real remote object.
                return this.binder;
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public int unregisterDataListener(ISmartPlusDataCallbackListener theListener) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    if (theListener != null) {
                        iBinder = theListener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // The int status returned here is whatever the service's
                    // unregisterDataListener produced, written after the exception marker.
                    this.binder.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    // Sends only the token. The call waits for the service, and any exception it
                    // records comes back through readException.
                    this.binder.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public void unregisterCallback(ISmartPlusCallbackListener theCallback) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    if (theCallback != null) {
                        iBinder = theCallback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // Two-way, so exceptions from the service's unregisterCallback reach the
                    // caller, unlike the one-way registerSettingCallback.
                    this.binder.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public double getValue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    this.binder.transact(13, data, reply, 0);
                    reply.readException();
                    // Read as a double to match case 13's writeDouble.
                    return reply.readDouble();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public int subscribeData(ISmartPlusDataCallbackListener theListener) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    if (theListener != null) {
                        iBinder = theListener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // Code 6 matches the subscribeData case in onTransact, and its int status is
                    // read after the exception check.
                    this.binder.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public int requestData(ISmartPlusDataCallbackListener theListener) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    if (theListener != null) {
                        iBinder = theListener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // Code 11 matches the requestData case, with the same listener encoding and
                    // int status as the other data-listener calls.
                    this.binder.transact(11, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    // Sends only the token, and it waits for the service's start to return.
                    this.binder.transact(15, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public int queryData(ISmartPlusDataCallbackListener theListener) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    if (theListener != null) {
                        iBinder = theListener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // Code 14 goes to the queryData case, which answers with an int status like
                    // the other data-listener calls.
                    this.binder.transact(14, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.dradania.cwd.swpartner.ISmartPlusService
            public String[] listDevices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.dradania.cwd.swpartner.ISmartPlusService");
                    this.binder.transact(16, data, reply, 0);
                    reply.readException();
                    // createStringArray returns null when the service wrote a null array, so
                    // callers may get null as well as an empty array.
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Rethrows any throwable, checked ones included, without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast to T is unchecked and erased, so at run time the original throwable is
                // thrown unchanged, whatever its type.
                throw (T) thrown;
            }
        }
    }
}
