/*
 * Runs an A*-style search over the map's navigation nodes between two floor positions. Each step
 * costs its planar distance plus 25 per floor changed, and edges whose estimate exceeds
 * maxDistance are pruned. Start and end snap to the nearest navigation node inside their space, or
 * to the map's nearest node. A found node path is widened to the exact endpoints by projecting
 * them onto its first and last segments. tryGetRoute returns the first path that reaches the end.
 * tryGetShortestRoute gathers several, returns at once if one passes at most two valid spaces, and
 * otherwise returns the shortest.
 */
package com.dalrovex.positioning.spacedetector;

import android.util.Pair;

import com.dalrovex.geojson.GeoLatLng;
import com.dalrovex.geojson.GeoLineString;
import com.dalrovex.geojson.GeoShape;
import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.MovinEntity;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.MovinNavigationNode;
import com.dalrovex.positioning.MovinSpaceDetectorListener;
import com.dalrovex.routing.NavigationEdge;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;

public class CustomRouter {

    private static final Logger logger = LoggerFactory.getLogger(CustomRouter.class);

    private MovinMap map;

    /**
     * Orders edges by ascending estimate, so the heap pops the most promising edge first.
     */
    private Comparator<NavigationEdge> heuristicComparator = new Comparator<NavigationEdge>() {
        @Override
        public int compare(NavigationEdge e1, NavigationEdge e2) {
            if (e1.getHeuristic() == e2.getHeuristic()) {
                return 0;
            }
            return (e1.getHeuristic() > e2.getHeuristic()) ? 1 : -1;
        }
    };

    /**
     * Example: two points 10 apart on floors 0 and 2 contribute 10 + 2 × 25 = 60.
     */
    private static double pathLength(List<FloorPosition> path) {
        double length = 0;
        for (int i = 1; i < path.size(); i++) {
            FloorPosition a = path.get(i - 1);
            FloorPosition b = path.get(i);
            length += a.position.distanceToPoint(b.position);
            if (a.floor != b.floor) {
                length += 25.0 * Math.abs(a.floor - b.floor);
            }
        }
        return length;
    }

    public CustomRouter(MovinMap map) {
        this.map = map;
    }

    public MovinMap getMap() {
        return map;
    }

    /**
     * Treats lng as x and lat as y, and clamps t to [0, 1] so the result stays on the segment.
     * Example: s1 (0,0), s2 (10,0) and p (4,3) give t = 40/100 = 0.4, so the result is (4,0). With
     * p at (-2,3), t is negative and clamps to 0, giving s1.
     */
    private static GeoLatLng projectOntoSegment(GeoLatLng p, GeoLatLng s1, GeoLatLng s2) {
        double x1 = s1.lng;
        double y1 = s1.lat;
        double x2 = s2.lng;
        double y2 = s2.lat;
        double px = p.lng;
        double py = p.lat;
        double dx = x2 - x1;
        double dy = y2 - y1;
        double t = ((px - x1) * dx + (py - y1) * dy) / (dx * dx + dy * dy);
        if (t < 0) {
            t = 0;
        } else if (t > 1) {
            t = 1;
        }
        return new GeoLatLng(y1 + t * dy, x1 + t * dx);
    }

    /**
     * Returns the first entity at the position that the listener accepts, or null, so the map's
     * order decides ties.
     */
    private MovinEntity findSpaceEntity(FloorPosition position, MovinSpaceDetectorListener spaceDetectorListener) {
        List<MovinEntity> fromEntities = map.getEntitiesInShape(position.position, position.floor);
        for (MovinEntity entity : fromEntities) {
            if (spaceDetectorListener.isValidSpace(entity))
                return entity;
        }
        return null;
    }

    /**
     * Considers only the nodes inside the space's geometry on its floor and picks the one closest
     * in planar distance. With no space, or no nodes in it, it falls back to the map's nearest
     * node.
     */
    private MovinNavigationNode findNavigationNode(FloorPosition position, MovinEntity space) {
        List<MovinNavigationNode> fromNodes = null;
        if (space != null) {
            fromNodes = map.getNavigationNodesInShape(space.getGeometry(), space.getFloor());
        }
        if (fromNodes == null || fromNodes.isEmpty()) {
            return map.getNearestNavigationNode(position);
        } else {
            MovinNavigationNode nearestNode = null;
            double minDist = 0.0;
            for (MovinNavigationNode node : fromNodes) {
                double dist = position.position.distanceToPoint(node.getPosition().position);
                if (nearestNode == null || dist < minDist) {
                    nearestNode = node;
                    minDist = dist;
                }
            }
            return nearestNode;
        }
    }

