/*
 * Turns a distance into a cost of baseCost plus distance times costFactor, adding startCost only
 * for the first one.
 */
package com.dalrovex.routing;

public class NavigationCostModifier {
    public double startCost;
    public double baseCost;
    public double costFactor;

    public NavigationCostModifier(double startCost, double baseCost, double costFactor) {
        this.startCost = startCost;
        this.baseCost = baseCost;
        this.costFactor = costFactor;
    }

    public double modifyCost(double distance, boolean first) {
        // With costs 5, 2, 1.5 and distance 10, first gives 22, otherwise 17.
        return (first ? startCost : 0.0) + baseCost + distance * costFactor;
    }
}
