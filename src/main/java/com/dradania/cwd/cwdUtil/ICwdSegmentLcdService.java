/*
 * Defines a Binder IPC contract for driving a display device, where every call becomes a numbered
 * transaction that returns one int. Stub.asInterface wraps a remote IBinder in a Proxy, which
 * writes the interface token and the arguments into a Parcel, sends it with transact, and reads
 * back an exception marker and the int. On the service side, a subclass of Stub gets the
 * transaction in onTransact, which checks the token, reads the arguments in the same order, calls
 * the matching abstract method and writes its int back. The transaction code and the argument
 * order for each method must match between Proxy and onTransact, or the service reads its
 * arguments wrong.
 */
package com.dradania.cwd.cwdUtil;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method returns a single int. Any method may throw RemoteException when the call crosses
 * into another process, for example if the service process has died.
 */
public interface ICwdSegmentLcdService extends IInterface
{
	int getStatus() throws RemoteException;
	int setBrightness(float brightness) throws RemoteException;
	int setDisplayMode(int mode) throws RemoteException;
	int setCursor(int width, int height) throws RemoteException;
	/**
	 * The two ints travel before the three bytes. Both sides read and write them by position, so
	 * the order of the parameters here fixes what onTransact hands to the implementation.
	 */
	int setColor(int width, int height, byte color, byte backColor, byte flag) throws RemoteException;
	int drawLine(int width, int height, int length) throws RemoteException;
	int drawRect(int width, int height, int length, int height2, int color) throws RemoteException;
	int writeBitmap(int pitch,  byte[] bitmap) throws RemoteException;
	int displayText(String text) throws RemoteException;
	int setSegments(int[] segment) throws RemoteException;
	int clearScreen() throws RemoteException;
	int readRegister(int address) throws RemoteException;
	int drawCircle(int i, int j, int k) throws RemoteException;
	 int drawBox(int i, int j, int k, int l, int m) throws RemoteException;
	 int getWidth() throws RemoteException;
	 int getHeight() throws RemoteException;
	 int getBufferSize() throws RemoteException;

