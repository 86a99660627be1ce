package com.dradania.cwd.cwdUtil;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the contract. Each method writes the interface token, then its arguments in
 * parameter order, sends a fixed transaction code and reads one int back. Codes and argument order
 * must stay in step with the Stub's onTransact switch, or calls reach the wrong handler or misread
 * their arguments.
 */
class ICwdSegmentLcdService$Stub$Proxy implements ICwdSegmentLcdService
{
  private IBinder binder;

  ICwdSegmentLcdService$Stub$Proxy(IBinder remote)
  {
    binder = remote;
  }

  public final int getStatus()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      // This token must equal the descriptor the Stub checks with enforceInterface, or the service
      // rejects the call.
      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      // Flags 0 makes this a blocking call, so the reply parcel is filled before readException
      // runs.
      binder.transact(2, data, reply, 0);
      // Rethrows any exception the service wrote into the reply. Without it, the exception header
      // would be read as the int result.
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      // The finally block returns both parcels to the pool even when transact or readException
      // throws.
      reply.recycle();
      data.recycle();
    }
  }
  public final int setBrightness(float value)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      data.writeFloat(value);
      // Code 17 (0x11) is the highest code the Stub handles, and the Stub reads this value back
      // with readFloat.
      binder.transact(0x00000011, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public final int setDisplayMode(int mode)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      data.writeInt(mode);
      binder.transact(0x00000005, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public final int setCursor(int width, int height)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      data.writeInt(width);
      data.writeInt(height);
      binder.transact(0x0000000B, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  public final int setColor(int width, int height, byte color, byte backColor, byte flag)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      data.writeInt(width);
      data.writeInt(height);
      // Only position matters on the wire. The Stub reads these three bytes, in this order, into
      // colorcode, forecolor and backcolor.
      data.writeByte(color);
      data.writeByte(backColor);
      data.writeByte(flag);
      binder.transact(0x0000000A, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  /**
   * These parameter names differ from the interface's, but the three ints travel by position only.
   */
  public final int drawLine(int width, int startHeight, int endHeight)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      data.writeInt(width);
      data.writeInt(startHeight);
      data.writeInt(endHeight);

      binder.transact(0x00000003, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public final int drawRect(int startWidth, int startHeight, int endWidth, int endHeight, int reserved)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      data.writeInt(startWidth);
      data.writeInt(startHeight);
      data.writeInt(endWidth);
      data.writeInt(endHeight);
      data.writeInt(reserved);
      binder.transact(0x00000008, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public final int writeBitmap(int reserved, byte[] bitmapData)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      data.writeInt(reserved);
      // A null array is written as length -1 and arrives at the service as null. An empty array
      // arrives as an empty array.
      data.writeByteArray(bitmapData);
      binder.transact(0x00000001, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  
  public final int displayText(String text)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      // A null text is marshalled as a null string and arrives at the service as null.
      data.writeString(text);
      binder.transact(0x00000007, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public final int setSegments(int[] segment)
    throws RemoteException
  {
	      Parcel data = Parcel.obtain();
	      Parcel reply = Parcel.obtain();
	      try {
	        data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
	        // A null array arrives as null here too, the same as in writeBitmap.
	        data.writeIntArray(segment);
	        binder.transact(0x0000000C, data, reply, 0);
	        reply.readException();
	        int i = reply.readInt();
	        return i;
	      }
	      finally
	      {
	        reply.recycle();
	        data.recycle();
	      }
	    }

  
  /**
   * Exposes the remote binder, for example for linkToDeath or for passing the service on to
   * another process.
   */
  public IBinder asBinder()
  {
    return binder;
  }
  
  public final int clearScreen()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      binder.transact(0x0000000D, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public final int readRegister(int address)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      data.writeInt(address);
      binder.transact(0x00000006, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public final int drawCircle(int i, int j, int k)
	    throws RemoteException
	  {
	    Parcel data = Parcel.obtain();
	    Parcel reply = Parcel.obtain();
	    try {
	      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
	      data.writeInt(i);
	      data.writeInt(j);
	      data.writeInt(k);

	      binder.transact(0x00000004, data, reply, 0);
	      reply.readException();
	      int result = reply.readInt();
	      return result;
	    }
	    finally
	    {
	      reply.recycle();
	      data.recycle();
	    }
	  }
  public final int drawBox(int i, int j, int k, int l, int m)
		    throws RemoteException
		  {
		    Parcel data = Parcel.obtain();
		    Parcel reply = Parcel.obtain();
		    try {
		      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
		      data.writeInt(i);
		      data.writeInt(j);
		      data.writeInt(k);
		      data.writeInt(l);
		      data.writeInt(m);
		      binder.transact(0x00000009, data, reply, 0);
		      reply.readException();
		      int result = reply.readInt();
		      return result;
		    }
		    finally
		    {
		      reply.recycle();
		      data.recycle();
		    }
		  }
  
  public final int getWidth()
	    throws RemoteException
	    {
	    Parcel data = Parcel.obtain();
	    Parcel reply = Parcel.obtain();
	    try {
	      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
	      binder.transact(0x0000000E, data, reply, 0);
	      reply.readException();
	      int i = reply.readInt();
	      return i;
	    }
	    finally
	    {
	      reply.recycle();
	      data.recycle();
	    }
	  }
  
  public final int getHeight()
		    throws RemoteException
		    {
		    Parcel data = Parcel.obtain();
		    Parcel reply = Parcel.obtain();
		    try {
		      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
		      binder.transact(0x0000000F, data, reply, 0);
		      reply.readException();
		      int i = reply.readInt();
		      return i;
		    }
		    finally
		    {
		      reply.recycle();
		      data.recycle();
		    }
		  }
  
  
  public final int getBufferSize()
		    throws RemoteException
		    {
		    Parcel data = Parcel.obtain();
		    Parcel reply = Parcel.obtain();
		    try {
		      data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
		      binder.transact(0x00000010, data, reply, 0);
		      reply.readException();
		      int i = reply.readInt();
		      return i;
		    }
		    finally
		    {
		      reply.recycle();
		      data.recycle();
		    }
		  }
}
