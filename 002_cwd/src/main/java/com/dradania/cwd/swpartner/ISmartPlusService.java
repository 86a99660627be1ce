package com.dradania.cwd.swpartner;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface with transaction codes 1 to 17. The proxy and the stub must agree on each code
 * and on the order of arguments and results.
 */
public interface ISmartPlusService extends IInterface {

    /**
     * Declares no RemoteException, yet the proxy still rethrows remote failures unchecked.
     */
    int execute(String name, String fileName);

    int exchangeStringList(String theName, List<String> theStringList) throws RemoteException;

    int getState() throws RemoteException;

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

}
