package com.dradania.cwd.swpartner;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface. Each method has a fixed transaction code from 1 to 7, shared by its proxy and
 * its stub, so a code must never be renumbered on one side only.
 */
public interface ISmartPlusNowService extends IInterface {

    void disconnect() throws RemoteException;

    void exchangeData(String magic, byte[] data) throws RemoteException;

    void registerCallback(ISmartPlusNowCallback isPlusCall) throws RemoteException;

    void reportLocation(double latitude, double longitude, double altitude, float accuracy, float speed, long time) throws RemoteException;

    void sendCommand(int messageType, long when, boolean completed, float voltage, double completedRate, String address) throws RemoteException;

    void sendMessage(String message, String address, long when, String name) throws RemoteException;

    void unregisterCallback(ISmartPlusNowCallback isPlusCall) throws RemoteException;
}