    /**
     * Example: a parent at distance 30 and a step of 10 across one floor give 30 + 10 + 25 = 65.
     * The estimate adds the straight-line distance to the target, which ignores floors.
     */
    private static NavigationEdge buildEdge(NavigationEdge parent, MovinNavigationNode next, MovinNavigationNode to) {
        double pathLength = parent.getNode().getPosition().position.distanceToPoint(next.getPosition().position);
        if (parent.getNode().getPosition().floor != next.getPosition().floor) {
            pathLength += 25.0 * Math.abs(
                    parent.getNode().getPosition().floor - next.getPosition().floor);
        }

        double distance = parent.getDistance() + pathLength;
        double heuristic = distance + next.getPosition().position.distanceToPoint(to.getPosition().position);

        return new NavigationEdge(next, parent, distance, heuristic, distance);
    }

    /**
     * The path must be non-empty. The first node is replaced by the projection of from onto the
     * first segment, and the last node by the projection of to onto the last segment, but only
     * when that segment stays on one floor. Example: [N0, N1, N2] becomes [from, proj(from,
     * N0–N1), N1, proj(to, N1–N2), to], and a single node [N0] becomes [from, N0, N0, to].
     */
    private static List<FloorPosition> addEndpoints(List<FloorPosition> path, FloorPosition from, FloorPosition to) {
        FloorPosition next = path.get(0);
        FloorPosition prev = path.get(path.size() - 1);

        FloorPosition exactFrom = path.get(0);
        FloorPosition beforeExactFrom = (path.size() >= 2 ? path.get(1) : null);

        if (beforeExactFrom != null && exactFrom.floor == beforeExactFrom.floor) {
            next = new FloorPosition(exactFrom.floor, projectOntoSegment(
                    from.position,
                    exactFrom.position,
                    beforeExactFrom.position));
        }

        FloorPosition exactTo = path.get(path.size() - 1);
        FloorPosition beforeExactTo = (path.size() >= 2 ? path.get(path.size() - 2) : null);

        if (beforeExactTo != null && exactTo.floor == beforeExactTo.floor) {
            prev = new FloorPosition(exactTo.floor, projectOntoSegment(
                    to.position,
                    beforeExactTo.position,
                    exactTo.position));
        }

        List<FloorPosition> finalPath = new ArrayList<>();
        finalPath.add(from);
        finalPath.add(next);
        for (int i = 1; i < path.size() - 1; i++) {
            finalPath.add(path.get(i));
        }
        finalPath.add(prev);
        finalPath.add(to);
        return finalPath;
    }

    /**
     * Splits the path into one line string per run of consecutive points on the same floor, then
     * counts the valid spaces the map returns for each line. An entity returned for two runs
     * counts twice. Example: floors 0, 0, 1 give a two-point line on floor 0 and a one-point line
     * on floor 1.
     */
    private boolean passesFewSpaces(List<FloorPosition> path, MovinSpaceDetectorListener spaceDetectorListener) {
        List<Pair<GeoShape, Float>> inShapes = new ArrayList<>();

        Pair<List<GeoLatLng>, Float> pair = null;
        for (FloorPosition position : path) {
            if (pair == null || pair.second != position.floor) {
                if (pair != null) {
                    inShapes.add(new Pair<GeoShape, Float>(new GeoLineString(pair.first), pair.second));
                }
                pair = new Pair<List<GeoLatLng>, Float>(new ArrayList<GeoLatLng>(), position.floor);
            }
            pair.first.add(position.position);
        }
        if (pair != null) {
            inShapes.add(new Pair<GeoShape, Float>(new GeoLineString(pair.first), pair.second));
        }

        List<MovinEntity> fromEntities = new ArrayList<>();
        for (Pair<GeoShape, Float> inShape : inShapes) {
            fromEntities.addAll(map.getEntitiesInShape(inShape.first, inShape.second));
        }
        int spaces = 0;
        for (MovinEntity entity : fromEntities) {
            if (spaceDetectorListener.isValidSpace(entity))
                spaces++;
        }
        return spaces <= 2;
    }


