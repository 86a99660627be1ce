package com.dradania.cwd.swpartner.nowservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface. transceiveBytes uses the array for both the request and the reply.
 */
public interface ISmartPlusWearNowService extends IInterface
{
  public void sendIdsWithTime(int paramInt1, int paramInt2, long paramLong) throws RemoteException;

  public void sendCardData(int paramInt1, long paramLong, boolean paramBoolean, float paramFloat1, double paramDouble1, String paramString) throws RemoteException;

  public void transceiveBytes(String paramString, byte[] paramArrayOfByte) throws RemoteException;
}
