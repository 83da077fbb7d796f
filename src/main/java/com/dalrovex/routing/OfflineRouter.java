/*
 * Finds routes over the map's navigation-node graph with an A*-style search whose edge costs
 * depend on the stairs, elevators and weight overrides found at each node. routeWaypoints runs on
 * the shared thread pool. It snaps each consecutive waypoint pair to its nearest nodes, runs
 * findRoute for each leg, joins the legs, then enriches the route and reports it once through the
 * callback. findRoute prices every edge through computeEdgeCost, which gets the encapsulators at
 * both ends from getEncapsulators. initialize downloads map data and, only when that succeeds, the
 * navigation nodes.
 */
package com.dalrovex.routing;

import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinEntity;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.MovinNavigationNode;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.routing.encapsulators.NavigationDefaultEncapsulator;
import com.dalrovex.routing.encapsulators.NavigationElevatorEncapsulator;
import com.dalrovex.routing.encapsulators.NavigationEncapsulator;
import com.dalrovex.routing.encapsulators.NavigationOverrideEncapsulator;
import com.dalrovex.routing.encapsulators.NavigationStairsEncapsulator;
import com.dalrovex.utils.ThreadPoolHelper;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;

import org.json.JSONObject;

public class OfflineRouter extends BaseRouter {
    private static final Logger logger = LoggerFactory.getLogger(OfflineRouter.class);

    private MovinMap map;
    private RouteEnricher routeEnricher;

    public OfflineRouter(MovinMap map) {
        this.map = map;
        this.routeEnricher = new RouteEnricher(map);
    }

    /**
     * Returns the weighted cost of going from node1 to node2. The default modifier is applied
     * first, but the first encapsulator at node2 replaces that result outright, and later ones
     * replace it only when larger. So the result is the default cost when node2 has no
     * encapsulator, and otherwise the highest cost among node2's encapsulators. node1 only sets
     * the direction flag: stairs at both ends give modifyingFromOneToTwo false, and stairs only at
     * node2 give true.
     */
    private double computeEdgeCost(double actualDistance, MovinNavigationNode node1, MovinNavigationNode node2, boolean accessibilityMode) {
        List<NavigationEncapsulator> encapsulators1 = getEncapsulators(node1, accessibilityMode);
        List<NavigationEncapsulator> encapsulators2 = getEncapsulators(node2, accessibilityMode);
        // Only classes are kept, so any override at node1 matches any override at node2, whatever
        // each one wraps.
        List<Class> encapsulators1Classes = new ArrayList<>();
        for (NavigationEncapsulator e : encapsulators1) {
            encapsulators1Classes.add(e.getClass());
        }

        double cost = actualDistance;
        NavigationEncapsulator current = null;

        current = new NavigationDefaultEncapsulator(accessibilityMode);
        cost = applyCostModifier(cost, current, encapsulators1Classes, node1, node2);

        for (NavigationEncapsulator second : encapsulators2) {
            if (current instanceof NavigationDefaultEncapsulator) {
                cost = applyCostModifier(actualDistance, second, encapsulators1Classes, node1, node2);
                current = second;
                continue;
            }
            double newCost = applyCostModifier(actualDistance, second, encapsulators1Classes, node1, node2);
            if (newCost > cost) {
                cost = newCost;
                current = second;
            }
        }

        return cost;
    }

    /**
     * The flag passed to modifyCost is true only when none of node1's encapsulator classes matches
     * current, that is, when the feature is at node2 but not at node1.
     */
    private static double applyCostModifier(double actualDistance, NavigationEncapsulator current, List<Class> encapsulators1Classes, MovinNavigationNode node1, MovinNavigationNode node2) {
        boolean modifyingFromOneToTwo = true;
        for (Class c : encapsulators1Classes) {
            if (c.isInstance(current)) {
                modifyingFromOneToTwo = false;
                break;
            }
        }

        NavigationCostModifier costModifier = current.getCostModifier(node1, node2);

        return costModifier.modifyCost(actualDistance, modifyingFromOneToTwo);
    }

