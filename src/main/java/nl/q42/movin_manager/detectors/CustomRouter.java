/*
 * Finds a walking route between two floor positions over the map's navigation nodes, using a
 * best-first search ordered by cost plus straight-line distance to the target, where each floor
 * changed adds 25 to the cost. tryGetShortestRoute resolves each position to a valid space and a
 * navigation node, expands edges whose heuristic stays within maxDistance, and collects the
 * finished node paths. A path whose per-floor lines hit at most two valid spaces is returned at
 * once as adjacent, with distance zero. Otherwise the shortest trimmed path wins. Trimmed paths
 * begin at the start position and end at the end position.
 */
package nl.q42.movin_manager.detectors;

import android.util.Pair;

import com.dalrovex.geojson.GeoLatLng;
import com.dalrovex.geojson.GeoLineString;
import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.MovinEntity;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.MovinNavigationNode;
import com.dalrovex.positioning.MovinSpaceDetectorListener;
import com.dalrovex.routing.NavigationEdge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

public class CustomRouter {
  private MovinMap map;
  /**
   * Orders edges by ascending heuristic, so the PriorityQueue removes the most promising edge
   * first; equal heuristics compare as 0.
   */
  private Comparator<NavigationEdge> comparator = new Comparator<NavigationEdge>() {
    @Override
    public int compare(NavigationEdge x, NavigationEdge y) {
      if (x.getHeuristic() == y.getHeuristic()) {
        return 0;
      } else {
        return (x.getHeuristic() > y.getHeuristic()) ? +1 : -1;
      }
    }
  };

  CustomRouter(MovinMap map) {
    this.map = map;
  }

  /**
   * Sums the planar distance between consecutive points plus 25 for each floor of difference; e.g.
   * two points on floors 0 and 2 add 50 on top of their horizontal distance. Lists with fewer than
   * two points give 0.
   */
  private double calculateDistance(List path) {
    double distance = 0;

    for (int i = 1; i < path.size(); i++) {
      FloorPosition prev = (FloorPosition) path.get(i - 1);
      FloorPosition next = (FloorPosition) path.get(i);

      distance += prev.position.distanceToPoint(next.position);
      if (prev.floor != next.floor) {
        distance += 25d * Math.abs(prev.floor - next.floor);
      }
    }

    return distance;
  }

  /**
   * Splits the points into consecutive runs on the same floor and returns one (line string, floor)
   * pair per run, in order; floors 1,1,2,1 give three pairs. An empty list gives an empty result.
   */
  private List createRouteLines(List points) {
    List result = new ArrayList();
    Pair<List<GeoLatLng>, Float> current = null;

    for (Iterator iterator = points.iterator(); iterator.hasNext(); ) {
      FloorPosition p = (FloorPosition) iterator.next();
      if (current == null || current.second != p.floor) {
        if (current != null) {
          result.add(new Pair(new GeoLineString(current.first), current.second));
        }

        current = new Pair(new ArrayList(), p.floor);
      }

      ((List) current.first).add(p.position);
    }

    // Flushes the last run, which the loop only adds when the floor changes.
    if (current != null) {
      result.add(new Pair(new GeoLineString(current.first), current.second));
    }

    return result;
  }

  /**
   * Builds the edge that reaches next from prev. Its cost is prev's accumulated distance plus the
   * step distance plus 25 per floor changed. Its heuristic adds the straight-line distance from
   * next to the target, which ignores floors. The cost is passed as both the third and the last
   * constructor argument.
   */
  private NavigationEdge getEdge(
      NavigationEdge prev, MovinNavigationNode next, MovinNavigationNode to) {
    double distance = prev.getNode().getPosition().position.distanceToPoint(next.getPosition().position);
    if (prev.getNode().getPosition().floor != next.getPosition().floor) {
      distance += 25d * Math.abs(prev.getNode().getPosition().floor - next.getPosition().floor);
    }
    distance += prev.getDistance();

    double heuristicDistance = distance + next.getPosition().position.distanceToPoint(to.getPosition().position);

    return new NavigationEdge(next, prev, distance, heuristicDistance, distance);
  }

