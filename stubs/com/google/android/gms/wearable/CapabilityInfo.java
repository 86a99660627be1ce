// Stand-in for Play services' Wearable CapabilityInfo: a capability and the nodes that have it (see README "Stand-ins").
package com.google.android.gms.wearable;

import java.util.Set;

public interface CapabilityInfo {
    String getName();

    Set<Node> getNodes();
}