    /**
     * Builds one encapsulator for each entity whose shape holds the node's position on its floor,
     * if that entity is stairs or an elevator (base type compared ignoring case) or sets a
     * navigation weight property. Other entities add nothing, and an empty list leaves
     * computeEdgeCost on the default modifier.
     */
    private List<NavigationEncapsulator> getEncapsulators(MovinNavigationNode node, boolean accessibilityMode) {
        List<MovinEntity> entities = map.getEntitiesInShape(node.getPosition().position, node.getPosition().floor);
        List<NavigationEncapsulator> encapsulators = new ArrayList<>();

        for (MovinEntity entity : entities) {
            NavigationEncapsulator encapsulator = null;
            if (entity.getSubType().getBaseType().equalsIgnoreCase("Stairs")) {
                encapsulator = new NavigationStairsEncapsulator(accessibilityMode);
            }
            if (entity.getSubType().getBaseType().equalsIgnoreCase("Elevator")) {
                encapsulator = new NavigationElevatorEncapsulator(accessibilityMode);
            }

            JSONObject properties = entity.getSubType().getProperties();

            // Each weight is null when its property is absent, so the override replaces only the
            // values that are set.
            Double startWeightOverride = properties.has("startNavigationWeight") ? properties.optDouble("startNavigationWeight") : null;
            Double baseWeightOverride = properties.has("baseNavigationWeight") ? properties.optDouble("baseNavigationWeight") : null;
            Double weightFactorOverride = properties.has("navigationWeightFactor") ? properties.optDouble("navigationWeightFactor") : null;

            boolean overrideExists = startWeightOverride != null || baseWeightOverride != null || weightFactorOverride != null;
            // In accessibility mode stairs keep their penalty even when properties set weights.
            // Other entities take the override, including those with no base encapsulator, where
            // wrapped is then null.
            if (overrideExists && (!accessibilityMode || !(encapsulator instanceof NavigationStairsEncapsulator))) {
                encapsulator = new NavigationOverrideEncapsulator(encapsulator, startWeightOverride, baseWeightOverride, weightFactorOverride);
            }

            if (encapsulator != null) {
                encapsulators.add(encapsulator);
            }
        }

        return encapsulators;
    }

    /**
     * Returns at once, and both the work and the callback run on a pool thread. An exception from
     * a node lookup or a leg search is passed as onGetData(null, e) and drops the whole route.
     * With fewer than two waypoints the loop never runs, and an empty route of length 0 is
     * enriched and returned.
     */
    @Override
    final void routeWaypoints(final List<FloorPosition> waypoints, final List<String> responseTypeFields, final boolean accessibilityMode, final Object tag, final GetDataListener<MovinRoute> callback) {
        ThreadPoolHelper.threadPool.execute(new Runnable() {
            @Override
            public final void run() {
                MovinRoute route = null;
                try {
                    List<FloorPosition> path = new ArrayList<>();
                    double routeLength = 0;

                    for (int i = 1; i < waypoints.size(); ++i) {
                        MovinNavigationNode start = map.getNearestNavigationNode(waypoints.get(i - 1));
                        MovinNavigationNode end = map.getNearestNavigationNode(waypoints.get(i));
                        if (start == null || end == null) {
                            throw new Exception("Cannot find node for waypoint.");
                        }
                        MovinRoute subroute = findRoute(start, end, accessibilityMode);

                        if (i != 1) {
                            // Skip the first node because it is equal to the end node from the previous iteration.
                            subroute.getPath().remove(0);
                        }
                        path.addAll(subroute.getPath());
                        // Sums the legs' walked distances, not their weighted costs.
                        routeLength += subroute.getDistance();
                    }
                    route = new MovinRoute(path, routeLength, new ArrayList<>());
                    route.tag = tag;
                } catch (Exception e) {
                    callback.onGetData(null, e);
                    return;
                }
                route = routeEnricher.enrich(route, responseTypeFields);
                callback.onGetData(route, null);
            }
        });
    }

