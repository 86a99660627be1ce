/*
 * Defines the watch service's binder contract and its hand-written marshalling. A Proxy call
 * writes the interface token and its arguments into a Parcel and transacts with code
 * FIRST_CALL_TRANSACTION plus the method's index. It then reads an exception header and the
 * result. The Stub checks the token, reads the arguments in the same order, calls the real method,
 * and writes the header and result. The index, the proxy's write order and the stub's read order
 * must stay in step, or a call reaches the wrong method or misreads its arguments.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the watch service (SmartPlusWearMainService), bound by the watch's other parts
 * with the action that is this interface's name. Each method has a fixed transaction code, shared by
 * its proxy and its stub.
 */
public interface ISmartPlusWearService extends IInterface {
    /**
     * Index 0. A method's position in this list is its transaction index, from 0 here to 50 for
     * startNowService. The stub's cases and the proxy's call numbers repeat these indices, so a
     * method that is added or moved must be renumbered on both sides.
     */
    int getBatteryLevel() throws RemoteException;

    /**
     * Index 1. Parcelable results travel behind a 1/0 presence flag, so null is a possible answer.
     */
    MovementInfo getMovementInfo() throws RemoteException;

    ToolItem getToolItem() throws RemoteException;

    /**
     * Index 3. The arguments go over as a long, then an int.
     */
    TideTimeData getTideTime(long pTargetTideTime, int pDeviceType) throws RemoteException;

    /**
     * Index 4. Same argument layout as getTideTime, with a TideData result.
     */
    TideData getTideData3(long pTargetTideTime, int pDeviceType) throws RemoteException;

    GPSValue getGpsValue() throws RemoteException;

    String getModelName() throws RemoteException;

    /**
     * Index 7. Void methods get back only the exception header.
     */
    void setMode(int pAppNumber) throws RemoteException;

    void setPriority(int pWristAppNumer, int pPhoneAppNumber) throws RemoteException;

    void setBrightness(int pValue) throws RemoteException;

    String getDeviceName() throws RemoteException;

    void setWatchFaceName(String pName) throws RemoteException;

    /**
     * Index 12. The four ints are written and read in declaration order.
     */
    void setAlarmTime(int pHour, int pMinute, int pFlag, int pControlState) throws RemoteException;

    void setVibration(boolean pOnOff) throws RemoteException;

    double getTemperature() throws RemoteException;

    int getCount() throws RemoteException;

    String getSerialNumber() throws RemoteException;

    void setInActivity(boolean pInActivity) throws RemoteException;

    int getIndexAt(long pTargetDateTime) throws RemoteException;

    void selectItem(int pSegment) throws RemoteException;

    int getIndexOf(int value) throws RemoteException;

    void setCalibrationValue(double pID) throws RemoteException;

    void setDisplayMode(int pColor, int pSegment) throws RemoteException;

    /**
     * Index 23. An array, so it is written with writeTypedArray rather than a single presence
     * flag.
     */
    WatchFaceStatus[] getWatchFaceStatuses() throws RemoteException;

    /**
     * Index 24. An untyped List; the proxy resolves its elements with PersonalMeterLog's class
     * loader.
     */
    List getMeterLogs(int[] pID) throws RemoteException;

    int getOffset() throws RemoteException;

    int getPersonalMeterCenter() throws RemoteException;

    double getSensorValue(int pID) throws RemoteException;

    String getSettingValue(String pSetting) throws RemoteException;

    int getProgress() throws RemoteException;

    /**
     * Index 30. A tag string followed by a length-prefixed byte array.
     */
    void transferData(String pTag, byte[] pData) throws RemoteException;

    /**
     * Index 31. This and the other boolean results travel as an int, 1 for true and 0 for false.
     */
    boolean isActive(int pTag) throws RemoteException;

    boolean isInActivity() throws RemoteException;

    boolean isAlarmOn() throws RemoteException;

    boolean isLocked() throws RemoteException;

    boolean hasFeature(String pFeature) throws RemoteException;

    boolean isSupported(int pId) throws RemoteException;

    boolean isAvailable(int pId) throws RemoteException;

    boolean isCalibrated() throws RemoteException;

    boolean isFlagSet(int pID) throws RemoteException;

    boolean isVibrating() throws RemoteException;

    boolean isReady() throws RemoteException;

    boolean isDisplayOn() throws RemoteException;

