/*
 * Gives elevators a constant modifier of start 12, base 0 and factor 0 for every node pair,
 * whatever the accessibility mode or floors.
 */
package com.dalrovex.routing.encapsulators;

import com.dalrovex.maps.MovinNavigationNode;
import com.dalrovex.routing.NavigationCostModifier;

public class NavigationElevatorEncapsulator extends NavigationEncapsulator {
    public NavigationElevatorEncapsulator(boolean accessibilityMode) {
        super(accessibilityMode);
    }

    @Override
    public NavigationCostModifier getCostModifier(MovinNavigationNode node1, MovinNavigationNode node2) {
        return new NavigationCostModifier(12, 0, 0);
    }
}