    /**
     * Queued edges are ordered by heuristic: the weighted cost so far plus the straight-line
     * distance from that edge's node to end. Each edge also records its predecessor and the walked
     * distance, summed from actual edge lengths. The goal is tested when an edge is removed, not
     * when it is queued. So when start is end, the path is that single node with length 0.
     */
    public MovinRoute findRoute(MovinNavigationNode start, MovinNavigationNode end, boolean accessibilityMode) {
        List<FloorPosition> path = new ArrayList<>();
        double length = 0;

        PriorityQueue<NavigationEdge> edgeQueue = new PriorityQueue(1, new Comparator<NavigationEdge>() {
            @Override
            public final int compare(NavigationEdge lhs, NavigationEdge rhs) {
                if (lhs.getHeuristic() == rhs.getHeuristic()) {
                    return 0;
                } else if (lhs.getHeuristic() > rhs.getHeuristic()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        edgeQueue.add(new NavigationEdge(start, null, 0, 0, 0));

        // Holds the ids of expanded nodes, so a node can be queued several times through different
        // parents before it is expanded.
        HashSet<Object> foundNodes = new HashSet<>();

        // Stays null when the end node cannot be reached
        NavigationEdge currentEdge = null;

        while (!edgeQueue.isEmpty()) {
            NavigationEdge edge = edgeQueue.remove();

            // Compares node objects by reference, whereas expanded nodes are tracked by id.
            if (edge.getNode() == end) {
                currentEdge = edge;
                break;
            }

            foundNodes.add(edge.getNode().getId());
            for (MovinNavigationNode neighbor : edge.getNode().getNeighbors()) {
                if (!foundNodes.contains(neighbor.getId())) {
                    double actualEdgeLength = edge.getNode().getPosition().position.distanceToPoint(neighbor.getPosition().position);
                    double cost = edge.getCost() + computeEdgeCost(actualEdgeLength, edge.getNode(), neighbor, accessibilityMode);
                    // Example: a cost so far of 10 plus an edge cost of 4 gives a cost of 14, and
                    // a neighbor 6 from end in a straight line then gets a heuristic of 20.
                    double heuristic = cost + neighbor.getPosition().position.distanceToPoint(end.getPosition().position);

                    edgeQueue.add(new NavigationEdge(neighbor, edge, edge.getDistance() + actualEdgeLength, heuristic, cost));
                }
            }
        }

        // Walked distance of the end edge: for a path A, B, C with edge lengths 3 and 4, this is
        // 7.
        length = currentEdge != null ? currentEdge.getDistance() : 0;

        if (currentEdge != null) {
            logger.info("Route heuristic cost: {}", currentEdge.getHeuristic());
        }

        // Walk back from the end edge to build the path from start to end
        for (NavigationEdge prevEdge = currentEdge;
             prevEdge != null;
             prevEdge = prevEdge.getPrevious()) {
            path.add(0, prevEdge.getNode().getPosition());
        }

        return new MovinRoute(path, length, new ArrayList<>());
    }

    public MovinMap getMap() {
        return map;
    }

    /**
     * The listener gets exactly one call: (false, e) when the map data download fails, and
     * otherwise the result of the navigation node download.
     */
    public void initialize(final SuccessListener listener) {
        map.downloadMapData(new SuccessListener() {
            @Override
            public final void onResult(boolean success, Exception e) {
                if (!success) {
                    listener.onResult(false, e);
                    return;
                }
                map.downloadNavigationNodes(new SuccessListener() {
                    @Override
                    public final void onResult(boolean success, Exception e) {
                        listener.onResult(success, e);
                    }
                });
            }
        });
    }
}
