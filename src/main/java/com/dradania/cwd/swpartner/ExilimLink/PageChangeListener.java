/*
 * Turns a scan result into a connection attempt by storing the slot and the address before calling
 * connectCamera.
 */
package com.dradania.cwd.swpartner.ExilimLink;

/**
 * Connects the camera that the scan found; a new camera takes its slot once it has answered
 * (MainActivity.saveCameraList).
 */
class PageChangeListener implements ScanResultListener
{
    private final MainActivity activity;

    PageChangeListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCameraFound(String address, int slot)
    {
        // The slot may be -1 for a new camera, as ScanResultListener allows.
        MainActivity.connectedCameraIndex = slot;
        activity.currentAddress = address;
        activity.connectCamera();
    }
}