  /**
   * Returns the first entity containing the position on its floor that the listener accepts as a
   * space, or null when none does.
   */
  private MovinEntity getEntity(FloorPosition position, MovinSpaceDetectorListener listener) {
    List entities = map.getEntitiesInShape(position.position, position.floor);

    for (Iterator iterator = entities.iterator(); iterator.hasNext(); ) {
      MovinEntity x = (MovinEntity) iterator.next();
      if (listener.isValidSpace(x)) {
        return x;
      }
    }

    return null;
  }

  private MovinNavigationNode getNode(FloorPosition position, MovinEntity entity) {
    // Without a valid space, fall back to the nearest navigation node
    List nodes = entity != null
            ? map.getNavigationNodesInShape(entity.getGeometry(), entity.getFloor())
            : null;
    MovinNavigationNode nearestNode = null;
    // Linear scan that keeps only a strictly nearer node, so on a tie the node found first stays.
    if (nodes != null && !nodes.isEmpty()) {
      double nearestDistance = 0.0D;

      for (Object node : nodes) {
        double distance =
            position.position.distanceToPoint(((MovinNavigationNode) node).getPosition().position);
        if (nearestNode == null || distance < nearestDistance) {
          nearestNode = (MovinNavigationNode) node;
          nearestDistance = distance;
        }
      }
    } else {
      nearestNode = map.getNearestNavigationNode(position);
    }

    return nearestNode;
  }

  /**
   * Attaches start and end to a node path. The result is start, then start projected onto the
   * first segment, then the inner nodes, then end projected onto the last segment, then end. A
   * projection is used only when that segment stays on one floor; otherwise the raw node is kept.
   * A path of two or more nodes yields n+2 points, and a single node appears twice.
   */
  private List getTrimmedPath(List path, FloorPosition start, FloorPosition end) {
    FloorPosition nextOnStart = (FloorPosition) path.get(0);
    FloorPosition nextOnEnd = (FloorPosition) path.get(path.size() - 1);

    FloorPosition nextCanStart = (FloorPosition) path.get(0);
    FloorPosition nextStart = path.size() >= 2 ? (FloorPosition) path.get(1) : null;
    if (nextStart != null && nextCanStart.floor == nextStart.floor) {
      nextOnStart =
          new FloorPosition(
              nextCanStart.floor,
              this.snap(start.position, nextCanStart.position, nextStart.position));
    }

    FloorPosition nextCanEnd = (FloorPosition) path.get(path.size() - 1);
    FloorPosition nextEnd =
        path.size() >= 2 ? (FloorPosition) path.get(path.size() - 2) : null;
    if (nextEnd != null && nextCanEnd.floor == nextEnd.floor) {
      nextOnEnd =
          new FloorPosition(
              nextCanEnd.floor,
              this.snap(end.position, nextEnd.position, nextCanEnd.position));
    }

    ArrayList result = new ArrayList();
    result.add(start);
    result.add(nextOnStart);

    // Copies only the inner nodes, since the first and last were replaced above.
    for (int i = 1; i < path.size() - 1; ++i) {
      result.add((FloorPosition) path.get(i));
    }

    result.add(nextOnEnd);
    result.add(end);
    return result;
  }

  /**
   * Counts how many entities crossed by the path's per-floor lines the listener accepts as spaces.
   * A space crossed by two runs counts twice. Two or fewer hits mark the path as adjacent.
   */
  private boolean isAdjacent(List path, MovinSpaceDetectorListener listener) {
    List lines = createRouteLines(path);
    List entities = new ArrayList();
    Iterator iterator = ((List<?>) lines).iterator();

    while (iterator.hasNext()) {
      Pair<GeoLineString, Float> x = (Pair<GeoLineString, Float>) iterator.next();
      entities.addAll(this.map.getEntitiesInShape(x.first, x.second));
    }

    int count = 0;
    iterator = entities.iterator();

    while (iterator.hasNext()) {
      MovinEntity x = (MovinEntity) iterator.next();
      if (listener.isValidSpace(x)) {
        ++count;
      }
    }

    return count <= 2;
  }

