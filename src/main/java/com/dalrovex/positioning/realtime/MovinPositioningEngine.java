/*
 * Builds and drives a positioning chain in which a hybrid positioner feeds a floor smoother, and a
 * position smoother consumes the floor smoother and reports to this engine. The engine relays
 * position, unknown-location and initialization events to its own listeners. The chain is built
 * once, either explicitly or on demand from onStart. Readiness is recorded only when the
 * initialization callback arrives.
 */
package com.dalrovex.positioning.realtime;

import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.positioning.MovinPositioner;
import com.dalrovex.positioning.MovinPositioningListener;
import com.dalrovex.scanner.MovinBeaconScanner;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

/**
 * <p>Positioning engine that provides updates on the user's position,
 * passing the positions of a hybrid positioner through a floor smoother
 * and a position smoother.</p>
 */
public class MovinPositioningEngine extends MovinPositioner implements MovinPositioningListener {

  private final static Logger logger = LoggerFactory.getLogger(MovinPositioningEngine.class);
  private HybridPositioner hybridPositioner;
  private PositionSmoother positionSmoother;
  private FloorSmoother floorSmoother;

  /**
   * Guards initialize so the chain is built once; it differs from positioningReady, which only the
   * callback sets.
   */
  private boolean initializeCalled = false;
  private boolean positioningReady = false;
  private MovinBeaconScanner beaconScanner;

  private MovinMap map;

  private MovementCalculator movementCalculator;

  public MovinPositioningEngine(MovinMap map, MovinBeaconScanner beaconScanner) {
    this.map = map;
    this.beaconScanner = beaconScanner;
  }

  public void initialize() {
    if (initializeCalled) {
      return;
    }
    initializeCalled = true;

    hybridPositioner = new HybridPositioner(this.map, this.beaconScanner);
    
    //Get the step and orientation sensor. If they are not available,
    //the position smoother gets a null movement calculator.
    try {
      // Any exception from either sensor factory, thrown through the constructor, lands in the
      // catch below.
      movementCalculator = new MovementCalculator();
    } catch (Exception e) {
      movementCalculator = null;
    }
    floorSmoother = new FloorSmoother(hybridPositioner);
    
    positionSmoother = new PositionSmoother(floorSmoother, movementCalculator);
    // Registered before the hybrid positioner is initialized, so the listener is in place before
    // anything can be reported.
    positionSmoother.addPositioningListener(this);

    hybridPositioner.initialize(positionSmoother);
  }

  @Override
  public void initializedPositioningEngine(boolean disabled, Exception exception) {
    // Set whatever the disabled flag or exception says, so isInitialized means the callback ran,
    // not that positioning works.
    positioningReady = true;
    this.callInitializedEventListeners(disabled, exception);
  }

  public boolean isInitialized() {
    return positioningReady;
  }

  @Override
  public void onStart() {
    if (initializeCalled == false) {
      // positionSmoother only exists after initialize, so starting builds the chain first when
      // needed.
      this.initialize();
    }
    positionSmoother.start();
  }
  
  @Override
  public void onStop() {
    // Relies on positionSmoother, which only initialize creates.
    positionSmoother.stop();
  }

  @Override
  public void unknownLocation() {
    callUnknownLocationEventListeners();
  }

  @Override
  public void updatedPosition(FloorPosition floorPosition) {
    callUpdatePositionEventListeners(floorPosition);
  }

}
