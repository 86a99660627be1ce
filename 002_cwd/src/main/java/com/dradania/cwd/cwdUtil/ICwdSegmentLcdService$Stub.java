package com.dradania.cwd.cwdUtil;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of the contract. Implementations extend this class and supply the methods, and
 * onTransact unpacks each incoming call and writes the returned status into the reply.
 */
public abstract class ICwdSegmentLcdService$Stub extends Binder
  implements ICwdSegmentLcdService
{
  public ICwdSegmentLcdService$Stub()
  {
    super();
    // Registers this object under the descriptor so that queryLocalInterface finds it and
    // same-process callers skip marshalling.
    attachInterface(this, "com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
  }

  /**
   * Returns null for a null binder and this object itself when the service lives in the same
   * process. Otherwise it returns a Proxy that marshals every call.
   */
  public static ICwdSegmentLcdService asInterface(IBinder remote)
  {
    ICwdSegmentLcdService service;
    if (remote == null)
      service = null;
    else {
      IInterface localInterface = remote.queryLocalInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      if ((localInterface != null) && ((localInterface instanceof ICwdSegmentLcdService)))
        service = (ICwdSegmentLcdService)localInterface;
      else
        service = new ICwdSegmentLcdService$Stub$Proxy(remote);
    }
    return service;
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean bool;
    switch (code)
    {
    case 1:
      // Throws SecurityException if the caller's token differs from this descriptor, before any
      // argument is read.
      data.enforceInterface("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      // Reads must follow the Proxy's write order exactly, because parcels carry no field names.
      int pitch = data.readInt();
      // Yields null when the client sent a null array, so writeBitmap must accept null.
      byte[] bitmap = data.createByteArray();
      int writeStatus = writeBitmap(pitch, bitmap);
      // writeNoException must come before the result, because the Proxy calls readException before
      // readInt.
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
  		// Yields null when the client passed a null array.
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
   		float value = data.readFloat();
   		int setBright = setBrightness(value);
   		reply.writeNoException();
   		reply.writeInt(setBright);
   		bool = true;
   		break;
    // This is IBinder.INTERFACE_TRANSACTION. It answers with the descriptor and does not call
    // enforceInterface.
    case 1598968902:
      reply.writeString("com.dradania.cwd.cwdUtil.ICwdSegmentLcdService");
      bool = true;
      break;
      default:
      // Codes not handled here go to Binder, which returns false for unknown codes.
      bool = super.onTransact(code, data, reply, flags);
    }
    return bool;
  }

}
