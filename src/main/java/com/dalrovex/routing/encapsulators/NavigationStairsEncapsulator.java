/*
 * Prices stairs: in accessibility mode start and base are both 100000, and otherwise base is 9 per
 * floor crossed. For example, stairs from floor 1 to floor 3 give start 0, base 18 and factor 1.
 */
package com.dalrovex.routing.encapsulators;

import com.dalrovex.maps.MovinNavigationNode;
import com.dalrovex.routing.NavigationCostModifier;

public class NavigationStairsEncapsulator extends NavigationEncapsulator {
    public NavigationStairsEncapsulator(boolean accessibilityMode) {
        super(accessibilityMode);
    }

    @Override
    public NavigationCostModifier getCostModifier(MovinNavigationNode node1, MovinNavigationNode node2) {
        if (isAccessibilityMode()) {
            return new NavigationCostModifier(100000, 100000, 1);
        } else {
            double floorDistance = Math.abs(node1.getPosition().floor - node2.getPosition().floor);
            return new NavigationCostModifier(0, 9 * floorDistance, 1);
        }
    }
}
