/*
 * Holds a route result: the path list, its distance and whether the route counts as adjacent. The
 * two-argument constructor leaves isAdjacent false.
 */
package nl.q42.movin_manager.detectors;

import java.util.List;

public class CustomRoute {

  private List path;
  private double distance;
  private boolean isAdjacent;

  CustomRoute(List path, double distance) {
    this.path = path;
    this.distance = distance;
  }

  public CustomRoute(List path, double distance, boolean isAdjacent) {
    this.path = path;
    this.distance = distance;
    this.isAdjacent = isAdjacent;
  }

  double getDistance() {
    return distance;
  }

  public List getPath() {
    return path;
  }

  public boolean isAdjacent() {
    return isAdjacent;
  }
}
