package com.dalrovex.positioning.realtime;

import com.dalrovex.maps.FloorPosition;
import com.dalrovex.positioning.MovinPositioner;
import com.dalrovex.positioning.MovinPositioningListener;
import com.dalrovex.utils.TimingProvider;

/**
 * Wraps a positioner and moves the reported position towards each new one. With a movement
 * calculator a step moves at most as far as the user can have walked since the last update (step
 * velocity, in cm/s, plus MIN_SPEED); without one it moves a fixed fraction of the way. A floor
 * change or the first position is passed on as is.
 */
public class PositionSmoother extends MovinPositioner implements MovinPositioningListener {

    private static final double MIN_SPEED = 0.5;
    private static final double FRACTION = 0.5;

    private final MovinPositioner positioner;
    private final MovementCalculator movementCalculator;
    private FloorPosition last;
    private long lastTime;

    public PositionSmoother(MovinPositioner positioner, MovementCalculator movementCalculator) {
        this.positioner = positioner;
        this.movementCalculator = movementCalculator;
        positioner.addPositioningListener(this);
    }

    @Override
    public void onStart() {
        positioner.start();
        if (movementCalculator != null) {
            movementCalculator.start();
        }
    }

    @Override
    public void onStop() {
        positioner.stop();
        if (movementCalculator != null) {
            movementCalculator.stop();
        }
    }

    @Override
    public void initializedPositioningEngine(boolean success, Exception exception) {
        callInitializedEventListeners(success, exception);
    }

    @Override
    public void unknownLocation() {
        last = null;
        callUnknownLocationEventListeners();
    }

    @Override
    public synchronized void updatedPosition(FloorPosition position) {
        long now = TimingProvider.getInstance().getTime();
        if (last == null || last.floor != position.floor) {
            last = position.copy();
        } else {
            double fraction = FRACTION;
            double distance = last.position.distanceToPoint(position.position);
            if (movementCalculator != null && distance > 0) {
                double maxMove = (movementCalculator.getVelocity() / 100.0 + MIN_SPEED) * (now - lastTime) / 1000.0;
                fraction = Math.min(1, maxMove / distance);
            }
            last.add(position.copy().subtract(last).multiply(fraction));
        }
        lastTime = now;
        callUpdatePositionEventListeners(last.copy());
    }
}