  // Projects p onto the segment from v to w
  private GeoLatLng snap(GeoLatLng p, GeoLatLng v, GeoLatLng w) {
    // t is the projection factor along v to w, clamped to [0,1] so the result stays on the
    // segment. E.g. v=(0,0), w=(0,2), p=(1,3) gives l2=4 and t=6/4=1.5, which clamps to 1 and
    // returns w.
    double l2 = (v.lat - w.lat) * (v.lat - w.lat) + (v.lng - w.lng) * (v.lng - w.lng);
    double t = ((p.lat - v.lat) * (w.lat - v.lat) + (p.lng - v.lng) * (w.lng - v.lng)) / l2;
    t = Math.max(0.0D, Math.min(1.0D, t));
    return new GeoLatLng(v.lat + t * (w.lat - v.lat), v.lng + t * (w.lng - v.lng));
  }

  /**
   * Returns null when no path to the end node is found. Edges whose heuristic exceeds maxDistance
   * are never queued, so maxDistance bounds the search.
   */
  public CustomRoute tryGetShortestRoute(
      FloorPosition start,
      FloorPosition end,
      double maxDistance,
      MovinSpaceDetectorListener listener) {
    System.currentTimeMillis();
    MovinEntity startEntity = this.getEntity(start, listener);
    MovinEntity endEntity = this.getEntity(end, listener);
    MovinNavigationNode startNode = getNode(start, startEntity);
    MovinNavigationNode endNode = getNode(end, endEntity);
    List paths = new ArrayList();
    PriorityQueue queue = new PriorityQueue(1, this.comparator);
    // The start edge has no predecessor and zero cost.
    queue.add(new NavigationEdge(startNode, null, 0.0D, 0.0D, 0.0D));
    // Holds node ids. A node is closed when it is expanded, not when it is queued, so it can be
    // queued again through other predecessors.
    HashSet closed = new HashSet();

    while (!queue.isEmpty()) {
      NavigationEdge current = (NavigationEdge) queue.remove();

      List path;
      NavigationEdge next;
      double distance;
      // The end node is never expanded or closed, so each edge that reaches it yields one more
      // candidate path.
      if (current.getNode() == endNode) {
        path = new ArrayList();

        // Walks the predecessor chain back to the start, inserting at the front so the path runs
        // from start to end.
        for (next = current; next != null; next = next.getPrevious()) {
          path.add(0, next.getNode().getPosition());
        }

        if (this.isAdjacent(path, listener)) {
          return new CustomRoute(this.getTrimmedPath(path, start, end), 0.0D, true);
        }

        paths.add(path);
        // Stops after as many candidates as the end node has neighbours; e.g. 3 neighbours allow
        // at most 3 paths, and with zero neighbours the first path ends the search.
        if (paths.size() >= endNode.getNeighbors().size()) {
          break;
        }
      } else {
        closed.add(current.getNode().getId());

        for (Object neighbor : current.getNode().getNeighbors()) {
          MovinNavigationNode neighborNode = (MovinNavigationNode) neighbor;
          if (!closed.contains(neighborNode.getId())) {
            next = this.getEdge(current, neighborNode, endNode);
            distance = next.getHeuristic();
            if (distance <= maxDistance) {
              queue.add(next);
            }
          }
        }
      }
    }

    if (paths.isEmpty()) {
      return null;
    } else {
      List path = null;
      double pathDistance = 0.0D;
      Iterator iterator = paths.iterator();

      while (iterator.hasNext()) {
        List xpath = (List) iterator.next();
        // Adjacency is tested on the raw node path, while distance is measured on the trimmed path
        // that includes start and end.
        List rawPath = xpath;
        xpath = this.getTrimmedPath(xpath, start, end);
        double xpathDistance = this.calculateDistance(xpath);
        if (this.isAdjacent(rawPath, listener)) {
          return new CustomRoute(xpath, 0.0D, true);
        }

        // Keeps the strictly shortest trimmed path, so on a tie the earlier candidate stays.
        if (path == null || xpathDistance < pathDistance) {
          path = xpath;
          pathDistance = xpathDistance;
        }
      }

      return new CustomRoute(path, pathDistance);
    }
  }
}
