// Stand-in for Play services' Wearable data layer: the in-process state behind Wearable's APIs and clients (see README "Stand-ins").
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One per application (as Play services keeps one per device): the data items put, by URI
 * wear://<node id>/<path>; the nodes connected through WearableTestNode with their capabilities;
 * the registered listeners and live WearableListenerService instances. It answers nothing itself.
 */
final class DataLayer {
    /** This device's node id. */
    static final String LOCAL_NODE_ID = "phone";

    private static final Map<Context, DataLayer> LAYERS = new WeakHashMap<Context, DataLayer>();

    static DataLayer of(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (LAYERS) {
            DataLayer layer = LAYERS.get(app);
            if (layer == null) {
                layer = new DataLayer();
                LAYERS.put(app, layer);
            }
            return layer;
        }
    }

    static DataLayer of(GoogleApiClient client) {
        return of(client.getContext());
    }

    static Status success() {
        return new Status(0);
    }

    static Status targetNodeNotConnected() {
        return new Status(4000, "TARGET_NODE_NOT_CONNECTED");
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextRequestId = new AtomicInteger(1);
    private final Map<String, WearableTestNode> nodes = new LinkedHashMap<String, WearableTestNode>();
    private final Map<String, DataItem> items = new LinkedHashMap<String, DataItem>();
    final CopyOnWriteArrayList<DataApi.DataListener> dataListeners = new CopyOnWriteArrayList<DataApi.DataListener>();
    final CopyOnWriteArrayList<DataClient.OnDataChangedListener> dataClientListeners =
            new CopyOnWriteArrayList<DataClient.OnDataChangedListener>();
    final CopyOnWriteArrayList<MessageApi.MessageListener> messageListeners =
            new CopyOnWriteArrayList<MessageApi.MessageListener>();
    final CopyOnWriteArrayList<MessageClient.OnMessageReceivedListener> messageClientListeners =
            new CopyOnWriteArrayList<MessageClient.OnMessageReceivedListener>();
    private final CopyOnWriteArrayList<CapabilityListener> capabilityListeners = new CopyOnWriteArrayList<CapabilityListener>();
    private final CopyOnWriteArrayList<WearableListenerService> services = new CopyOnWriteArrayList<WearableListenerService>();

    private DataLayer() {
    }

    <T> void addListener(CopyOnWriteArrayList<T> list, T listener) {
        list.addIfAbsent(listener);
    }

    void addService(WearableListenerService service) {
        services.addIfAbsent(service);
    }

    void removeService(WearableListenerService service) {
        services.remove(service);
    }

    // ---- data items

    DataItem putLocal(PutDataRequest request) {
        // A local put is only stored here and is never handed to any connected WearableTestNode,
        // whereas Play services syncs a put item to the device's connected nodes.
        DataItem item = new DataItemImpl(uri(LOCAL_NODE_ID, request.getPath()), request.getData());
        synchronized (this) {
            items.put(item.getUri().toString(), item);
        }
        return item;
    }

    /** A connected node's put: kept, and handed to every listener if it changed. */
    DataItem putFromNode(String nodeId, PutDataRequest request) {
        DataItem item = new DataItemImpl(uri(nodeId, request.getPath()), request.getData());
        synchronized (this) {
            requireConnected(nodeId);
            DataItem old = items.put(item.getUri().toString(), item);
            if (old != null && Arrays.equals(old.getData(), item.getData())) {
                return item;
            }
        }
        deliverData(new DataEventImpl(DataEvent.TYPE_CHANGED, item));
        return item;
    }

    synchronized DataItemBuffer dataItems() {
        return new DataItemBuffer(success(), new ArrayList<DataItem>(items.values()));
    }

    private static Uri uri(String nodeId, String path) {
        return new Uri.Builder().scheme("wear").authority(nodeId).path(path).build();
    }

    // ---- messages

    /** The request id, or MessageApi.UNKNOWN_REQUEST_ID if nodeId is not connected. */
    int sendToNode(String nodeId, String path, byte[] data) {
        final WearableTestNode node;
        synchronized (this) {
            node = nodes.get(nodeId);
        }
        if (node == null) {
            return MessageApi.UNKNOWN_REQUEST_ID;
        }
        int requestId = nextRequestId.getAndIncrement();
        final MessageEvent event = new MessageEventImpl(requestId, path, data, LOCAL_NODE_ID);
        main.post(new Runnable() {
            @Override
            public void run() {
                node.receive(event);
            }
        });
        return requestId;
    }

    int sendFromNode(String nodeId, String path, byte[] data) {
        synchronized (this) {
            requireConnected(nodeId);
        }
        int requestId = nextRequestId.getAndIncrement();
        deliverMessage(new MessageEventImpl(requestId, path, data, nodeId));
        return requestId;
    }

    // ---- nodes and capabilities

    void connect(WearableTestNode node) {
        synchronized (this) {
            if (nodes.containsKey(node.getId())) {
                throw new IllegalStateException("Node " + node.getId() + " is already connected");
            }
            nodes.put(node.getId(), node);
        }
        capabilitiesChanged(node);
    }

    void disconnect(WearableTestNode node) {
        synchronized (this) {
            if (nodes.get(node.getId()) != node) {
                return;
            }
            nodes.remove(node.getId());
        }
        capabilitiesChanged(node);
    }

    synchronized boolean isConnected(WearableTestNode node) {
        return nodes.get(node.getId()) == node;
    }

    synchronized List<Node> connectedNodes() {
        List<Node> result = new ArrayList<Node>();
        for (WearableTestNode n : nodes.values()) {
            result.add(n.node);
        }
        return result;
    }

    static Node localNode() {
        // The local node always has the fixed id "phone" and the device model as its name, whereas
        // Play services gives each node its own generated id.
        return new NodeImpl(LOCAL_NODE_ID, Build.MODEL, true);
    }

    synchronized Map<String, CapabilityInfo> capabilities() {
        Map<String, CapabilityInfo> result = new LinkedHashMap<String, CapabilityInfo>();
        for (WearableTestNode n : nodes.values()) {
            for (String name : n.capabilities) {
                if (!result.containsKey(name)) {
                    result.put(name, capabilityInfo(name));
                }
            }
        }
        return result;
    }

    private synchronized CapabilityInfo capabilityInfo(String name) {
        Set<Node> having = new HashSet<Node>();
        for (WearableTestNode n : nodes.values()) {
            if (n.capabilities.contains(name)) {
                having.add(n.node);
            }
        }
        return new CapabilityInfoImpl(name, having);
    }

    void addCapabilityListener(CapabilityClient.OnCapabilityChangedListener listener, Uri uri, int filterType) {
        capabilityListeners.add(new CapabilityListener(listener, uri, filterType));
    }

    boolean removeCapabilityListener(CapabilityClient.OnCapabilityChangedListener listener) {
        boolean removed = false;
        for (CapabilityListener c : capabilityListeners) {
            if (c.listener == listener) {
                removed |= capabilityListeners.remove(c);
            }
        }
        return removed;
    }

    private void capabilitiesChanged(WearableTestNode node) {
        for (String name : node.capabilities) {
            deliverCapability(capabilityInfo(name));
        }
    }

    private void requireConnected(String nodeId) {
        if (!nodes.containsKey(nodeId)) {
            throw new IllegalStateException("Node " + nodeId + " is not connected");
        }
    }

    // ---- delivery: listeners on the main looper, services on their own thread

    private void deliverData(final DataEvent event) {
        final List<DataEvent> events = Collections.singletonList(event);
        for (final DataApi.DataListener l : dataListeners) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onDataChanged(new DataEventBuffer(events));
                }
            });
        }
        for (final DataClient.OnDataChangedListener l : dataClientListeners) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onDataChanged(new DataEventBuffer(events));
                }
            });
        }
        // Events here, and for messages and capabilities below, reach only WearableListenerService
        // instances that are already alive and have registered, and every such service gets every
        // event; Play services instead starts the service declared in the manifest and delivers
        // only events that match its intent filter.
        for (final WearableListenerService s : services) {
            s.dispatch(new Runnable() {
                @Override
                public void run() {
                    s.onDataChanged(new DataEventBuffer(events));
                }
            });
        }
    }

    private void deliverMessage(final MessageEvent event) {
        for (final MessageApi.MessageListener l : messageListeners) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onMessageReceived(event);
                }
            });
        }
        for (final MessageClient.OnMessageReceivedListener l : messageClientListeners) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onMessageReceived(event);
                }
            });
        }
        for (final WearableListenerService s : services) {
            s.dispatch(new Runnable() {
                @Override
                public void run() {
                    s.onMessageReceived(event);
                }
            });
        }
    }

    private void deliverCapability(final CapabilityInfo info) {
        for (final CapabilityListener c : capabilityListeners) {
            if (c.matches(info.getName())) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        c.listener.onCapabilityChanged(info);
                    }
                });
            }
        }
        for (final WearableListenerService s : services) {
            s.dispatch(new Runnable() {
                @Override
                public void run() {
                    s.onCapabilityChanged(info);
                }
            });
        }
    }

    // ---- the values handed out

    private static final class CapabilityListener {
        final CapabilityClient.OnCapabilityChangedListener listener;
        final Uri uri;
        final int filterType;

        CapabilityListener(CapabilityClient.OnCapabilityChangedListener listener, Uri uri, int filterType) {
            this.listener = listener;
            this.uri = uri;
            this.filterType = filterType;
        }

        boolean matches(String capability) {
            String path = uri.getPath() != null ? uri.getPath() : "";
            String target = "/" + capability;
            return filterType == CapabilityClient.FILTER_PREFIX ? target.startsWith(path) : target.equals(path);
        }
    }

    static final class NodeImpl implements Node {
        private final String id;
        private final String displayName;
        private final boolean nearby;

        NodeImpl(String id, String displayName, boolean nearby) {
            this.id = id;
            this.displayName = displayName;
            this.nearby = nearby;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public boolean isNearby() {
            return nearby;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Node && id.equals(((Node) o).getId());
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return "Node{" + displayName + ", id=" + id + ", isNearby=" + nearby + "}";
        }
    }

    private static final class CapabilityInfoImpl implements CapabilityInfo {
        private final String name;
        private final Set<Node> nodes;

        CapabilityInfoImpl(String name, Set<Node> nodes) {
            this.name = name;
            this.nodes = Collections.unmodifiableSet(nodes);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Set<Node> getNodes() {
            return nodes;
        }

        @Override
        public String toString() {
            return "CapabilityInfo{" + name + ", " + nodes + "}";
        }
    }

    private static final class DataItemImpl implements DataItem {
        private final Uri uri;
        private final byte[] data;

        DataItemImpl(Uri uri, byte[] data) {
            this.uri = uri;
            this.data = data != null ? data.clone() : null;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public byte[] getData() {
            return data != null ? data.clone() : null;
        }

        @Override
        public DataItem freeze() {
            // freeze returns this same item and isDataValid is always true, so the item stays
            // usable after its buffer is released; Play services' buffer entries are valid only
            // until release unless frozen.
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }

        @Override
        public String toString() {
            return "DataItem{" + uri + ", " + (data != null ? data.length : 0) + " bytes}";
        }
    }

    private static final class DataEventImpl implements DataEvent {
        private final int type;
        private final DataItem item;

        DataEventImpl(int type, DataItem item) {
            this.type = type;
            this.item = item;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public DataItem getDataItem() {
            return item;
        }

        @Override
        public DataEvent freeze() {
            // As with DataItemImpl, the event is its own frozen copy and never becomes invalid.
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }

        @Override
        public String toString() {
            return "DataEvent{" + (type == TYPE_CHANGED ? "changed" : "deleted") + ", " + item + "}";
        }
    }

    private static final class MessageEventImpl implements MessageEvent {
        private final int requestId;
        private final String path;
        private final byte[] data;
        private final String sourceNodeId;

        MessageEventImpl(int requestId, String path, byte[] data, String sourceNodeId) {
            this.requestId = requestId;
            this.path = path;
            this.data = data != null ? data.clone() : null;
            this.sourceNodeId = sourceNodeId;
        }

        @Override
        public int getRequestId() {
            return requestId;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public byte[] getData() {
            return data;
        }

        @Override
        public String getSourceNodeId() {
            return sourceNodeId;
        }

        @Override
        public String toString() {
            return "MessageEvent{" + requestId + ", path=" + path + ", from=" + sourceNodeId + ", "
                    + (data != null ? data.length : 0) + " bytes}";
        }
    }

    // ---- the GoogleApiClient APIs of Wearable

    private static <R extends Result> PendingResult<R> done(R result) {
        // Every result here is already complete when it is returned, whereas Play services
        // computes results in its own process and completes the PendingResult later.
        return PendingResults.immediatePendingResult(result);
    }

    static final class DataApiImpl implements DataApi {
        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            final DataItem item = of(client).putLocal(request);
            return done((DataItemResult) new DataItemResult() {
                @Override
                public DataItem getDataItem() {
                    return item;
                }

                @Override
                public Status getStatus() {
                    return success();
                }
            });
        }

        @Override
        public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client) {
            return done(of(client).dataItems());
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
            of(client).dataListeners.addIfAbsent(listener);
            return done(success());
        }

        @Override
        public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
            of(client).dataListeners.remove(listener);
            return done(success());
        }

        @Override
        public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, final Asset asset) {
            return done((GetFdForAssetResult) new GetFdForAssetResult() {
                @Override
                public InputStream getInputStream() {
                    // The stream reads the bytes the Asset itself carries and the client is not
                    // used; Play services instead fetches the asset's content from the data layer
                    // by its reference.
                    return new ByteArrayInputStream(asset.getData());
                }

                @Override
                public Status getStatus() {
                    return success();
                }
            });
        }
    }

    static final class MessageApiImpl implements MessageApi {
        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            final int requestId = of(client).sendToNode(nodeId, path, data);
            final Status status = requestId != UNKNOWN_REQUEST_ID ? success() : targetNodeNotConnected();
            return done((SendMessageResult) new SendMessageResult() {
                @Override
                public int getRequestId() {
                    return requestId;
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
            of(client).messageListeners.addIfAbsent(listener);
            return done(success());
        }

        @Override
        public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
            of(client).messageListeners.remove(listener);
            return done(success());
        }
    }

    static final class NodeApiImpl implements NodeApi {
        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            final List<Node> connected = of(client).connectedNodes();
            return done((GetConnectedNodesResult) new GetConnectedNodesResult() {
                @Override
                public List<Node> getNodes() {
                    return connected;
                }

                @Override
                public Status getStatus() {
                    return success();
                }
            });
        }

        @Override
        public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
            final Node local = localNode();
            return done((GetLocalNodeResult) new GetLocalNodeResult() {
                @Override
                public Node getNode() {
                    return local;
                }

                @Override
                public Status getStatus() {
                    return success();
                }
            });
        }
    }

    static final class CapabilityApiImpl implements CapabilityApi {
        @Override
        public PendingResult<GetAllCapabilitiesResult> getAllCapabilities(GoogleApiClient client, int nodeFilter) {
            // nodeFilter is ignored and every capability of every connected node is returned,
            // whereas Play services limits the result to reachable nodes when asked to.
            final Map<String, CapabilityInfo> all = of(client).capabilities();
            return done((GetAllCapabilitiesResult) new GetAllCapabilitiesResult() {
                @Override
                public Map<String, CapabilityInfo> getAllCapabilities() {
                    return all;
                }

                @Override
                public Status getStatus() {
                    return success();
                }
            });
        }
    }
}
