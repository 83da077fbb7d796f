/*
 * Implements one node of a region quadtree over lat/lng boxes, storing values with their shapes. A
 * cell keeps up to maxNodes entries itself. Once full, and while its depth is below maxDepth, it
 * pushes a new entry into the single quadrant child that wholly contains it, creating all four
 * children at once the first time. Entries that straddle quadrants or arrive at maxDepth stay in
 * the cell, so any level can hold entries. Queries, nearest search and removal recurse from the
 * root through the children, pruning by cell bounds.
 */
package com.dalrovex.geojson;

import com.dalrovex.utils.MutablePair;

import java.util.ArrayList;
import java.util.List;

public class GeoSpatialCell<T>
{
	private GeoAABB bounds;
    /**
     * Precomputed boxes of the four children, so addNode can pick a quadrant before any child
     * exists.
     */
    private List<GeoAABB> quadrants;
	private List<GeoSpatialNode<T>> nodes;
	private List<GeoSpatialCell<T>> children;
    private int maxNodes;
    private int maxDepth;
    private int depth;

    public GeoSpatialCell(GeoAABB b, int d, int maxNodes, int maxDepth) {

		bounds = b;
        depth = d;
        this.maxNodes = maxNodes;
        this.maxDepth = maxDepth;
		nodes = new ArrayList<>();
		children = null;

		// The half extents become each quadrant's size. qw (a quarter of the height) shifts
		// latitude and qh (a quarter of the width) shifts longitude. Example: a box centred at (0,
		// 0), 8 wide and 4 high, gives quadrants 4 wide and 2 high centred at lat ±1, lng ±2.
		double hw = bounds.getWidth() / 2;
		double hh = bounds.getHeight() / 2;

		double qw = hh / 2.0;
		double qh = hw / 2.0;

		// Quadrant order is south-west, south-east, north-west, north-east; addNode and the
		// children list both rely on these indices 0 to 3.
		GeoLatLng pos1 = new GeoLatLng(bounds.getOrigin().lat - qw, bounds.getOrigin().lng - qh);
		GeoLatLng pos2 = new GeoLatLng(bounds.getOrigin().lat - qw, bounds.getOrigin().lng + qh);
		GeoLatLng pos3 = new GeoLatLng(bounds.getOrigin().lat + qw, bounds.getOrigin().lng - qh);
		GeoLatLng pos4 = new GeoLatLng(bounds.getOrigin().lat + qw, bounds.getOrigin().lng + qh);

        quadrants = new ArrayList<>();
        quadrants.add(new GeoAABB(pos1, hw, hh));
        quadrants.add(new GeoAABB(pos2, hw, hh));
        quadrants.add(new GeoAABB(pos3, hw, hh));
        quadrants.add(new GeoAABB(pos4, hw, hh));
	}

	
	public boolean addNode(GeoSpatialNode<T> node) {

		// Rejects shapes not wholly inside this cell; GeoSpatialDictionary then keeps such an
		// entry in its overflow list.
		if (!bounds.containsShape(node.getShape()))
			return false;

		// Moving down is considered only when this cell already holds maxNodes entries and may go
		// deeper. With maxNodes 12, the thirteenth entry is the first candidate. Entries already
		// here are not redistributed.
		if (nodes.size() >= maxNodes && depth < maxDepth) {
            GeoShape sh = node.getShape();
            int quadrant = -1;
            // Finds the one quadrant holding the whole shape. If a second quadrant also holds it,
            // for example a shape on a shared edge, the choice is dropped and the entry stays
            // here.
            for (int i = 0; i < 4; i++) {
                if (quadrants.get(i).containsShape(sh)) {
                    if (quadrant == -1) {
                        quadrant = i;
                    }
                    else {
                        quadrant = -1;
                        break;
                    }
                }
            }
            if (quadrant != -1) {
                if (children == null){
                    children = new ArrayList<>();
                    for (GeoAABB a : quadrants){
                        children.add(new GeoSpatialCell<T>(a, depth + 1, maxNodes, maxDepth));
                    }
                }
                // The child's bounds are the very quadrant box that just contained the shape, so
                // this call cannot reject the node.
                return children.get(quadrant).addNode(node);
            }
        }

        // Reached when there is room, at maxDepth, or when no single quadrant fits.
        nodes.add(node);
        return true;
	}

