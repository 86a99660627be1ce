/*
 * Binder plumbing for the sensor log service's 24 calls. A client gets an ICwdSensorLogService
 * from asInterface: the Stub object itself in the same process, or a Proxy otherwise. Each Proxy
 * method writes the interface token and its arguments into a Parcel and sends transaction
 * FIRST_CALL_TRANSACTION plus the call's index. Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the subclass's implementation and writes the result. Proxy
 * and Stub must agree on the index, argument order and result encoding of every call, so changing
 * one side alone breaks the protocol.
 */
package com.dradania.cwd.swpartner.cwdSensor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Arrays;
import java.util.List;

/**
 * Binder interface of the sensor log service (CwdSensorLogService), bound by CwdSensorManager with
 * the action that is this interface's name. Each method has a fixed transaction code, its index
 * here, shared by the proxy and the stub. Times travel serialized, as in the I-prefixed holders.
 */
public interface ICwdSensorLogService extends IInterface
{
  boolean setPressureCorr(float value) throws RemoteException;

  boolean setHeightCorr(float value1, float altitude) throws RemoteException;

  float resetPressureCorrValue() throws RemoteException;

  IHeight resetHeightCorrValue() throws RemoteException;

  float resetMaxHeight() throws RemoteException;

  int getStepCounterValue() throws RemoteException;

  int[] getFishIndex(ISensorTime time) throws RemoteException;

  IHeightLog getHeightLog(int no) throws RemoteException;

  IPressureLog getPressureLog(int no) throws RemoteException;

  float getPressureValue() throws RemoteException;

  float[] getMoonAngle(ISensorTime time) throws RemoteException;

  ISensorTime getGPSdataTime() throws RemoteException;

  IHeight getHeightValue() throws RemoteException;

  float getMaxHeight() throws RemoteException;

  ISensorTime getMoonAngle2Time(ISensorTime time, float angle) throws RemoteException;

  IStepLog getStepLog(int no) throws RemoteException;

  int getStepResetDiff() throws RemoteException;

  int getStepCorrValue() throws RemoteException;

  ISunlight getSunlight(ISensorTime time) throws RemoteException;

  /**
   * The listener travels as a binder after the name string, and the sensor ID follows it; the
   * other listener calls keep this name-then-binder order.
   */
  void registerListener(String name, ICwdSensorEventListener listener, int sensorId) throws RemoteException;

  void registerListeners(String name, ICwdSensorEventListener listener, int[] sensorIds) throws RemoteException;

  void unregisterListener(String name, ICwdSensorEventListener listener) throws RemoteException;

  void unregisterListenerSensor(String name, ICwdSensorEventListener listener, int sensorId) throws RemoteException;

  void unregisterListeners(String name, ICwdSensorEventListener listener, int[] sensorIds) throws RemoteException;

  /**
   * Service side: subclasses implement the methods, and onTransact unpacks each call and
   * dispatches it.
   */
  public static abstract class Stub extends Binder implements ICwdSensorLogService
  {
    /**
     * Proxy requests begin with this token through writeInterfaceToken, enforceInterface checks
     * it, and asInterface looks up a local object by it.
     */
    static final String DESCRIPTOR = "com.dradania.cwd.swpartner.cwdSensor.ICwdSensorLogService";

