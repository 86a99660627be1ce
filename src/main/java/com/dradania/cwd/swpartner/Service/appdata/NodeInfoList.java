/*
 * Gives callers direct access to one public, mutable list of Node objects; whoever holds the
 * object reads and changes that same list.
 */
package com.dradania.cwd.swpartner.Service.appdata;

import com.google.android.gms.wearable.Node;

import java.util.ArrayList;

/**
 * The connected watch nodes, filled by DeviceManager and handed to its PhoneEventListeners. The
 * list starts empty; DeviceManager may set it to null on release.
 */
public final class NodeInfoList {

    public ArrayList<Node> nodes = new ArrayList<Node>();

    public NodeInfoList() {
    }
}
