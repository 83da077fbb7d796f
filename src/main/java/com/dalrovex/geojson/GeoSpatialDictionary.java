/*
 * Indexes values by shape per floor: each distinct floor value gets its own GeoSpatialCell tree
 * over the shared bounds, created on first add. Shapes not wholly inside the bounds go to a single
 * overflow list that is scanned linearly. The methods that touch the trees or the overflow list
 * are synchronized, so such calls on one dictionary run one at a time.
 */
package com.dalrovex.geojson;

import com.dalrovex.utils.MutablePair;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class GeoSpatialDictionary<T> {

    private static Logger logger = LoggerFactory.getLogger(GeoSpatialDictionary.class);

    private GeoAABB bounds;
    /**
     * Keyed by the exact floor value as a boxed Double, so 1.0 and 1.0000001 are separate floors.
     */
    private HashMap<Double, GeoSpatialCell<T>> cells;
    /**
     * Entries rejected by a root cell, from every floor, each carrying its own floor.
     */
    private ArrayList<GeoSpatialNode<T>> overflowNodes;
    private int maxNodes;
    private int maxDepth;

    public GeoSpatialDictionary(GeoAABB bounds) {
        // Defaults: 12 entries per cell before moving entries down, and a depth limit of 7.
        this(bounds, 12, 7);
    }

    public GeoSpatialDictionary(GeoAABB bounds, int maxNodes, int maxDepth) {
        this.bounds = bounds;
        cells = new HashMap<>();
        overflowNodes = new ArrayList<>();
        this.maxNodes = maxNodes;
        this.maxDepth = maxDepth;
    }

    public synchronized void add(T t, GeoShape shape, double floor) {
        // A null shape is ignored and the value is not stored.
        if (shape == null) {
            return;
        }
        GeoSpatialCell<T> g = cells.get(floor);
        if (g == null) {
            g = new GeoSpatialCell<>(bounds, 0, maxNodes, maxDepth);
            cells.put(floor, g);
        }
        GeoSpatialNode<T> n = new GeoSpatialNode<>(t, shape, floor);
        // addNode returns false only when the shape is not wholly inside the root bounds.
        if (!g.addNode(n)) {
            overflowNodes.add(n);
        }
    }

    public synchronized ArrayList<T> getAll() {
        ArrayList<T> list = new ArrayList<>();
        for (GeoSpatialCell<T> g : cells.values()) {
            g.getAll(list);
        }
        for (GeoSpatialNode<T> n : overflowNodes) {
            list.add(n.getValue());
        }
        return list;
    }

    public GeoAABB getBounds() {
        return bounds;
    }

    public synchronized T getNearest(GeoLatLng point, double floor) {
        GeoSpatialCell<T> root = cells.get(floor);
        if (root == null) {
            return null;
        }
        // Starts the best distance at twice EARTH_R so any entry nearer than that can win. Only
        // this floor's tree is searched; overflow entries are not considered here.
        MutablePair<Double, Object> p = new MutablePair<>(GeoUtility.EARTH_R * 2, null);
        return root.getNearest(point, p);
    }

    public synchronized ArrayList<T> query(GeoShape shape, double floor) {
        ArrayList<T> list = new ArrayList<>();
        GeoSpatialCell<T> root = cells.get(floor);
        if (root == null) {
            logger.verbose("Query failed, floor not found, roots count: {}", cells.size());
            return list;
        }
        root.query(shape, list);
        // Overflow entries are filtered by exact floor equality, then by testing the query shape
        // against each entry's shape.
        for (GeoSpatialNode<T> n : overflowNodes) {
            if (n.getFloor() == floor) {
                if (shape.intersects(n.getShape())) {
                    list.add(n.getValue());
                }
            }
        }
        return list;
    }

    public synchronized void remove(T t, GeoShape shape, double floor) {
        GeoSpatialCell<T> g = cells.get(floor);
        if (g != null) {
            g.remove(t, shape);
        }
        // Overflow entries equal to t are removed whatever their floor, while the tree search
        // covers only cells meeting the shape's box.
        for (int i = overflowNodes.size() -1; i >= 0; i--) {
            if (overflowNodes.get(i).getValue().equals(t)) {
                overflowNodes.remove(i);
            }
        }
    }
}