    public Stub()
    {
      // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this object
      // directly, so callers in the same process skip parceling.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Null for a null binder, the object itself in this process, and a proxy otherwise.
     */
    public static ICwdSensorLogService asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      if (local instanceof ICwdSensorLogService)
        return (ICwdSensorLogService) local;
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      // The descriptor query is answered before the token check.
      if (code == INTERFACE_TRANSACTION)
      {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      // Only codes FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 23 are calls here;
      // FIRST_CALL_TRANSACTION + 24 or any other code goes to Binder's own handling.
      if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 23)
        return super.onTransact(code, data, reply, flags);
      // Reads the token the proxy wrote first; a parcel with another descriptor throws a
      // SecurityException before any argument is read.
      data.enforceInterface(DESCRIPTOR);
      int index = code - FIRST_CALL_TRANSACTION;
      // Stays null for the listener calls, which return nothing.
      Object result = null;
      // Each case reads its arguments in the order the matching Proxy method wrote them. Java
      // evaluates call arguments left to right, so in case 1 the first readFloat is value1 and the
      // second is altitude.
      switch (index)
      {
      // Primitive results are autoboxed into result, so a boolean becomes a Boolean and an int
      // becomes an Integer.
      case 0: result = setPressureCorr(data.readFloat()); break;
      case 1: result = setHeightCorr(data.readFloat(), data.readFloat()); break;
      case 2: result = resetPressureCorrValue(); break;
      case 3: result = resetHeightCorrValue(); break;
      case 4: result = resetMaxHeight(); break;
      case 5: result = getStepCounterValue(); break;
      case 6: result = getFishIndex((ISensorTime) data.readSerializable()); break;
      case 7: result = getHeightLog(data.readInt()); break;
      case 8: result = getPressureLog(data.readInt()); break;
      case 9: result = getPressureValue(); break;
      case 10: result = getMoonAngle((ISensorTime) data.readSerializable()); break;
      case 11: result = getGPSdataTime(); break;
      case 12: result = getHeightValue(); break;
      case 13: result = getMaxHeight(); break;
      case 14: result = getMoonAngle2Time((ISensorTime) data.readSerializable(), data.readFloat()); break;
      case 15: result = getStepLog(data.readInt()); break;
      case 16: result = getStepResetDiff(); break;
      case 17: result = getStepCorrValue(); break;
      case 18: result = getSunlight((ISensorTime) data.readSerializable()); break;
      // Cases 19 to 23 read the name, then the listener binder, then any sensor ID or ID array,
      // matching withListener followed by writeInt or writeIntArray.
      case 19: registerListener(data.readString(), listener(data), data.readInt()); break;
      case 20: registerListeners(data.readString(), listener(data), data.createIntArray()); break;
      case 21: unregisterListener(data.readString(), listener(data)); break;
      case 22: unregisterListenerSensor(data.readString(), listener(data), data.readInt()); break;
      // Only index 23 can reach the default branch, because the range check above already sent
      // every other code away.
      default: unregisterListeners(data.readString(), listener(data), data.createIntArray()); break;
      }
      // Writes the reply's success header, which Proxy.call consumes with readException before it
      // reads the result.
      reply.writeNoException();
      // contains boxes index to an Integer and compares by equals, so index 12 matches the list
      // entry 12.
      if (PARCELABLE_RESULTS.contains(index))
      {
        // A Parcelable goes with a 1 or 0 presence flag before it.
        reply.writeInt(result != null ? 1 : 0);
        // Nothing follows a 0 flag, and the proxy returns null without calling the creator.
        if (result != null)
          ((Parcelable) result).writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
      }
      else if (index < 19)
        reply.writeValue(result);
      return true;
    }

    /** The calls whose result is a Parcelable. */
    private static final List<Integer> PARCELABLE_RESULTS = Arrays.asList(3, 7, 8, 12, 15, 18);

    private static ICwdSensorEventListener listener(Parcel data)
    {
      // Must be called after the name string has been read, because withListener writes the name
      // first.
      return ICwdSensorEventListener.Stub.asInterface(data.readStrongBinder());
    }

    /**
     * Client side: packs each call into a Parcel in the order the stub reads it.
     */
    static class Proxy implements ICwdSensorLogService
    {
      private final IBinder remote;

      Proxy(IBinder remote)
      {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return remote;
      }

      /**
       * Every request starts with the token, because the stub's enforceInterface reads it before
       * any argument.
       */
      private static Parcel start()
      {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
      }

