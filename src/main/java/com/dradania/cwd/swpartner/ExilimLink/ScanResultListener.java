package com.dradania.cwd.swpartner.ExilimLink;

/**
 * Told by BluetoothScanner of the camera that its discovery found.
 */
interface ScanResultListener
{
    /** slot is the camera slot that the scan looked for, -1 for a new camera. */
    void onCameraFound(String address, int slot);
}
