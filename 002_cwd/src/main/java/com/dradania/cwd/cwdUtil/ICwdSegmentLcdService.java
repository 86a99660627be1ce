package com.dradania.cwd.cwdUtil;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract for the segment LCD service. Every call is synchronous and returns the service's
 * int result. It throws RemoteException when the transaction itself fails.
 */
public interface ICwdSegmentLcdService extends IInterface
{
	int getStatus() throws RemoteException;
	int setBrightness(float brightness) throws RemoteException;
	int setDisplayMode(int mode) throws RemoteException;
	int setCursor(int width, int height) throws RemoteException;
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
}