    /**
     * Service implementations extend this class and supply the abstract methods. Binder dispatches
     * incoming calls to them through onTransact.
     */
    public static abstract class Stub extends Binder
      implements ICwdSegmentLcdService
    {
      public Stub()
      {
        super();
        // Registering the descriptor lets queryLocalInterface find this object when a caller in
        // the same process asks for it. asInterface relies on that to skip the Proxy.
        attachInterface(this, "com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      }

      public IBinder asBinder()
      {
        return this;
      }

      /**
       * A null binder gives null. A binder that lives in this process returns the Stub itself, so
       * calls become plain Java calls with no parceling. Any other binder is wrapped in a new
       * Proxy on each call.
       */
      public static ICwdSegmentLcdService asInterface(IBinder remote)
      {
        ICwdSegmentLcdService service;
        if (remote == null)
          service = null;
        else {
          // The descriptor string must be identical to the one passed to attachInterface and
          // written as the interface token, or the local lookup fails.
          IInterface localInterface = remote.queryLocalInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
          if ((localInterface != null) && ((localInterface instanceof ICwdSegmentLcdService)))
            service = (ICwdSegmentLcdService)localInterface;
          else
            service = new Proxy(remote);
        }
        return service;
      }

      /**
       * Runs on a Binder thread of the service process, so implementations may be called from
       * several threads at once. The code picks the method, and the arguments must be read in
       * exactly the order Proxy wrote them.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
      {
        boolean bool;
        switch (code)
        {
        case 1:
          // Reads the token that Proxy wrote first and throws SecurityException if it names
          // another interface. This happens before any argument is read.
          data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
          int pitch = data.readInt();
          // createByteArray yields null when the sender wrote a null array, so writeBitmap can
          // receive null as well as an empty array.
          byte[] bitmap = data.createByteArray();
          int writeStatus = writeBitmap(pitch, bitmap);
          // The no-exception marker goes ahead of the result, because Proxy calls readException
          // before readInt and expects the marker first.
          reply.writeNoException();
          reply.writeInt(writeStatus);
          bool = true;
          break;


        case 2:
          data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
          int status = getStatus();
          reply.writeNoException();
          reply.writeInt(status);
          bool = true;
          break;

        // 0x00000003 is the same value as 3. It pairs with the drawLine Proxy, which reads its
        // three ints in the same order.
        case 0x00000003:
    		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
    		int width0 = data.readInt();
    		int height = data.readInt();
    		int length = data.readInt();
    		int res2 = drawLine(width0, height, length);
    		reply.writeNoException();
    		reply.writeInt(res2);
    		bool = true;
    		break;
        case 4:
      		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      		int d1 = data.readInt();
      		int d2 = data.readInt();
      		int d3 = data.readInt();
      		// Whatever drawCircle returns is sent back unchanged as the reply int.
      		int radius = drawCircle(d1, d2, d3);
      		reply.writeNoException();
      		reply.writeInt(radius);
      		bool = true;
      		break;
        case 5:
      		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      		int mode0 = data.readInt();
      		int dispmode = setDisplayMode(mode0);
      		reply.writeNoException();
      		reply.writeInt(dispmode);
      		bool = true;
      		break;
        case 6:
      		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      		int reg = data.readInt();
      		int readReg = readRegister(reg);
      		reply.writeNoException();
      		reply.writeInt(readReg);
      		bool = true;
      		break;

        case 7:
      		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      		String text = data.readString();
      		int dispStatus = displayText(text);
      		reply.writeNoException();
      		reply.writeInt(dispStatus);
      		bool = true;
      		break;
        case 8:
      		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      		int startx = data.readInt();
      		int starty = data.readInt();
      		int endx= data.readInt();
      		int endy= data.readInt();
      		int endrgb= data.readInt();
      		// The five ints are passed positionally. The fifth, read into endrgb, is the value the
      		// Proxy sends as its last argument.
      		int drawStatus1 = drawRect(startx, starty, endx, endy, endrgb);
      		reply.writeNoException();
      		reply.writeInt(drawStatus1);
      		bool = true;
      		break;
        case 9:
      		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      		int x1= data.readInt();
      		int y1 = data.readInt();
      		int x2 = data.readInt();
      		int y2= data.readInt();
      		int rgb= data.readInt();
      		int drawStatus2 = drawBox(x1, y1, x2, y2, rgb);
      		reply.writeNoException();
      		reply.writeInt(drawStatus2);
      		bool = true;
      		break;
        case 10:
      		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      		// The local names differ from the interface parameters, but position decides the
      		// mapping. colorcode lands in color, forecolor in backColor and backcolor in flag, the
      		// same order Proxy.setColor writes them.
      		int width = data.readInt();
      		int colorheight = data.readInt();
      		byte colorcode = data.readByte();
      		byte forecolor = data.readByte();
      		byte backcolor = data.readByte();
      		int setColor = setColor(width, colorheight, colorcode, forecolor, backcolor);
      		reply.writeNoException();
      		reply.writeInt(setColor);
      		bool = true;
      		break;

        case 11:
      		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      		int cursorx = data.readInt();
      		int cursory= data.readInt();
      		int cursorStatus = setCursor(cursorx, cursory);
      		reply.writeNoException();
      		reply.writeInt(cursorStatus);
      		bool = true;
      		break;
        case 12:
      		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      		// As with byte arrays, a null int array from the sender arrives here as null.
      		int segment[] = data.createIntArray();
      		int segmentStatus = setSegments(segment);
      		reply.writeNoException();
      		reply.writeInt(segmentStatus);
      		bool = true;
      		break;        
         case 13:
     		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
     		int clearStatus = clearScreen();
     		reply.writeNoException();
     		reply.writeInt(clearStatus);
     		bool = true;
     		break;
        case 14:
     		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
     		int width2 = getWidth();
     		reply.writeNoException();
     		reply.writeInt(width2);
     		bool = true;
     		break;

        case 15:
     		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
     		int height2 = getHeight();
     		reply.writeNoException();
     		reply.writeInt(height2);
     		bool = true;
     		break;
         case 16:
      		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      		int size = getBufferSize();
      		reply.writeNoException();
      		reply.writeInt(size);
      		bool = true;
      		break;
         case 17:
       		data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
       		// The value is read with readFloat to match Proxy's writeFloat. Reading it as an int
       		// would misinterpret its bits.
       		float value = data.readFloat();
       		int setBright = setBrightness(value);
       		reply.writeNoException();
       		reply.writeInt(setBright);
       		bool = true;
       		break;
        // It answers with the descriptor and does not call enforceInterface.
        case INTERFACE_TRANSACTION:
          reply.writeString("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
          bool = true;
          break;
          default:
          // Unknown codes go to Binder.onTransact, which handles the framework's own codes and
          // returns false for anything else, telling the caller the transaction was not
          // understood.
          bool = super.onTransact(code, data, reply, flags);
        }
        return bool;
      }

    /**
     * Built only by asInterface when the binder is not local. Each method makes a blocking two-way
     * call and returns the int the service wrote.
     */
    static class Proxy implements ICwdSegmentLcdService
    {
      /**
       * The remote binder is fixed at construction. Every transaction and asBinder use it.
       */
      private IBinder binder;

      Proxy(IBinder remote)
      {
        binder = remote;
      }

      public final int getStatus()
        throws RemoteException
      {
        // Parcels come from a shared pool. The finally block hands both back, so they must not be
        // touched after the method returns.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
          // Flags 0 makes the call synchronous. It blocks until the service's onTransact has
          // filled the reply, and code 2 reaches the getStatus case.
          binder.transact(2, data, reply, 0);
          // Rethrows on this side any exception the service wrote into the reply, such as the
          // SecurityException from a token mismatch. The result int is read only after that.
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          // Runs on both the return path and the exception path, so a failed transact does not
          // leak pooled parcels.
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
          // A float is written here, and case 17 reads it back with readFloat.
          data.writeFloat(value);
          // 0x00000011 is 17, the setBrightness case in onTransact.
          binder.transact(0x00000011, data, reply, 0);
          reply.readException();
          return reply.readInt();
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
          // 0x00000005 is 5, which onTransact routes to setDisplayMode with one int.
          binder.transact(0x00000005, data, reply, 0);
          reply.readException();
          return reply.readInt();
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
          // 0x0000000B is 11. The two ints are read back as cursorx and then cursory.
          binder.transact(0x0000000B, data, reply, 0);
          reply.readException();
          return reply.readInt();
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
          data.writeByte(color);
          data.writeByte(backColor);
          data.writeByte(flag);
          // 0x0000000A is 10. The service reads two ints and then three bytes, for example (4, 2,
          // 1, 0, 1) arrives as width 4, height 2 and the bytes 1, 0, 1 in that order.
          binder.transact(0x0000000A, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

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

          // 0x00000003 is 3, which onTransact routes to drawLine. The three ints are read back in
          // the order written here.
          binder.transact(0x00000003, data, reply, 0);
          reply.readException();
          return reply.readInt();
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
          // The fifth int is the value case 8 reads into endrgb and passes as drawRect's last
          // argument.
          data.writeInt(reserved);
          binder.transact(0x00000008, data, reply, 0);
          reply.readException();
          return reply.readInt();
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
          // Written first, this int is the one case 1 reads as pitch before it reads the array.
          data.writeInt(reserved);
          // writeByteArray writes a length and then the bytes. A null array is marked so that the
          // service's createByteArray returns null.
          data.writeByteArray(bitmapData);
          binder.transact(0x00000001, data, reply, 0);
          reply.readException();
          return reply.readInt();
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
          data.writeString(text);
          // 0x00000007 is 7. The service reads the text back with readString, so a null string
          // stays null.
          binder.transact(0x00000007, data, reply, 0);
          reply.readException();
          return reply.readInt();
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
    	        // The whole array travels in one parcel. Case 12 rebuilds it with createIntArray.
    	        data.writeIntArray(segment);
    	        binder.transact(0x0000000C, data, reply, 0);
    	        reply.readException();
    	        return reply.readInt();
    	      }
    	      finally
    	      {
    	        reply.recycle();
    	        data.recycle();
    	      }
    	    }


      /**
       * Returns the remote binder rather than the Proxy. Passing a service obtained through
       * asInterface on to another process therefore hands over the original binder.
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
          // 0x0000000D is 13. No arguments follow the token, and case 13 reads none.
          binder.transact(0x0000000D, data, reply, 0);
          reply.readException();
          return reply.readInt();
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
          // 0x00000006 is 6. The address int is passed through to readRegister, and its result
          // comes back as the reply int.
          binder.transact(0x00000006, data, reply, 0);
          reply.readException();
          return reply.readInt();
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

    	      // 0x00000004 is 4. The three ints are passed positionally to drawCircle on the
    	      // service side.
    	      binder.transact(0x00000004, data, reply, 0);
    	      reply.readException();
    	      return reply.readInt();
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
    		      // 0x00000009 is 9. The five ints arrive in order as x1, y1, x2, y2 and rgb in
    		      // case 9.
    		      binder.transact(0x00000009, data, reply, 0);
    		      reply.readException();
    		      return reply.readInt();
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
    	      // 0x0000000E is 14. Like getHeight and getBufferSize, it sends only the token and
    	      // reads one int.
    	      binder.transact(0x0000000E, data, reply, 0);
    	      reply.readException();
    	      return reply.readInt();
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
    		      // 0x0000000F is 15, which onTransact routes to getHeight.
    		      binder.transact(0x0000000F, data, reply, 0);
    		      reply.readException();
    		      return reply.readInt();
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
    		      // 0x00000010 is 16, which onTransact routes to getBufferSize.
    		      binder.transact(0x00000010, data, reply, 0);
    		      reply.readException();
    		      return reply.readInt();
    		    }
    		    finally
    		    {
    		      reply.recycle();
    		      data.recycle();
    		    }
    		  }
    }
    }
}
