/*
 * Mutable record of a node id with a status and a flag, tied to a DataLayerListener; the id is
 * fixed at construction, while status and flag can change later.
 */
package com.dradania.cwd.swpartner.Service;

class NodeState {
    final DataLayerListener owner;
    private String nodeId;
    private int status;
    private int flag;

    NodeState(DataLayerListener owner, String nodeId, int status, int flag) {
        this.owner = owner;
        // These defaults are overwritten at once by the arguments below, so they are never
        // visible.
        this.nodeId = "";
        this.status = 1;
        this.flag = 0;
        this.nodeId = nodeId;
        this.status = status;
        this.flag = flag;
    }

    String getNodeId() {
        return nodeId;
    }

    void setStatus(int status) {
        this.status = status;
    }

    int getStatus() {
        return status;
    }

    void setFlag(int flag) {
        this.flag = flag;
    }

    int getFlag() {
        return flag;
    }
}
