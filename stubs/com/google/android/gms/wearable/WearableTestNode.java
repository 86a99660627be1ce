// Stand-in entry (not a Play services class): lets a test or the start example play a watch on the in-process data layer (see README "Stand-ins").
package com.google.android.gms.wearable;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A watch node of the data layer of context's application:
 * <pre>
 * WearableTestNode watch = WearableTestNode.connect(context, "watch1", "Watch", true, "capability");
 * watch.setMessageHandler(event -> ...);      // messages the phone sends to "watch1", on the main looper
 * watch.sendMessage("/messageApi/..", bytes);  // reaches the phone's listeners and WearableListenerServices
 * watch.putDataItem(PutDataMapRequest.create("/dataApi/..").asPutDataRequest());
 * watch.disconnect();
 * </pre>
 * Connecting and disconnecting change the node's capabilities (onCapabilityChanged).
 */
public final class WearableTestNode {
    /** Gets the messages sent to this node, on the main looper. */
    public interface MessageHandler {
        void onMessageReceived(MessageEvent messageEvent);
    }

    private final DataLayer layer;
    final Node node;
    final Set<String> capabilities;
    private volatile MessageHandler handler;

    private WearableTestNode(DataLayer layer, Node node, Set<String> capabilities) {
        this.layer = layer;
        this.node = node;
        this.capabilities = capabilities;
    }

    /** Connects a node with the given capabilities; IllegalStateException if the id is already connected. */
    public static WearableTestNode connect(Context context, String nodeId, String displayName, boolean nearby,
            String... capabilities) {
        WearableTestNode n = new WearableTestNode(DataLayer.of(context),
                new DataLayer.NodeImpl(nodeId, displayName, nearby),
                Collections.unmodifiableSet(new LinkedHashSet<String>(Arrays.asList(capabilities))));
        n.layer.connect(n);
        return n;
    }

    /** The id of the phone's own node (the host of the URIs of the data items the phone puts). */
    public static String getLocalNodeId() {
        return DataLayer.LOCAL_NODE_ID;
    }

    public String getId() {
        return node.getId();
    }

    public Node getNode() {
        return node;
    }

    public boolean isConnected() {
        return layer.isConnected(this);
    }

    public void setMessageHandler(MessageHandler handler) {
        this.handler = handler;
    }

    /** Sends a message from this node to the phone; returns its request id. IllegalStateException if disconnected. */
    public int sendMessage(String path, byte[] data) {
        return layer.sendFromNode(getId(), path, data);
    }

    /** Puts a data item as this node (URI wear://<this id><path>); IllegalStateException if disconnected. */
    public DataItem putDataItem(PutDataRequest request) {
        return layer.putFromNode(getId(), request);
    }

    public void disconnect() {
        layer.disconnect(this);
    }

    void receive(MessageEvent event) {
        MessageHandler h = handler;
        if (h != null && isConnected()) {
            h.onMessageReceived(event);
        }
    }
}
