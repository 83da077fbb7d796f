package com.dalrovex.routing;

import com.dalrovex.maps.MovinNavigationNode;

/**
 * A search step that links back to its predecessor. Following getPrevious until it returns null
 * walks the path back to the start node.
 */
public class NavigationEdge {
    private MovinNavigationNode node;
    private NavigationEdge prev;
    private double distance; // The distance traversed from the starting location to this node.
    private double heuristic; // The estimated distance from this node to the goal.
    private double cost; // The cost to traverse this edges.
    public NavigationEdge(MovinNavigationNode n, NavigationEdge p, double d, double h, double c) {
        node = n;
        prev = p;
        distance = d;
        heuristic = h;
        cost = c;
    }

    public double getCost() {
        return cost;
    }

    public double getDistance() {
        return distance;
    }

    public double getHeuristic() {
        return heuristic;
    }

    public MovinNavigationNode getNode() {
        return node;
    }

    public NavigationEdge getPrevious() {
        return prev;
    }

    @Override
    public String toString() {
        return "Node: " + node.toString() + " distance: " + distance + " heuristic: " + heuristic + " cost: " + cost;
    }
}