    boolean isEnableMagneticDeclination() throws RemoteException;

    /**
     * Index 44. Like the other Parcelable results, it is sent behind a presence flag.
     */
    MagneticDeclination getMagneticDeclination2() throws RemoteException;

    boolean isPlayStoreAvailable() throws RemoteException;

    boolean isSupportedWatch() throws RemoteException;

    /**
     * Index 47. No arguments and no result.
     */
    void sendArmSetting() throws RemoteException;

    /**
     * Index 48. The one setter that sends back an int.
     */
    int setSegmentMode(int mode) throws RemoteException;

    void setSegmentLcd(int segmentIndex) throws RemoteException;

    /**
     * Index 50, the last index, which also bounds the codes onTransact accepts.
     */
    void startNowService() throws RemoteException;

    /**
     * Service side: subclasses implement the methods, and onTransact unpacks each call and dispatches it.
     */
    public static abstract class Stub extends Binder implements ISmartPlusWearService {
        /**
         * The proxy writes this first in every call and the stub checks it; it is also the answer
         * to INTERFACE_TRANSACTION. A caller using a different string fails enforceInterface.
         */
        static final String DESCRIPTOR = "com.dradania.cwd.swpartner.Service.ISmartPlusWearService";

        public Stub() {
            // Registers this object under DESCRIPTOR, which lets queryLocalInterface find it for
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and a proxy
         * otherwise.
         */
        public static ISmartPlusWearService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the stub itself comes back, so calls skip Parcel entirely and
            // arguments and results are passed by reference rather than copied.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISmartPlusWearService) {
                return (ISmartPlusWearService) local;
            }
            // A binder from another process gets wrapped in a new Proxy on every call here.
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            // The stub is its own binder, whereas the proxy hands back the remote one.
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query carries no token, so it is answered before the
            // range and token checks.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Accepts FIRST_CALL_TRANSACTION through FIRST_CALL_TRANSACTION + 50, the 51 method
            // codes. Any other code goes to Binder's default handling before a token is read.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 50) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the token the proxy wrote first and throws SecurityException unless it equals
            // DESCRIPTOR, so a mismatched caller never reaches a method or its arguments.
            data.enforceInterface(DESCRIPTOR);
            // Subtracting the base gives the method index. For example, FIRST_CALL_TRANSACTION + 3
            // selects case 3, getTideTime.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    int result = this.getBatteryLevel();
                    // The header goes before the result because the proxy's readException reads it
                    // first. If the method throws, the case is left before any header is written.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 1: {
                    MovementInfo result = this.getMovementInfo();
                    reply.writeNoException();
                    // writeParcelable adds the presence flag, so a null result reaches the proxy
                    // as null.
                    writeParcelable(reply, result);
                    return true;
                }
                case 2: {
                    ToolItem result = this.getToolItem();
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case 3: {
                    // Java evaluates the arguments of one call left to right, so the long is read
                    // before the int, matching the proxy's write order.
                    TideTimeData result = this.getTideTime(data.readLong(), data.readInt());
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case 4: {
                    TideData result = this.getTideData3(data.readLong(), data.readInt());
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case 5: {
                    GPSValue result = this.getGpsValue();
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case 6: {
                    String result = this.getModelName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 7: {
                    this.setMode(data.readInt());
                    // Void methods write only the header, and the proxy reads nothing after it.
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    // Wrist app number first, then phone app number, as the proxy wrote them.
                    this.setPriority(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    this.setBrightness(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 10: {
                    String result = this.getDeviceName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 11: {
                    this.setWatchFaceName(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 12: {
                    // Reads hour, minute, flag and control state in the order the proxy wrote
                    // them.
                    this.setAlarmTime(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 13: {
                    // A boolean argument arrives as an int; any non-zero value counts as true.
                    this.setVibration(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case 14: {
                    double result = this.getTemperature();
                    reply.writeNoException();
                    reply.writeDouble(result);
                    return true;
                }
                case 15: {
                    int result = this.getCount();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 16: {
                    String result = this.getSerialNumber();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 17: {
                    this.setInActivity(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case 18: {
                    // The argument is a long, read with readLong to match the proxy's writeLong.
                    int result = this.getIndexAt(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 19: {
                    this.selectItem(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 20: {
                    int result = this.getIndexOf(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 21: {
                    this.setCalibrationValue(data.readDouble());
                    reply.writeNoException();
                    return true;
                }
                case 22: {
                    this.setDisplayMode(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 23: {
                    WatchFaceStatus[] result = this.getWatchFaceStatuses();
                    reply.writeNoException();
                    // writeTypedArray writes the length and then each element behind its own
                    // presence flag; a null array goes out as length -1.
                    reply.writeTypedArray(result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 24: {
                    // createIntArray reads a length and then that many ints; a length of -1 yields
                    // null.
                    List result = this.getMeterLogs(data.createIntArray());
                    reply.writeNoException();
                    // writeList tags each element with its type so that readArrayList can rebuild
                    // it on the other side.
                    reply.writeList(result);
                    return true;
                }
                case 25: {
                    int result = this.getOffset();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 26: {
                    int result = this.getPersonalMeterCenter();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 27: {
                    double result = this.getSensorValue(data.readInt());
                    reply.writeNoException();
                    reply.writeDouble(result);
                    return true;
                }
                case 28: {
                    String result = this.getSettingValue(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 29: {
                    int result = this.getProgress();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 30: {
                    // The tag string comes first, then the byte array; a null array arrives as
                    // null.
                    this.transferData(data.readString(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                }
                case 31: {
                    boolean result = this.isActive(data.readInt());
                    reply.writeNoException();
                    // Boolean results are written as 1 or 0, which the proxy turns back into a
                    // boolean with != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 32: {
                    boolean result = this.isInActivity();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 33: {
                    boolean result = this.isAlarmOn();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 34: {
                    boolean result = this.isLocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 35: {
                    boolean result = this.hasFeature(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 36: {
                    boolean result = this.isSupported(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 37: {
                    boolean result = this.isAvailable(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 38: {
                    boolean result = this.isCalibrated();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 39: {
                    boolean result = this.isFlagSet(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 40: {
                    boolean result = this.isVibrating();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 41: {
                    boolean result = this.isReady();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 42: {
                    boolean result = this.isDisplayOn();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 43: {
                    boolean result = this.isEnableMagneticDeclination();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 44: {
                    MagneticDeclination result = this.getMagneticDeclination2();
                    reply.writeNoException();
                    writeParcelable(reply, result);
                    return true;
                }
                case 45: {
                    boolean result = this.isPlayStoreAvailable();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 46: {
                    boolean result = this.isSupportedWatch();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 47: {
                    // Nothing is read for index 47 beyond the token, and only the header goes
                    // back.
                    this.sendArmSetting();
                    reply.writeNoException();
                    return true;
                }
                case 48: {
                    int result = this.setSegmentMode(data.readInt());
                    reply.writeNoException();
                    // The int result follows the header, as it does for the getters.
                    reply.writeInt(result);
                    return true;
                }
                case 49: {
                    this.setSegmentLcd(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 50: {
                    // Index 50 is the top of the accepted range, so a method added after it also
                    // needs the range check above widened.
                    this.startNowService();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Writes a presence flag, then the object; the proxy reads it back with readParcelable. */
        static void writeParcelable(Parcel reply, android.os.Parcelable value) {
            // A null value writes only the 0 flag, and the proxy then skips the creator.
            // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a result.
            if (value == null) {
                reply.writeInt(0);
            } else {
                reply.writeInt(1);
                value.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
        }

        /**
         * Client side: packs each call into a Parcel in the order the stub reads it.
         */
        static class Proxy implements ISmartPlusWearService {
            /**
             * The remote binder that every call transacts on; each call blocks until the stub has
             * replied.
             */
            private final IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            public IBinder asBinder() {
                // Returns the remote binder, not this proxy, so passing it on hands others the
                // service itself.
                return binder;
            }

            /** Sends one call and returns the reply, its exception already rethrown. */
            private Parcel call(int index, Parcel data) throws RemoteException {
                // On success the caller owns the reply and must recycle it. On failure it is
                // recycled here, because the caller never receives it.
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make a two-way call, so transact waits until the stub has filled the
                    // reply.
                    binder.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    // Reads the stub's header and rethrows any exception recorded in it, before
                    // any result is read.
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // data is recycled on every path, so no caller may touch it after call
                    // returns.
                    data.recycle();
                }
                return reply;
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                // The token must be written first, because enforceInterface reads it before any
                // argument.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            public int getBatteryLevel() throws RemoteException {
                // Every getter follows this shape: start, call with its index, read the reply, and
                // recycle it in finally so the Parcel returns to the pool even if the read throws.
                Parcel data = start();
                Parcel reply = call(0, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            public MovementInfo getMovementInfo() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(1, data);
                try {
                    // A 0 flag means the stub sent null, so the creator runs only on 1.
                    return reply.readInt() != 0 ? (MovementInfo) MovementInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            public ToolItem getToolItem() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(2, data);
                try {
                    return reply.readInt() != 0 ? (ToolItem) ToolItem.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            public TideTimeData getTideTime(long pTargetTideTime, int pDeviceType) throws RemoteException {
                Parcel data = start();
                // Long first, then int, the order case 3 reads them.
                data.writeLong(pTargetTideTime);
                data.writeInt(pDeviceType);
                Parcel reply = call(3, data);
                try {
                    return reply.readInt() != 0 ? (TideTimeData) TideTimeData.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            public TideData getTideData3(long pTargetTideTime, int pDeviceType) throws RemoteException {
                Parcel data = start();
                // Same layout as getTideTime, sent as index 4.
                data.writeLong(pTargetTideTime);
                data.writeInt(pDeviceType);
                Parcel reply = call(4, data);
                try {
                    return reply.readInt() != 0 ? (TideData) TideData.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            public GPSValue getGpsValue() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(5, data);
                try {
                    return reply.readInt() != 0 ? (GPSValue) GPSValue.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            public String getModelName() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(6, data);
                try {
                    // readString returns null when the stub wrote a null string.
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            public void setMode(int pAppNumber) throws RemoteException {
                Parcel data = start();
                data.writeInt(pAppNumber);
                // The reply holds only the header, which call has already checked, so it is
                // recycled at once.
                call(7, data).recycle();
            }

            public void setPriority(int pWristAppNumer, int pPhoneAppNumber) throws RemoteException {
                Parcel data = start();
                // Wrist app number before phone app number, the order case 8 reads.
                data.writeInt(pWristAppNumer);
                data.writeInt(pPhoneAppNumber);
                call(8, data).recycle();
            }

            public void setBrightness(int pValue) throws RemoteException {
                Parcel data = start();
                data.writeInt(pValue);
                call(9, data).recycle();
            }

            public String getDeviceName() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(10, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            public void setWatchFaceName(String pName) throws RemoteException {
                Parcel data = start();
                // A null name is written as a null string and reads back as null in case 11.
                data.writeString(pName);
                call(11, data).recycle();
            }

            public void setAlarmTime(int pHour, int pMinute, int pFlag, int pControlState) throws RemoteException {
                Parcel data = start();
                // Hour, minute, flag and control state are written in that order, and case 12
                // reads them the same way.
                data.writeInt(pHour);
                data.writeInt(pMinute);
                data.writeInt(pFlag);
                data.writeInt(pControlState);
                call(12, data).recycle();
            }

            public void setVibration(boolean pOnOff) throws RemoteException {
                Parcel data = start();
                // true is sent as 1 and false as 0.
                data.writeInt(pOnOff ? 1 : 0);
                call(13, data).recycle();
            }

            public double getTemperature() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(14, data);
                try {
                    // Read with readDouble to match case 14's writeDouble.
                    return reply.readDouble();
                } finally {
                    reply.recycle();
                }
            }

            public int getCount() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(15, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            public String getSerialNumber() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(16, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            public void setInActivity(boolean pInActivity) throws RemoteException {
                Parcel data = start();
                // Sent as index 17: 1 while in activity, 0 otherwise.
                data.writeInt(pInActivity ? 1 : 0);
                call(17, data).recycle();
            }

            public int getIndexAt(long pTargetDateTime) throws RemoteException {
                Parcel data = start();
                data.writeLong(pTargetDateTime);
                Parcel reply = call(18, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            public void selectItem(int pSegment) throws RemoteException {
                Parcel data = start();
                data.writeInt(pSegment);
                call(19, data).recycle();
            }

            public int getIndexOf(int value) throws RemoteException {
                Parcel data = start();
                // One int out and one int back, index 20.
                data.writeInt(value);
                Parcel reply = call(20, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            public void setCalibrationValue(double pID) throws RemoteException {
                Parcel data = start();
                // The double goes out unchanged, and case 21 reads it back with readDouble.
                data.writeDouble(pID);
                call(21, data).recycle();
            }

            public void setDisplayMode(int pColor, int pSegment) throws RemoteException {
                Parcel data = start();
                // Color before segment, the order case 22 passes them on.
                data.writeInt(pColor);
                data.writeInt(pSegment);
                call(22, data).recycle();
            }

            public WatchFaceStatus[] getWatchFaceStatuses() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(23, data);
                try {
                    // Each element is rebuilt with WatchFaceStatus.CREATOR; a length of -1 gives
                    // null.
                    return (WatchFaceStatus[]) reply.createTypedArray(WatchFaceStatus.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            public List getMeterLogs(int[] pID) throws RemoteException {
                Parcel data = start();
                // writeIntArray sends the length and then the ints; null is sent as length -1.
                data.writeIntArray(pID);
                Parcel reply = call(24, data);
                try {
                    // This class loader is used to resolve the class of each element in the list.
                    return reply.readArrayList(PersonalMeterLog.class.getClassLoader());
                } finally {
                    reply.recycle();
                }
            }

            public int getOffset() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(25, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            public int getPersonalMeterCenter() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(26, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            public double getSensorValue(int pID) throws RemoteException {
                Parcel data = start();
                // Index 27 takes an int and returns a double.
                data.writeInt(pID);
                Parcel reply = call(27, data);
                try {
                    return reply.readDouble();
                } finally {
                    reply.recycle();
                }
            }

            public String getSettingValue(String pSetting) throws RemoteException {
                Parcel data = start();
                // String in and string out, index 28; either may be null.
                data.writeString(pSetting);
                Parcel reply = call(28, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            public int getProgress() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(29, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            public void transferData(String pTag, byte[] pData) throws RemoteException {
                Parcel data = start();
                data.writeString(pTag);
                // The byte array follows the tag, length first; null is sent as length -1.
                data.writeByteArray(pData);
                call(30, data).recycle();
            }

            public boolean isActive(int pTag) throws RemoteException {
                Parcel data = start();
                data.writeInt(pTag);
                Parcel reply = call(31, data);
                try {
                    // Any non-zero int reads as true, matching the 1 or 0 the stub writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public boolean isInActivity() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(32, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public boolean isAlarmOn() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(33, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public boolean isLocked() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(34, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public boolean hasFeature(String pFeature) throws RemoteException {
                Parcel data = start();
                // A null feature string is written as null and reads back as null in case 35.
                data.writeString(pFeature);
                Parcel reply = call(35, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public boolean isSupported(int pId) throws RemoteException {
                Parcel data = start();
                data.writeInt(pId);
                Parcel reply = call(36, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public boolean isAvailable(int pId) throws RemoteException {
                Parcel data = start();
                data.writeInt(pId);
                Parcel reply = call(37, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public boolean isCalibrated() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(38, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public boolean isFlagSet(int pID) throws RemoteException {
                Parcel data = start();
                data.writeInt(pID);
                Parcel reply = call(39, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public boolean isVibrating() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(40, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public boolean isReady() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(41, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public boolean isDisplayOn() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(42, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public boolean isEnableMagneticDeclination() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(43, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public MagneticDeclination getMagneticDeclination2() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(44, data);
                try {
                    // Presence flag first, as for the other Parcelable results; index 44.
                    return reply.readInt() != 0 ? (MagneticDeclination) MagneticDeclination.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            public boolean isPlayStoreAvailable() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(45, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public boolean isSupportedWatch() throws RemoteException {
                Parcel data = start();
                Parcel reply = call(46, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            public void sendArmSetting() throws RemoteException {
                Parcel data = start();
                // Only the token is sent for index 47.
                call(47, data).recycle();
            }

            public int setSegmentMode(int mode) throws RemoteException {
                Parcel data = start();
                data.writeInt(mode);
                Parcel reply = call(48, data);
                try {
                    // The int that setSegmentMode returned on the stub's side.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            public void setSegmentLcd(int segmentIndex) throws RemoteException {
                Parcel data = start();
                data.writeInt(segmentIndex);
                call(49, data).recycle();
            }

            public void startNowService() throws RemoteException {
                Parcel data = start();
                // Only the token is sent; index 50 is the last method code.
                call(50, data).recycle();
            }
        }
    }
}
