/*
 * Base type for navigation features at a node: each subclass maps a node pair to a cost modifier,
 * and subclasses can read the accessibility flag fixed at construction to vary it.
 */
package com.dalrovex.routing.encapsulators;

import com.dalrovex.maps.MovinNavigationNode;
import com.dalrovex.routing.NavigationCostModifier;

public abstract class NavigationEncapsulator {
    private boolean accessibilityMode;

    public NavigationEncapsulator(boolean accessibilityMode) {
        this.accessibilityMode = accessibilityMode;
    }

    public abstract NavigationCostModifier getCostModifier(MovinNavigationNode node1, MovinNavigationNode node2);

    public boolean isAccessibilityMode() {
        return accessibilityMode;
    }
}
