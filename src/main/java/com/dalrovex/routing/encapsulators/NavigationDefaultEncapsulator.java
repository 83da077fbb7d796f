/*
 * Supplies a constant modifier of start 0, base 0 and factor 1, which computeEdgeCost starts from
 * and which an override falls back on when it wraps nothing.
 */
package com.dalrovex.routing.encapsulators;

import com.dalrovex.maps.MovinNavigationNode;
import com.dalrovex.routing.NavigationCostModifier;

public class NavigationDefaultEncapsulator extends NavigationEncapsulator {
    public NavigationDefaultEncapsulator(boolean accessibilityMode) {
        super(accessibilityMode);
    }

    @Override
    public NavigationCostModifier getCostModifier(MovinNavigationNode node1, MovinNavigationNode node2) {
        return new NavigationCostModifier(0, 0, 1);
    }
}
