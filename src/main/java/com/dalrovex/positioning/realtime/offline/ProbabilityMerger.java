package com.dalrovex.positioning.realtime.offline;

import com.dalrovex.geojson.GeoLatLng;
import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.positioning.MovinPositioner;
import com.dalrovex.positioning.realtime.offline.database.PositioningDatabase;
import com.dalrovex.scanner.MovinBeaconScanner;
import com.dalrovex.utils.TimingProvider;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.TimerTask;

/**
 * Every second it searches the database grid on every floor for the most likely point. It reports
 * that point, or an unknown location.
 */
public class ProbabilityMerger extends MovinPositioner {

  private final static Logger logger = LoggerFactory.getLogger(ProbabilityMerger.class);
  private boolean unknownLocationNotified = false;
  private boolean merging = false;
  /**
   * Refinement passes search plus or minus 2 steps around the current best point.
   */
  private static int searchRadiusFactor = 2;
  /**
   * The last refinement pass uses a step of 1.
   */
  private static double minimumStep = 1;
  private long lastPositionTime;
  private double lastX;
  private double lastY;
  private boolean hasLastPosition;
  private CompositeProbabilityProvider<IProbabilityProvider> compositeProvider;
  private TimerTask positionTask;
  private PositioningDatabase database;

  public ProbabilityMerger(MovinMap map, MovinBeaconScanner scanner, PositioningDatabase database) {
    this.database = database;
    this.compositeProvider = new CompositeProbabilityProvider<IProbabilityProvider>((d1, d2) -> {
      return d1 * d2;
    });
    
    this.compositeProvider.addChild(new BluetoothProbabilityProvider(map, scanner, this.database));

    // The composite tree synchronizes on this merger, the same monitor the scan task holds. So
    // rebuilding children after a scan and computing a position never overlap.
    this.compositeProvider.setLock(this);
  }

  /*
   * Notifies the listeners once when no position has been found in the last 5 seconds
   */
  private void checkUnknownLocation() {
    // Send event if no position
    if (!unknownLocationNotified && TimingProvider.getInstance().getTime() - lastPositionTime > 5000) {
      // Reported once until a position resets the flag. Clearing hasLastPosition makes the next
      // search a full scan.
      callUnknownLocationEventListeners();
      hasLastPosition = false;
      unknownLocationNotified = true;
    }

  }

  /**
   * Searches the most likely position. Search starts very course and than gets finer down to a lower precision limit. The nearest area of the last position will closer searched.
   * Falls back to a full scan when no likely position is found.
   */
  private FloorPosition partialScan() {
    // Without a previous position there is nothing to search around.
    if (!hasLastPosition) {
      return fullScan();
    }

    // Establish where we are as good as we can in terms of probability
    double bestX = lastX;
    double bestY = lastY;
    double bestFloor = 0.0;
    double bestProbability = 0.0;
    boolean bestFound = false;

    for (double floor : database.getFloors()) {
      double bestXOnFloor = 0;
      double bestYOnFloor = 0;
      double bestProbabilityOnFloor = 0.0;
      boolean bestFoundOnFloor = false;

      // Passes use steps 8, 4, 2, 1. The first covers plus or minus 24 around the last position,
      // at most 6 x 6 points.
      for (double step = 8.0;
          // Stop at the minimum step size
          step >= minimumStep;
          // Halve the grid step to refine around the best position
          step /= 2.0) {

        double startX, startY, endX, endY;

        // Only search around the last position on the first rough search. Else, a small area around the best point.
        if (!bestFoundOnFloor) {
          double abs = 3 * step;

          // Search a square around the last position
          startX = Math.max(0, lastX - abs);
          startY = Math.max(0, lastY - abs);

          // Limited to the edge of the database in each direction
          endX = Math.min(database.getWidth(), lastX + abs);
          endY = Math.min(database.getHeight(), lastY + abs);
        } else {
          // Only search a certain number of steps around the most likely position. Search for the specified factor in each direction (north, south, east, west)
          startX = Math.max(0, bestXOnFloor - (searchRadiusFactor * step));
          startY = Math.max(0, bestYOnFloor - (searchRadiusFactor * step));
          endX = Math.min(database.getWidth(), bestXOnFloor + (searchRadiusFactor * step));
          endY = Math.min(database.getHeight(), bestYOnFloor + (searchRadiusFactor * step));
        }

        // Iterate through the square
        for (double x = startX; x < endX; x += step) {
          for (double y = startY; y < endY; y += step) {
            // Retrieve the probability at the provided coordinate
            double probability = compositeProvider.getProbability(x, y, floor);
            // The first sampled point is always taken, even at probability 0. Ties keep the
            // earlier point.
            if (!bestFoundOnFloor || probability > bestProbabilityOnFloor) {
              bestXOnFloor = x;
              bestProbabilityOnFloor = probability;
              bestYOnFloor = y;
              bestFoundOnFloor = true;
            }
          }
        }
      }

      // Ties between floors keep the floor that comes earlier in getFloors.
      if (!bestFound || bestProbabilityOnFloor > bestProbability) {
        bestProbability = bestProbabilityOnFloor;
        bestX = bestXOnFloor;
        bestY = bestYOnFloor;
        bestFloor = floor;
        bestFound = true;
      }
    }

    FloorPosition bestPosition = null;
    if (bestFound) {
      // Below 0.05 no position is taken here, and a full scan follows.
      if (bestProbability < 0.05) {
        // Position is too uncertain.
        if (bestProbability > 0) {
          logger.info("Returning a null position for the probability that the user is at this position is too low");
        }
      } else {
        logger.verbose("Partial scan: Calculated a position on floor {} with a probability of {}", bestFloor, bestProbability);

        // Update the last position
        GeoLatLng bestCoordinate = this.database.getCoordinate(bestX, bestY);
        lastX = bestX;
        lastY = bestY;
        hasLastPosition = true;
        bestPosition = new FloorPosition((float) bestFloor, bestCoordinate);
      }
    }

    if (bestPosition == null) {
      // The full scan may still return null.
      bestPosition = fullScan();
    }

    return bestPosition;
  }

