/*
 * Defines a cross-process service contract on Android Binder and the machinery for calling it from
 * another process. A client passes a Binder to Stub.asInterface. In the same process it gets the
 * service object itself; across processes it gets a Proxy, which packs each call's arguments into
 * a Parcel tagged with DESCRIPTOR and a numeric code from 1 to 25, then unpacks the reply. On the
 * service side, Stub.onTransact switches on that code, reads the arguments in the same order,
 * calls the subclass's implementation and writes the result back. Proxy and onTransact must
 * therefore agree on every code and on the exact field order. Default is an inert implementation
 * whose methods do nothing or return zero, false or null.
 */
package com.dradania.cwd.wsdapps;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dradania.cwd.wsdapps.Service.WearModels.ButtonConfig;
import com.dradania.cwd.wsdapps.Service.WearModels.WearInfo;

import java.util.List;

/**
 * Every method declares RemoteException because a Proxy call can fail in transport or rethrow an
 * exception reported by the service; a same-process implementation reached through asInterface is
 * called directly.
 */
public interface ISmartPlusService extends IInterface {
    /**
     * The list is passed in both directions: the service sees the caller's strings, and across
     * processes the caller's list is overwritten with whatever the service left in it.
     */
    int sendCommand(String str, List<String> list) throws android.os.RemoteException;

    int applyFlag(boolean flag) throws android.os.RemoteException;

    int applyValue(double d) throws android.os.RemoteException;

    /**
     * The WearInfo argument is in/out: across processes the caller's object is refilled from the
     * service's copy after the call.
     */
    int exchangeItem(WearInfo wearInfo) throws android.os.RemoteException;

    /**
     * The ButtonConfig argument is in/out in the same way as exchangeItem, with the caller's
     * object refilled from the reply.
     */
    int exchangeRecord(ButtonConfig value) throws android.os.RemoteException;

    int findIndex(String str) throws android.os.RemoteException;

    /**
     * The array is sent to the service, and on return across processes the caller's own array is
     * refilled with the service's contents instead of a new array being returned.
     */
    void fillStringArray(String[] values) throws android.os.RemoteException;

    int getCount() throws android.os.RemoteException;

    int getErrorCode() throws android.os.RemoteException;

    double getMeasuredValue() throws android.os.RemoteException;

    int getState() throws android.os.RemoteException;

    int getStatusCode() throws android.os.RemoteException;

    int getVersionCode() throws android.os.RemoteException;

    boolean isReady() throws android.os.RemoteException;

    String[] listKeys() throws android.os.RemoteException;

    String[] listNames() throws android.os.RemoteException;

    WearInfo[] listItems() throws android.os.RemoteException;

    /**
     * Six primitives are sent in declaration order; Proxy and onTransact both depend on this
     * order, so it cannot change on one side only.
     */
    void recordSample(long j, long j2, double d, double d2, float f, int i) throws android.os.RemoteException;

    /**
     * The listener crosses processes as a Binder, and the service receives a proxy to it through
     * ISettingResultCallbackListener.Stub.asInterface.
     */
    void registerCallback(ISettingResultCallbackListener listener) throws android.os.RemoteException;

    void reset() throws android.os.RemoteException;

    int queryFlag(boolean flag) throws android.os.RemoteException;

    int selectMode(int i) throws android.os.RemoteException;

    void setUserName(String str) throws android.os.RemoteException;

    /**
     * Only the second list comes back: across processes it is overwritten from the reply, while
     * the first list is input only.
     */
    int syncLists(List<String> list, List<String> list2) throws android.os.RemoteException;

    void unregisterCallback(ISettingResultCallbackListener listener) throws android.os.RemoteException;

