/*
 * Filters discovery broadcasts down to at most one result. Each address is judged once, a match
 * stops discovery and is reported with targetIndex, and a finished discovery is restarted while
 * the scan still runs. The caller fills adapter, knownAddresses and targetIndex. Whenever
 * discovering is true the receiver must be registered, since stop unregisters it then.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bluetooth discovery for a camera, started by MainActivity.startBluetoothScan. Looking for a saved slot
 * (targetIndex 0 or 1), it takes the device with that slot's address; looking for a new camera (-1), it
 * takes the first imaging device whose address isn't saved. Discovery starts again when it ends without
 * one.
 */
class BluetoothScanner
{
    /**
     * Addresses already judged; an address seen again, in this or a restarted discovery, is
     * ignored.
     */
    final List<String> foundDevices = new ArrayList<String>();

    int targetIndex = -1;

    String[] knownAddresses;

    BluetoothAdapter adapter;

    final Context context;

    boolean discovering = false;

    private final ScanResultListener listener;

    final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()))
            {
                // Restarted only while the scan runs; after stop, discovering is false and
                // discovery stays ended.
                if (discovering)
                    adapter.startDiscovery();
                return;
            }
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null || foundDevices.contains(device.getAddress()))
                return;
            foundDevices.add(device.getAddress());
            BluetoothClass deviceClass = device.getBluetoothClass();
            // A saved slot matches by address alone, so knownAddresses must hold that index. A new
            // camera needs a non-null class in the imaging major class and an address absent from
            // knownAddresses.
            boolean wanted = targetIndex >= 0 ? device.getAddress().equals(knownAddresses[targetIndex])
                    : deviceClass != null && deviceClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
                            && !Arrays.asList(knownAddresses).contains(device.getAddress());
            if (wanted)
            {
                // Stopped before the listener runs, so no later broadcast can report a second
                // camera.
                stop();
                listener.onCameraFound(device.getAddress(), targetIndex);
            }
        }
    };

    BluetoothScanner(MainActivity activity, ScanResultListener listener)
    {
        this.context = activity;
        this.listener = listener;
    }

    void stop()
    {
        // The flag makes a second stop do nothing, so the receiver is unregistered only once.
        if (discovering)
        {
            discovering = false;
            context.unregisterReceiver(receiver);
            adapter.cancelDiscovery();
        }
    }
}