  /**
   * Create the task that checks for a new position and sets a new timer to consider itself after a delay.
   */
  private TimerTask createScanTask() {
    return new TimerTask() {
      @Override
      public void run() {
        // Once started() reports false, or a newer task has replaced this one, this returns
        // without scheduling another run, ending the loop.
        if (!started() || positionTask != this) {
          return;
        }
        
        // Skips the run if a previous one is still merging.
        if (merging) {
          logger.debug("Merger is already merging, waiting for next time");
        } else {
          FloorPosition floorPosition;

          // Lock getProbability to the current state while scanning
          compositeProvider.lock();
          merging = true;

          // This read resets the Bluetooth flag, so each set of scan results yields at most one
          // position.
          if (!compositeProvider.hasNewProbabilities()) {
            logger.info("There are no new probabilities to base a new position on.");
            checkUnknownLocation();
          } else {
            synchronized (ProbabilityMerger.this) {
              floorPosition = partialScan();
            }

            if (floorPosition != null) {
              unknownLocationNotified = false;
              // Set only on success; the 5 second unknown-location check measures from here.
              lastPositionTime = TimingProvider.getInstance().getTime();

              callUpdatePositionEventListeners(floorPosition);
            } else {
              checkUnknownLocation();
            }
          }

          merging = false;
          compositeProvider.unlock();
        }
        
        // Initiate a new recurring task after a small delay that does the calculations again
        positionTask = createScanTask();
        TimingProvider.getInstance().setTimeout(1000, positionTask);
      }
    };
  }

  /**
   * Searches the whole venue for the most likely position. Search starts very course and than gets finer down to a lower precision limit.
   */
  private FloorPosition fullScan() {
    // Establish where we are as good as we can in terms of probability
    double bestX = 0.0;
    double bestY = 0.0;
    double bestFloor = 0.0;
    double bestProbability = 0.0;
    boolean bestFound = false;

    // Passes use steps 16, 8, 4, 2, 1. The first covers the whole surface, e.g. 160 x 80 gives 10
    // x 5 points.
    for (double floor : database.getFloors()) {
      double bestXOnFloor = 0.0;
      double bestYOnFloor = 0.0;
      double bestProbabilityOnFloor = 0.0;
      boolean bestFoundOnFloor = false;

      for (double step = 16.0;
          // Stop at the minimum step size
          step >= minimumStep;
          // Halve the grid step to refine around the best position
          step /= 2.0) {

        double startX, startY, endX, endY;

        // Only search the whole surface on the first rough search. Else, a small area around the best point.
        if (!bestFoundOnFloor) {
          startX = 0;
          startY = 0;

          // Search to the edge of the database in each direction
          endX = database.getWidth();
          endY = database.getHeight();
        } else {
          // Only search a certain number of steps around the most likely position. Search for the specified factor in each direction (north, south, east, west)
          startX = Math.max(0, bestXOnFloor - (searchRadiusFactor * step));
          startY = Math.max(0, bestYOnFloor - (searchRadiusFactor * step));
          endX = Math.min(database.getWidth(), bestXOnFloor + (searchRadiusFactor * step));
          endY = Math.min(database.getHeight(), bestYOnFloor + (searchRadiusFactor * step));
        }

        // Iterate through the square
        for (double x = startX; x < endX; x += step) {
          for (double y = startY; y < endY; y += step) {
            // Retrieve the probability at the provided coordinate
            double probability = compositeProvider.getProbability(x, y, floor);
            if (!bestFoundOnFloor || probability > bestProbabilityOnFloor) {
              bestXOnFloor = x;
              bestProbabilityOnFloor = probability;
              bestYOnFloor = y;
              bestFoundOnFloor = true;
            }
          }
        }
      }

      if (!bestFound || bestProbabilityOnFloor > bestProbability) {
        bestProbability = bestProbabilityOnFloor;
        bestX = bestXOnFloor;
        bestY = bestYOnFloor;
        bestFloor = floor;
        bestFound = true;
      }
    }

    FloorPosition bestPosition = null;
    if (!bestFound) {
      // No floors, or no sampled point on any floor.
      return null;
    } else if (bestProbability < 0.05) {
      // Position is too uncertain.
      if (bestProbability > 0) {
        logger.info("Returning a null position for the probability that the user is at this position is too low");
      }
      return null;
    }
    logger.verbose("Full scan: Calculated a position on floor {} with a probability of {}", bestFloor, bestProbability);

    // Update the last position
    GeoLatLng bestCoordinate = this.database.getCoordinate(bestX, bestY);
    this.lastX = bestX;
    this.lastY = bestY;
    hasLastPosition = true;
    bestPosition = new FloorPosition((float) bestFloor, bestCoordinate);

    return bestPosition;
  }

  @Override
  public void onStart() {
    logger.info("Started offline positioning");
    // Starts the 5 second clock so an unknown location isn't reported right away.
    lastPositionTime = TimingProvider.getInstance().getTime();
    compositeProvider.start();
    
    // Call the first scan
    positionTask = createScanTask();
    // The first search runs after 1000 ms.
    TimingProvider.getInstance().setTimeout(1000, positionTask);
  }
  
  @Override
  public void onStop() {
    // Stops the providers; the pending task ends itself through its started() check.
    compositeProvider.stop();
  }

}
