/*
 * Applies the weights set in entity properties over another encapsulator's modifier. When all
 * three weights are set they are used directly. Otherwise the wrapped encapsulator, or the default
 * one when nothing is wrapped, supplies the unset values. For example, with only a base of 5 set
 * over an elevator, the result is start 12, base 5 and factor 0.
 */
package com.dalrovex.routing.encapsulators;

import com.dalrovex.maps.MovinNavigationNode;
import com.dalrovex.routing.NavigationCostModifier;

public class NavigationOverrideEncapsulator extends NavigationEncapsulator {
    private NavigationEncapsulator wrapped;
    private Double startCostOverride;
    private Double baseCostOverride;
    private Double costFactorOverride;

    public NavigationOverrideEncapsulator(NavigationEncapsulator wrapped, Double startCostOverride, Double baseCostOverride, Double costFactorOverride) {
        // The override is always built with accessibility mode off, while the wrapped encapsulator
        // keeps its own flag.
        super(false);
        this.wrapped = wrapped;
        this.startCostOverride = startCostOverride;
        this.baseCostOverride = baseCostOverride;
        this.costFactorOverride = costFactorOverride;
    }

    @Override
    public NavigationCostModifier getCostModifier(MovinNavigationNode node1, MovinNavigationNode node2) {
        if (startCostOverride != null && baseCostOverride != null && costFactorOverride != null) {
            return new NavigationCostModifier(startCostOverride, baseCostOverride, costFactorOverride);
        }

        NavigationEncapsulator base = wrapped != null ? wrapped : new NavigationDefaultEncapsulator(false);

        NavigationCostModifier baseModifier = base.getCostModifier(node1, node2);

        return new NavigationCostModifier(startCostOverride != null ? startCostOverride : baseModifier.startCost,
                baseCostOverride != null ? baseCostOverride : baseModifier.baseCost,
                costFactorOverride != null ? costFactorOverride : baseModifier.costFactor);
    }
}