    /**
     * Base class for the service side: a subclass supplies the 25 methods, and Binder delivers
     * incoming transactions to onTransact, which dispatches them to those methods.
     */
    public static abstract class Stub extends Binder implements ISmartPlusService {
        /**
         * Interface token written first into every request and checked by enforceInterface on
         * arrival; both sides must use the same string or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.dradania.cwd.wsdapps.ISmartPlusService";

        private static class Proxy implements ISmartPlusService {
            /**
             * Process-wide fallback consulted by the Proxy methods when transact returns false,
             * read through Stub.getDefaultImpl; while it is null, the reply parcel is read
             * instead.
             */
            public static ISmartPlusService defaultImpl;
            /**
             * Binder of the remote service object; every call goes through it, and asBinder
             * returns it so the proxy can be passed on or compared.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int getVersionCode() throws android.os.RemoteException {
                // The local is preset to 0 but is overwritten on both branches below before it is
                // returned.
                int success = 0;
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    // Must be the first thing in the parcel, because the stub's enforceInterface
                    // reads it before any argument.
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    // transact returns false when the remote side did not handle this code. Only
                    // in that case, and only when a fallback exists, is the call answered locally
                    // and the reply left unread. A handled call, or a failed one with no fallback,
                    // reads the reply.
                    if (!this.remote.transact(1, request, result, 0) && Stub.getDefaultImpl() != null) {
                        success = Stub.getDefaultImpl().getVersionCode();
                    } else {
                        // Reads the status header the stub writes first and rethrows any exception
                        // it reports in this process; it must come before readInt, or the int
                        // would be read from the header.
                        result.readException();
                        success = result.readInt();
                    }
                    return success;
                } finally {
                    // Runs on every exit, including when readException throws, so both pooled
                    // parcels go back to Parcel's pool; neither may be touched after this.
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public int getCount() throws android.os.RemoteException {
                int success = 0;
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.remote.transact(2, request, result, 0) && Stub.getDefaultImpl() != null) {
                        success = Stub.getDefaultImpl().getCount();
                    } else {
                        result.readException();
                        success = result.readInt();
                    }
                    return success;
                } finally {
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public int getErrorCode() throws android.os.RemoteException {
                int success = 0;
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.remote.transact(3, request, result, 0) && Stub.getDefaultImpl() != null) {
                        success = Stub.getDefaultImpl().getErrorCode();
                    } else {
                        result.readException();
                        success = result.readInt();
                    }
                    return success;
                } finally {
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public void reset() throws android.os.RemoteException {
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same fallback rule written the other way round: a handled transaction, or no
                    // fallback, reads a reply that holds only the status header, because the call
                    // returns void.
                    if (this.remote.transact(4, request, result, 0) || Stub.getDefaultImpl() == null) {
                        result.readException();
                        return;
                    }
                    Stub.getDefaultImpl().reset();
                } finally {
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public int sendCommand(String command, List<String> params) throws android.os.RemoteException {
                int result = 0;
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(command);
                    // A null list is still written, and the stub rebuilds it with
                    // createStringArrayList, so the service may receive null.
                    data.writeStringList(params);
                    if (!this.remote.transact(5, data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().sendCommand(command, params);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                        // Replaces the contents of the caller's list with the list the stub sent
                        // back after the result int.
                        _reply.readStringList(params);
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(ISettingResultCallbackListener callback) throws android.os.RemoteException {
                // Stays null when the listener is null, so a null Binder is written and the
                // service receives a null listener.
                IBinder iBinder = null;
                Parcel request = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    request.writeStrongBinder(iBinder);
                    // Flag 1 with a null reply parcel: nothing is read back, and the stub's case 6
                    // writes no reply, so exceptions from the service are not rethrown here.
                    if (this.remote.transact(6, request, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().unregisterCallback(callback);
                } finally {
                    request.recycle();
                }
            }

            @Override
            public void registerCallback(ISettingResultCallbackListener callback) throws android.os.RemoteException {
                IBinder iBinder = null;
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    // The listener's Binder is written, so the service ends up holding a reference
                    // to an object in this process and can call back into it.
                    request.writeStrongBinder(iBinder);
                    // Unlike unregisterCallback, this waits for a reply and reads the status
                    // header, so a failure on the service side surfaces here.
                    if (this.remote.transact(7, request, result, 0) || Stub.getDefaultImpl() == null) {
                        result.readException();
                        return;
                    }
                    Stub.getDefaultImpl().registerCallback(callback);
                } finally {
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public int applyValue(double percenterner) throws android.os.RemoteException {
                int success = 0;
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Sent as an 8-byte double; onTransact case 8 reads it with readDouble in the
                    // same position.
                    request.writeDouble(percenterner);
                    if (!this.remote.transact(8, request, result, 0) && Stub.getDefaultImpl() != null) {
                        success = Stub.getDefaultImpl().applyValue(percenterner);
                    } else {
                        result.readException();
                        success = result.readInt();
                    }
                    return success;
                } finally {
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public double getMeasuredValue() throws android.os.RemoteException {
                double result = 0.0d;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.remote.transact(9, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getMeasuredValue();
                    } else {
                        _reply.readException();
                        result = _reply.readDouble();
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void recordSample(long distance, long text, double location, double month, float direction, int successExt) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeLong(distance);
                    _data.writeLong(text);
                    _data.writeDouble(location);
                    _data.writeDouble(month);
                    _data.writeFloat(direction);
                    _data.writeInt(successExt);
                    // The reply holds only the status header; all six values travel one way.
                    if (this.remote.transact(10, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().recordSample(distance, text, location, month, direction, successExt);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String[] listNames() throws android.os.RemoteException {
                String[] names = null;
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.remote.transact(11, request, result, 0) && Stub.getDefaultImpl() != null) {
                        names = Stub.getDefaultImpl().listNames();
                    } else {
                        result.readException();
                        // createStringArray builds a new array from the reply; if the service
                        // returned null, null is written and the caller receives null.
                        names = result.createStringArray();
                    }
                    return names;
                } finally {
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public void setUserName(String userName) throws android.os.RemoteException {
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    request.writeString(userName);
                    if (this.remote.transact(12, request, result, 0) || Stub.getDefaultImpl() == null) {
                        result.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setUserName(userName);
                } finally {
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public void fillStringArray(String[] pairB) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStringArray(pairB);
                    if (this.remote.transact(13, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Reads the strings the stub wrote after the status header into pairB
                        // itself, so the caller sees the service's changes in place.
                        _reply.readStringArray(pairB);
                        return;
                    }
                    Stub.getDefaultImpl().fillStringArray(pairB);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String[] listKeys() throws android.os.RemoteException {
                String[] pairB = null;
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.remote.transact(14, request, result, 0) && Stub.getDefaultImpl() != null) {
                        pairB = Stub.getDefaultImpl().listKeys();
                    } else {
                        result.readException();
                        pairB = result.createStringArray();
                    }
                    return pairB;
                } finally {
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public int exchangeRecord(ButtonConfig _result) throws android.os.RemoteException {
                int result = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Example: a non-null config is written as 1 followed by its fields; null is
                    // written as a single 0, and the stub passes null to exchangeRecord.
                    if (_result != null) {
                        _data.writeInt(1);
                        _result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(15, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().exchangeRecord(_result);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                        // The stub writes a second marker after the result: 1 followed by the
                        // config's updated fields, or 0 if it had none. readFromParcel then
                        // overwrites the caller's object in place.
                        if (_reply.readInt() != 0) {
                            _result.readFromParcel(_reply);
                        }
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int applyFlag(boolean itemViewType) throws android.os.RemoteException {
                int success = 0;
                int _arg = 1;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // _arg starts at 1 and drops to 0 only for false, so exactly one of the two
                    // values is sent.
                    if (!itemViewType) {
                        _arg = 0;
                    }
                    _data.writeInt(_arg);
                    if (!this.remote.transact(16, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        success = Stub.getDefaultImpl().applyFlag(itemViewType);
                    } else {
                        _reply.readException();
                        success = _reply.readInt();
                    }
                    return success;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryFlag(boolean itemViewType) throws android.os.RemoteException {
                int success = 0;
                int _arg = 1;
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!itemViewType) {
                        _arg = 0;
                    }
                    request.writeInt(_arg);
                    if (!this.remote.transact(17, request, result, 0) && Stub.getDefaultImpl() != null) {
                        success = Stub.getDefaultImpl().queryFlag(itemViewType);
                    } else {
                        result.readException();
                        success = result.readInt();
                    }
                    return success;
                } finally {
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public int selectMode(int district) throws android.os.RemoteException {
                int success = 0;
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    request.writeInt(district);
                    if (!this.remote.transact(18, request, result, 0) && Stub.getDefaultImpl() != null) {
                        success = Stub.getDefaultImpl().selectMode(district);
                    } else {
                        result.readException();
                        success = result.readInt();
                    }
                    return success;
                } finally {
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public int findIndex(String itemViewType) throws android.os.RemoteException {
                int success = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(itemViewType);
                    if (!this.remote.transact(19, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        success = Stub.getDefaultImpl().findIndex(itemViewType);
                    } else {
                        _reply.readException();
                        success = _reply.readInt();
                    }
                    return success;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int syncLists(List<String> chars, List<String> charsExt) throws android.os.RemoteException {
                int result = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStringList(chars);
                    _data.writeStringList(charsExt);
                    if (!this.remote.transact(20, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().syncLists(chars, charsExt);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                        // Overwrites charsExt with the service's version; chars is not read back
                        // and keeps the caller's contents.
                        _reply.readStringList(charsExt);
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public WearInfo[] listItems() throws android.os.RemoteException {
                WearInfo[] _result = null;
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.remote.transact(21, request, result, 0) && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().listItems();
                    } else {
                        result.readException();
                        // Builds each WearInfo with WearInfo.CREATOR; a null array written by the
                        // service arrives as null.
                        _result = result.createTypedArray(WearInfo.CREATOR);
                    }
                    return _result;
                } finally {
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public int exchangeItem(WearInfo _wearinfo) throws android.os.RemoteException {
                int result = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same marker scheme as exchangeRecord: 1 plus the fields, or a single 0 for
                    // null.
                    if (_wearinfo != null) {
                        _data.writeInt(1);
                        _wearinfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(22, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().exchangeItem(_wearinfo);
                    } else {
                        _reply.readException();
                        result = _reply.readInt();
                        // A nonzero marker means the stub wrote the service's copy back, and its
                        // fields are loaded into the caller's WearInfo.
                        if (_reply.readInt() != 0) {
                            _wearinfo.readFromParcel(_reply);
                        }
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getStatusCode() throws android.os.RemoteException {
                int success = 0;
                Parcel request = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    request.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.remote.transact(23, request, result, 0) && Stub.getDefaultImpl() != null) {
                        success = Stub.getDefaultImpl().getStatusCode();
                    } else {
                        result.readException();
                        success = result.readInt();
                    }
                    return success;
                } finally {
                    result.recycle();
                    request.recycle();
                }
            }

            @Override
            public int getState() throws android.os.RemoteException {
                int success = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.remote.transact(24, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        success = Stub.getDefaultImpl().getState();
                    } else {
                        _reply.readException();
                        success = _reply.readInt();
                    }
                    return success;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isReady() throws android.os.RemoteException {
                // z holds the decoded reply flag and _result the value returned; _result stays
                // false only if the fallback answers false or the reply carries 0.
                boolean z = true;
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.remote.transact(25, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Decodes the stub's 1 or 0: any nonzero int reads as true, so a reply of
                        // 1 yields true and 0 yields false.
                        if (_reply.readInt() == 0) {
                            z = false;
                        }
                        _result = z;
                    } else {
                        _result = Stub.getDefaultImpl().isReady();
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Registers this object under DESCRIPTOR, so queryLocalInterface in this process returns
         * it and asInterface hands it out without a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a Binder into a usable interface: null gives null, a same-process Stub gives
         * itself with no parceling, and any other Binder is wrapped in a new Proxy.
         */
        public static ISmartPlusService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Only a Binder registered in this process with a matching descriptor returns non-null
            // here, via the constructor's attachInterface.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards the cast below; a local interface of another type is
            // treated like a remote Binder and wrapped in a Proxy.
            if (iin == null || !(iin instanceof ISmartPlusService)) {
                return new Proxy(obj);
            }
            return (ISmartPlusService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            // Shared by cases 16 and 17 to decode the flag; it starts false, so a 0 on the wire
            // stays false and any nonzero value sets it true.
            boolean z = false;
            String descriptor = DESCRIPTOR;
            switch (code) {
                case 1:
                    // Throws if the token the caller wrote does not equal DESCRIPTOR, so no
                    // implementation method runs for a parcel meant for another interface.
                    data.enforceInterface(descriptor);
                    int _result = getVersionCode();
                    // Written before any result, because Proxy calls readException before reading
                    // values; an exception thrown by the implementation skips this header and the
                    // results.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    int _result2 = getCount();
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case 3:
                    data.enforceInterface(descriptor);
                    int _result3 = getErrorCode();
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case 4:
                    data.enforceInterface(descriptor);
                    reset();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    // createStringArrayList builds a new list (or null) that the implementation
                    // may change; that same list is written back below.
                    List<String> _arg1 = data.createStringArrayList();
                    int _result4 = sendCommand(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    // Echoes the list after the result int, matching the Proxy's
                    // readInt-then-readStringList order.
                    reply.writeStringList(_arg1);
                    return true;
                case 6:
                    data.enforceInterface(descriptor);
                    // One-way call: no reply is written, because the Proxy sends no reply parcel
                    // for code 6.
                    unregisterCallback(ISettingResultCallbackListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 7:
                    data.enforceInterface(descriptor);
                    registerCallback(ISettingResultCallbackListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface(descriptor);
                    int _result5 = applyValue(data.readDouble());
                    reply.writeNoException();
                    reply.writeInt(_result5);
                    return true;
                case 9:
                    data.enforceInterface(descriptor);
                    double _result6 = getMeasuredValue();
                    reply.writeNoException();
                    reply.writeDouble(_result6);
                    return true;
                case 10:
                    data.enforceInterface(descriptor);
                    // Java evaluates arguments left to right, so the reads follow the Proxy's
                    // write order of long, long, double, double, float, int; changing either side
                    // shifts every later value.
                    recordSample(data.readLong(), data.readLong(), data.readDouble(), data.readDouble(), data.readFloat(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface(descriptor);
                    String[] _result7 = listNames();
                    reply.writeNoException();
                    reply.writeStringArray(_result7);
                    return true;
                case 12:
                    data.enforceInterface(descriptor);
                    setUserName(data.readString());
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface(descriptor);
                    // The array is rebuilt here and then written back after the status header,
                    // which gives fillStringArray its in-place effect on the caller.
                    String[] _arg02 = data.createStringArray();
                    fillStringArray(_arg02);
                    reply.writeNoException();
                    reply.writeStringArray(_arg02);
                    return true;
                case 14:
                    data.enforceInterface(descriptor);
                    String[] _result8 = listKeys();
                    reply.writeNoException();
                    reply.writeStringArray(_result8);
                    return true;
                case 15:
                    data.enforceInterface(descriptor);
                    ButtonConfig _arg03 = null;
                    // The marker int is read before the object: 0 means the caller passed null, so
                    // no ButtonConfig is created.
                    if (data.readInt() != 0) {
                        _arg03 = ButtonConfig.CREATOR.createFromParcel(data);
                    }
                    int _result9 = exchangeRecord(_arg03);
                    reply.writeNoException();
                    reply.writeInt(_result9);
                    // After the result, a 1 and the config's possibly updated fields are written,
                    // or a 0 if it was null; Proxy reads this marker to decide whether to refill
                    // its copy.
                    if (_arg03 != null) {
                        reply.writeInt(1);
                        _arg03.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 16:
                    data.enforceInterface(descriptor);
                    if (data.readInt() != 0) {
                        z = true;
                    }
                    int _result10 = applyFlag(z);
                    reply.writeNoException();
                    reply.writeInt(_result10);
                    return true;
                case 17:
                    data.enforceInterface(descriptor);
                    if (data.readInt() != 0) {
                        z = true;
                    }
                    int _result11 = queryFlag(z);
                    reply.writeNoException();
                    reply.writeInt(_result11);
                    return true;
                case 18:
                    data.enforceInterface(descriptor);
                    int _result12 = selectMode(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result12);
                    return true;
                case 19:
                    data.enforceInterface(descriptor);
                    int _result13 = findIndex(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result13);
                    return true;
                case 20:
                    data.enforceInterface(descriptor);
                    List<String> _arg04 = data.createStringArrayList();
                    List<String> _arg12 = data.createStringArrayList();
                    int _result14 = syncLists(_arg04, _arg12);
                    reply.writeNoException();
                    reply.writeInt(_result14);
                    reply.writeStringList(_arg12);
                    return true;
                case 21:
                    data.enforceInterface(descriptor);
                    WearInfo[] _result15 = listItems();
                    reply.writeNoException();
                    // writeTypedArray also handles a null array, which the Proxy then reads back
                    // as null.
                    reply.writeTypedArray(_result15, 1);
                    return true;
                case 22:
                    data.enforceInterface(descriptor);
                    WearInfo _arg05 = null;
                    if (data.readInt() != 0) {
                        _arg05 = WearInfo.CREATOR.createFromParcel(data);
                    }
                    int _result16 = exchangeItem(_arg05);
                    reply.writeNoException();
                    reply.writeInt(_result16);
                    if (_arg05 != null) {
                        reply.writeInt(1);
                        _arg05.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 23:
                    data.enforceInterface(descriptor);
                    int _result17 = getStatusCode();
                    reply.writeNoException();
                    reply.writeInt(_result17);
                    return true;
                case 24:
                    data.enforceInterface(descriptor);
                    int _result18 = getState();
                    reply.writeNoException();
                    reply.writeInt(_result18);
                    return true;
                case 25:
                    data.enforceInterface(descriptor);
                    boolean _result19 = isReady();
                    reply.writeNoException();
                    // Booleans go out as 1 or 0, matching the Proxy's test of the reply int
                    // against 0.
                    reply.writeInt(_result19 ? 1 : 0);
                    return true;
                // Answers an interface-name query by writing DESCRIPTOR alone, with no token
                // check, no status header and no call into the implementation.
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Unknown codes go to Binder's own handling, which returns false for codes it
                    // does not recognise; that false is what makes a Proxy try its fallback.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Exposes Proxy.defaultImpl to the Proxy methods; null means there is no fallback.
         */
        public static ISmartPlusService getDefaultImpl() {
            return Proxy.defaultImpl;
        }
    }

    /**
     * Inert implementation: each query returns 0, 0.0, false or null and each void call does
     * nothing, so it can answer calls without reaching any service.
     */
    public static class Default implements ISmartPlusService {
        @Override
        public int getVersionCode() {
            return 0;
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public int getErrorCode() {
            return 0;
        }

        @Override
        public void reset() {
        }

        @Override
        public int sendCommand(String command, List<String> list) {
            return 0;
        }

        @Override
        public void unregisterCallback(ISettingResultCallbackListener cb) {
        }

        @Override
        public void registerCallback(ISettingResultCallbackListener cb) {
        }

        @Override
        public int applyValue(double percenterner) {
            return 0;
        }

        @Override
        public double getMeasuredValue() {
            return 0.0d;
        }

        @Override
        public void recordSample(long distance, long text, double location, double month, float direction, int successExt) {
        }

        @Override
        public String[] listNames() {
            // Returns null rather than an empty array, so callers of listNames must handle null.
            return null;
        }

        @Override
        public void setUserName(String userName) {
        }

        @Override
        public void fillStringArray(String[] pairB) {
        }

        @Override
        public String[] listKeys() {
            return null;
        }

        @Override
        public int exchangeRecord(ButtonConfig _result) {
            return 0;
        }

        @Override
        public int applyFlag(boolean itemViewType) {
            return 0;
        }

        @Override
        public int queryFlag(boolean itemViewType) {
            return 0;
        }

        @Override
        public int selectMode(int district) {
            return 0;
        }

        @Override
        public int findIndex(String itemViewType) {
            return 0;
        }

        @Override
        public int syncLists(List<String> list, List<String> list2) {
            return 0;
        }

        @Override
        public WearInfo[] listItems() {
            return null;
        }

        @Override
        public int exchangeItem(WearInfo wearInfo) {
            return 0;
        }

        @Override
        public int getStatusCode() {
            return 0;
        }

        @Override
        public int getState() {
            return 0;
        }

        @Override
        public boolean isReady() {
            // Reports not ready, consistent with the other zero or empty answers of this class.
            return false;
        }

        @Override
        public IBinder asBinder() {
            // Returns null because no Binder backs this object; it can only be called directly,
            // not sent across processes.
            return null;
        }
    }
}
