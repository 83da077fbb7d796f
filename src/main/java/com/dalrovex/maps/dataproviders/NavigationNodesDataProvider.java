/*
 * Downloads navigation nodes through the positioned objects parent, then links them: after the
 * parent parse, every node is mapped by id and each node resolves its links through that map.
 */
package com.dalrovex.maps.dataproviders;

import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.MovinNavigationNode;

import java.util.HashMap;

import org.json.JSONException;

/**
 * This class handles downloading navigation nodes.
 */
public class NavigationNodesDataProvider extends PositionedObjectsDataProvider<MovinNavigationNode> {

    public NavigationNodesDataProvider(MovinMap map, int apiRequestIdentifier, int checkId,
                                       String url, String params) {
        super(map, MovinNavigationNode.class, apiRequestIdentifier, checkId, url, params);
    }

    @Override
    protected void handleData(Object data) throws JSONException {
        super.handleData(data);

        // Keyed by node id; a duplicate id keeps the later node.
        HashMap nodeMap = new HashMap<>();

        for (MovinNavigationNode node : getObjects()) {
            nodeMap.put(node.getId(), node);
        }

        // Link nodes together now when we collected all on the map
        for (MovinNavigationNode node : getObjects()) {
            // Linking runs in a second pass because every node must already be in the map.
            node.linkNodes(nodeMap);
        }
    }
}