      /** Sends one call and reads its result: a value, or a Parcelable made by creator. */
      private Object call(int index, Parcel data, Parcelable.Creator creator) throws RemoteException
      {
        Parcel reply = Parcel.obtain();
        try
        {
          // Flags 0 makes a blocking two-way call, so the reply is filled when transact returns.
          remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
          // Rethrows an exception the service reported; on success it consumes the header from
          // writeNoException, so the result starts right after it.
          reply.readException();
          if (creator != null)
            return reply.readInt() != 0 ? creator.createFromParcel(reply) : null;
          // readValue decodes the type-tagged value, and the class loader lets it rebuild an
          // ISensorTime. After a listener call the stub writes nothing, so dataAvail is 0 and the
          // result is null.
          return reply.dataAvail() > 0 ? reply.readValue(getClass().getClassLoader()) : null;
        }
        finally
        {
          // Both parcels are recycled even when transact throws, so a caller must not use data
          // after passing it in.
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * The time goes as a Serializable, matching the stub's readSerializable for indexes 6, 10
       * and 18.
       */
      private Object callWithTime(int index, ISensorTime time, Parcelable.Creator creator) throws RemoteException
      {
        Parcel data = start();
        data.writeSerializable(time);
        return call(index, data, creator);
      }

      private Object callWithInt(int index, int value, Parcelable.Creator creator) throws RemoteException
      {
        Parcel data = start();
        data.writeInt(value);
        return call(index, data, creator);
      }

      private Parcel withListener(String name, ICwdSensorEventListener listener)
      {
        Parcel data = start();
        data.writeString(name);
        // A null listener is sent as a null binder instead of failing here.
        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
        return data;
      }

      @Override
      public boolean setPressureCorr(float value) throws RemoteException
      {
        Parcel data = start();
        data.writeFloat(value);
        // Casting and unboxing rely on the stub writing a non-null Boolean for index 0. The Float
        // and Integer getters below rely on the same for their types.
        return (Boolean) call(0, data, null);
      }

      @Override
      public boolean setHeightCorr(float value1, float altitude) throws RemoteException
      {
        Parcel data = start();
        data.writeFloat(value1);
        data.writeFloat(altitude);
        // value1 is written before altitude, the order the stub's two readFloat calls read them.
        return (Boolean) call(1, data, null);
      }

      @Override
      public float resetPressureCorrValue() throws RemoteException
      {
        return (Float) call(2, start(), null);
      }

      @Override
      public IHeight resetHeightCorrValue() throws RemoteException
      {
        return (IHeight) call(3, start(), IHeight.CREATOR);
      }

      @Override
      public float resetMaxHeight() throws RemoteException
      {
        return (Float) call(4, start(), null);
      }

      @Override
      public int getStepCounterValue() throws RemoteException
      {
        return (Integer) call(5, start(), null);
      }

      @Override
      public int[] getFishIndex(ISensorTime time) throws RemoteException
      {
        return (int[]) callWithTime(6, time, null);
      }

      @Override
      public IHeightLog getHeightLog(int no) throws RemoteException
      {
        return (IHeightLog) callWithInt(7, no, IHeightLog.CREATOR);
      }

      @Override
      public IPressureLog getPressureLog(int no) throws RemoteException
      {
        return (IPressureLog) callWithInt(8, no, IPressureLog.CREATOR);
      }

      @Override
      public float getPressureValue() throws RemoteException
      {
        return (Float) call(9, start(), null);
      }

      @Override
      public float[] getMoonAngle(ISensorTime time) throws RemoteException
      {
        return (float[]) callWithTime(10, time, null);
      }

      @Override
      public ISensorTime getGPSdataTime() throws RemoteException
      {
        // No creator is given, because the stub writes the ISensorTime through writeValue as a
        // Serializable, not as a Parcelable with a flag.
        return (ISensorTime) call(11, start(), null);
      }

      @Override
      public IHeight getHeightValue() throws RemoteException
      {
        return (IHeight) call(12, start(), IHeight.CREATOR);
      }

      @Override
      public float getMaxHeight() throws RemoteException
      {
        return (Float) call(13, start(), null);
      }

      @Override
      public ISensorTime getMoonAngle2Time(ISensorTime time, float angle) throws RemoteException
      {
        Parcel data = start();
        data.writeSerializable(time);
        data.writeFloat(angle);
        // The time comes first and the angle second, matching case 14.
        return (ISensorTime) call(14, data, null);
      }

      @Override
      public IStepLog getStepLog(int no) throws RemoteException
      {
        return (IStepLog) callWithInt(15, no, IStepLog.CREATOR);
      }

      @Override
      public int getStepResetDiff() throws RemoteException
      {
        return (Integer) call(16, start(), null);
      }

      @Override
      public int getStepCorrValue() throws RemoteException
      {
        return (Integer) call(17, start(), null);
      }

      @Override
      public ISunlight getSunlight(ISensorTime time) throws RemoteException
      {
        return (ISunlight) callWithTime(18, time, ISunlight.CREATOR);
      }

      @Override
      public void registerListener(String name, ICwdSensorEventListener listener, int sensorId) throws RemoteException
      {
        Parcel data = withListener(name, listener);
        data.writeInt(sensorId);
        // The empty result is dropped, but the call still waits for the reply, so an exception
        // from the service surfaces here.
        call(19, data, null);
      }

      @Override
      public void registerListeners(String name, ICwdSensorEventListener listener, int[] sensorIds) throws RemoteException
      {
        Parcel data = withListener(name, listener);
        data.writeIntArray(sensorIds);
        call(20, data, null);
      }

      @Override
      public void unregisterListener(String name, ICwdSensorEventListener listener) throws RemoteException
      {
        call(21, withListener(name, listener), null);
      }

      @Override
      public void unregisterListenerSensor(String name, ICwdSensorEventListener listener, int sensorId) throws RemoteException
      {
        Parcel data = withListener(name, listener);
        data.writeInt(sensorId);
        call(22, data, null);
      }

      @Override
      public void unregisterListeners(String name, ICwdSensorEventListener listener, int[] sensorIds) throws RemoteException
      {
        Parcel data = withListener(name, listener);
        data.writeIntArray(sensorIds);
        // The stub reaches this index through its default branch.
        call(23, data, null);
      }
    }
  }
}