	/**
	 * Appends values depth-first, this cell's entries before its children's, into one list shared
	 * across the recursion.
	 */
	public void getAll(List<T> list) {
		for (GeoSpatialNode<T> n : nodes) {
			list.add(n.getValue());
		}
		if (children != null) {
            for (GeoSpatialCell<T> c : children) {
                c.getAll(list);
            }
		}
	}

	public GeoAABB getBounds() {
		return bounds;
	}

    /**
     * outPair.first carries the best distance found so far across the whole recursion and is
     * lowered in place. Only the value is returned; null means nothing here beat the incoming
     * distance. Entry distances are to each shape's bounding-box centre.
     */
    public T getNearest(GeoLatLng point, MutablePair<Double, Object> outPair) {
        // Skips the whole subtree when this cell's distance, as bounds.distanceToPoint measures
        // it, is not below the best so far.
        double dist = bounds.distanceToPoint(point);
        if (dist >= outPair.first) {
            return null;
        }
        T t = null;
        for (GeoSpatialNode<T> p : nodes){
            double nodeDistance = p.getShape().distanceToPoint(point);
            if (nodeDistance < outPair.first){
                outPair.first = nodeDistance;
                t = p.getValue();
            }
        }
        if (children == null) {
            return t;
        }
        // Searches the child containing the point first, so a close match can lower the best
        // distance before the other children are checked against it.
        GeoSpatialCell containingCell = null;
        for (GeoSpatialCell<T> c : children) {
            if (c.getBounds().contains(point)) {
                T temp = c.getNearest(point, outPair);
                if (temp != null) {
                    t = temp;
                }
                containingCell = c;
                break;
            }
        }
        // The remaining children are still visited, since a nearer entry can sit across a quadrant
        // border; each one is pruned by its own distance check.
        for (GeoSpatialCell<T> c : children) {
            if (containingCell != c) {
                T temp = c.getNearest(point, outPair);
                if (temp != null) {
                    t = temp;
                }
            }
        }
        return t;
    }

	public void query(GeoShape rect, List<T> list) {

        // Empty leaves return before the bounds test.
        if ((nodes.size() == 0) && (children == null || children.size() == 0))
            return;

		if (!bounds.intersects(rect)) {
            return;
        }

		for (GeoSpatialNode<T> c : nodes) {
			// Each entry is stored in exactly one cell, so a value added once is reported at most
			// once by the tree.
			if (c.getShape().intersects(rect)) {
				list.add(c.getValue());
			}
		}

		if (children != null) {
            for (GeoSpatialCell<T> c : children) {
                c.query(rect, list);
            }
		}
	}

	/**
	 * Removes each entry whose value equals n, in this cell and its children, visiting only cells
	 * whose bounds meet the shape's box. Returns true when this cell ends with no entries and no
	 * children, which lets the parent drop its children.
	 */
	public boolean remove(T n, GeoShape shape) {

		if (bounds.intersects(shape.getBoundingBox())) {
			// Iterates backwards so removing by index does not skip the element that shifts into
			// place.
			for (int i = nodes.size() - 1; i >= 0; i--) {
				if (nodes.get(i).getValue().equals(n)) {
					nodes.remove(i);
				}
			}
            if (children != null) {
                boolean childrenEmpty = true;
                for (GeoSpatialCell<T> c : children)
                {
                    boolean empty = c.remove(n, shape);
                    if (!empty) {
                        childrenEmpty = false;
                    }
                }
                // Children are discarded only when all four report empty, which keeps the
                // four-quadrant layout that addNode indexes into.
                if (childrenEmpty) {
                    children = null;
                }
            }
        }

		return (children == null) && (nodes.size() == 0);
	}
}
