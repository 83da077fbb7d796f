/*
 * Models a closed ring whose last vertex connects back to the first without repeating it in the
 * list. Containment uses even-odd counting of crossings. The ring is handed to intersection code
 * as one line string with the first vertex appended, so the closing edge is tested too.
 */
package com.dalrovex.geojson;

import java.util.ArrayList;
import java.util.List;

public class GeoLinearRing extends GeoShape {

	private List<GeoLatLng> points;

	public GeoLinearRing(List<GeoLatLng> p) {
		points = p;
	}

	public boolean contains(GeoLatLng pos) {
		if (!getBoundingBox().contains(pos)) {
			return false;
		}
		// Ray casting: count the edges crossed by a segment from pos far to the east
		GeoLatLng testPoint = new GeoLatLng(pos.lat, pos.lng + 10000.0);
		int intersections = 0;
		for (int i = 0; i < points.size(); i++) {
			// Wraps to index 0 on the last vertex so the closing edge is counted; with 4 vertices
			// the edges are 0-1, 1-2, 2-3 and 3-0.
			int ii = (i == points.size()-1) ? 0 : i + 1;
			GeoLatLng a = points.get(i);
			GeoLatLng b = points.get(ii);
			if (GeoUtility.linesIntersect(a, b, testPoint, pos)) {
				intersections++;
			}
		}
		// An odd count means inside: from a point inside a square the ray crosses one edge, while
		// from a point in the notch of a U-shaped ring it crosses two (even, outside).
		return (intersections % 2) != 0;
	}

	@Override
	public List<GeoLineString> getLinesForIntersect() {
		// A null or empty ring yields no lines instead of failing on get(0).
		if (points == null || points.size() == 0)
			return new ArrayList<>();
		// Copies before appending so the stored vertex list stays unchanged; 4 vertices become a
		// 5-point line string with 4 segments.
		List<GeoLatLng> pts = new ArrayList<>(points);
		pts.add(points.get(0));
		List<GeoLineString> lines = new ArrayList<>();
		lines.add(new GeoLineString(pts));
		return lines;
	}

	public List<GeoLatLng> getPoints() {
		return points;
	}

	@Override
	public List<GeoLatLng> getPointsForIntersect() {
		return points;
	}
}