    /**
     * Uses the spaces supplied by the caller. Returns null when the heap empties without reaching
     * the end within maxDistance.
     */
    public CustomRoute tryGetRoute(FloorPosition from, MovinEntity fromSpace,
                                   FloorPosition to, MovinEntity toSpace, double maxDistance) {

        MovinNavigationNode start = findNavigationNode(from, fromSpace);
        MovinNavigationNode end = findNavigationNode(to, toSpace);

        List<FloorPosition> bestPath = new ArrayList<>();

        PriorityQueue<NavigationEdge> heap = new PriorityQueue<>(1, heuristicComparator);
        heap.add(new NavigationEdge(start, null, 0.0, 0.0, 0.0));
        // Nodes are marked visited by id when popped, so a node can be in the heap more than once.
        // The lowest estimate is expanded first.
        HashSet<String> visited = new HashSet<>();
        while (!heap.isEmpty()) {
            NavigationEdge e = heap.remove();

            // The end node is matched by reference.
            if (e.getNode() == end) {
                NavigationEdge e2 = e;
                while (e2 != null) {
                    bestPath.add(0, e2.getNode().getPosition());
                    e2 = e2.getPrevious();
                }
                break;
            }

            visited.add(e.getNode().getId());

            for (MovinNavigationNode next : e.getNode().getNeighbors()) {
                if (!visited.contains(next.getId())) {
                    NavigationEdge a = buildEdge(e, next, end);
                    // The estimate leaves out floor penalties for the remaining stretch, so it can
                    // stay under maxDistance while the true length exceeds it.
                    if (a.getHeuristic() <= maxDistance) {
                        heap.add(a);
                    }
                }
            }
        }
        if (bestPath.isEmpty()) {
            return null;
        }

        List<FloorPosition> path = addEndpoints(bestPath, from, to);

        double length = pathLength(path);

        // The length includes the added endpoint segments.
        return new CustomRoute(path, length);
    }

    /**
     * Finds a route between two FloorPositions, preferring one that passes at most two valid
     * spaces, otherwise the shortest of the routes found. If the start or end points are not on a
     * navigation node, the nearest navigation node is used.
     */
    public CustomRoute tryGetShortestRoute(FloorPosition from, FloorPosition to, double maxDistance, MovinSpaceDetectorListener spaceDetectorListener) {

        // Used only for the timing log.
        long time = System.currentTimeMillis();

        MovinEntity fromSpace = findSpaceEntity(from, spaceDetectorListener);
        MovinEntity toSpace = findSpaceEntity(to, spaceDetectorListener);

        MovinNavigationNode start = findNavigationNode(from, fromSpace);
        MovinNavigationNode end = findNavigationNode(to, toSpace);

        logger.debug("ToNode has {} edges", end.getNeighbors().size());

        List<List<FloorPosition>> paths = new ArrayList<>();

        PriorityQueue<NavigationEdge> heap = new PriorityQueue<>(1, heuristicComparator);
        heap.add(new NavigationEdge(start, null, 0.0, 0.0, 0.0));
        HashSet<String> visited = new HashSet<>();

        while (!heap.isEmpty()) {
            NavigationEdge e = heap.remove();
            // The end node is never marked visited, so the search keeps running and can reach it
            // again through other last steps.
            if (e.getNode() == end) {
                List<FloorPosition> path = new ArrayList<>();
                NavigationEdge e2 = e;
                while (e2 != null) {
                    path.add(0, e2.getNode().getPosition());
                    e2 = e2.getPrevious();
                }

                if (passesFewSpaces(path, spaceDetectorListener)) {
                    path = addEndpoints(path, from, to);

                    // An adjacent route reports a distance of 0 instead of its length.
                    return new CustomRoute(path, 0, true);
                }

                paths.add(path);

                // Stops once as many paths as the end node has neighbors have been collected.
                if (paths.size() >= end.getNeighbors().size()) {
                    break;
                }
                continue;
            }
            visited.add(e.getNode().getId());

            for (MovinNavigationNode next : e.getNode().getNeighbors()) {

                if (!visited.contains(next.getId())) {
                    NavigationEdge a = buildEdge(e, next, end);
                    if (a.getHeuristic() <= maxDistance) {
                        heap.add(a);
                    }
                }
            }
        }

        if (paths.isEmpty()) {
            return null;
        }

        logger.debug("Calculated {} paths in {} time", paths.size(), System.currentTimeMillis() - time);
        List<FloorPosition> bestPath = null;
        double bestLength = 0;
        for (List<FloorPosition> p : paths) {
            // Lengths are measured after the endpoints are added. Ties keep the earlier path, so
            // lengths 120, 95, 95 select the second.
            List<FloorPosition> path = addEndpoints(p, from, to);
            double length = pathLength(path);

            if (passesFewSpaces(p, spaceDetectorListener)) {
                return new CustomRoute(path, 0, true);
            }

            if (bestPath == null || length < bestLength) {
                bestPath = path;
                bestLength = length;
            }
        }

        // Falls back to the shortest collected path, which is non-adjacent and carries its real
        // length.
        return new CustomRoute(bestPath, bestLength);
    }


}
