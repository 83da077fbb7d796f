package com.dalrovex.maps;

import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovinNavigationNode extends MovinPositionedDataObject {

	private static final Logger logger = LoggerFactory.getLogger(MovinNavigationNode.class);

	private MovinMap map;
	private List<MovinNavigationNode> neighbors;

	/**
	 * We do not use *links* and *neighbors* interchangeably, as the former will be
	 * a raw array built from the server response during deserialization of the
	 * respective properties object and the latter will (at most) be an array of
	 * Node objects, that are actually computed by linking the available nodes to
	 * their respective neighbors, according to the *links* data.
	 */
    public MovinNavigationNode(JSONObject feature, MovinMap map) {
        super(feature);

        this.map = map;
    }

    public MovinMap getMap() {
    	return map;
    }

	/**
	 * @return the neighbors
	 */
	public List<MovinNavigationNode> getNeighbors() {
		// Null until linkNodes has run.
		return neighbors;
	}

	/**
	 * Each call replaces the neighbor list rather than appending to it. A missing "links" array
	 * throws JSONException from getJSONArray.
	 */
	public void linkNodes(HashMap<String, MovinNavigationNode> nodesMap) throws JSONException {
		neighbors = new ArrayList<>();

		JSONArray links = this.getProperties().getJSONArray("links");
		for (int i = 0; i < links.length(); i++) {
			JSONObject link = links.getJSONObject(i);

			// A link without "toId" is looked up under the placeholder "empty id". Links whose
			// target is not in nodesMap are logged and skipped. Duplicate links add the same
			// neighbor more than once.
			MovinNavigationNode targetNode = nodesMap.get(link.optString("toId", "empty id"));
			if (targetNode == null) {
				logger.warn("Target missing link from {} to {}", getId(), link.optString("toId", "empty id"));
			} else {
				neighbors.add(targetNode);
			}
		}
	}

	@Override
	public String toString() {
		// Unlinked nodes, whose neighbors are still null, are reported as having 0 neighbors.
		Integer neighborCount = (this.neighbors != null) ? this.neighbors.size() : 0;
		return "MovinNavigationNode: "
				+ this.getPosition().toString()
				+ " (" + neighborCount + " neighbors)";
	}
}
