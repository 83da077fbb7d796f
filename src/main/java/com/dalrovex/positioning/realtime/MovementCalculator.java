/*
 * Estimates walking speed and heading from step and orientation sensor events. The constructor
 * gets both sensors from their factories and passes on any failure. start registers two listeners:
 * one keeps the latest heading and one keeps a newest-first list of step times. getVelocity turns
 * the recent steps into a speed and prunes the old ones.
 */
package com.dalrovex.positioning.realtime;

import com.dalrovex.maps.GetDataListener;
import com.dalrovex.positioning.orientation.OrientationSensor;
import com.dalrovex.positioning.orientation.OrientationSensorFactory;
import com.dalrovex.positioning.step.StepDetector;
import com.dalrovex.positioning.step.StepDetectorFactory;
import com.dalrovex.utils.TimingProvider;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

public class MovementCalculator implements EventListener {
  
  private final static Logger logger = LoggerFactory.getLogger(MovementCalculator.class);

  /**
   * Step times with the newest at index 0; the step listener keeps at most 10 entries, so
   * getVelocity never counts more than 10 steps.
   */
  private List<Long> stepTimestamps = new ArrayList<Long>(12);
  
  private float heading = 0f;
  /**
   * Distance credited for each counted step.
   */
  private float stepSize = 80f;
  /**
   * Window in milliseconds within which a step still counts toward the velocity.
   */
  private long stepTimeout = 3000;
  
  private boolean enabled = true;
  
  private GetDataListener<Void> stepListener = new GetDataListener<Void>() {

    @Override
    public void onGetData(Void data, Exception error) {
      long now = TimingProvider.getInstance().getTime();
      // Inserting at the front keeps the list newest first, which lets getVelocity stop at the
      // first expired entry.
      stepTimestamps.add(0, now);
      if(stepTimestamps.size() > 10) {
        stepTimestamps.remove(stepTimestamps.size() - 1);
      }
    }
    
  };
  
  private GetDataListener<Float> headingListener = new GetDataListener<Float>() {

    @Override
    public void onGetData(Float data, Exception error) {
      heading = data;
    }
    
  };
  
  private StepDetector stepDetector;
  private OrientationSensor orientationSensor;
  
  public MovementCalculator() throws Exception {
    stepDetector = StepDetectorFactory.getStepDetector();
    orientationSensor = OrientationSensorFactory.getOrientationSensor();
  }
  
  public float getHeading() {
    return heading;
  }
  
  /**
   * Returns the velocity based on the steps detected within the step timeout.
   */
  public float getVelocity() {
    long now = TimingProvider.getInstance().getTime();
    float velocity = 0f;
    if(stepTimestamps.size() == 0) return velocity;
    
    int i = 0;
    // Counts the leading run of steps no older than stepTimeout; since the list is newest first,
    // every entry from index i on is expired.
    while(i < stepTimestamps.size() && now - stepTimestamps.get(i) <= stepTimeout) {
      velocity += stepSize;
      i++;
    }
    
    //Remove steps older than the timeout
    for(int j = stepTimestamps.size() - 1; j >= i; j--) {
      stepTimestamps.remove(j);
    }
    
    // Example: three steps in the last 3000 ms give 3 × 80 = 240 over 3 s, so 80 per second.
    return velocity / (stepTimeout / 1000f);
  }
  
  public void start() {
    if(enabled) {
      stepDetector.start(stepListener);
      orientationSensor.start(headingListener);
    }
  }
  
  public void stop() {
    if(enabled) {
      stepDetector.stop(stepListener);
      orientationSensor.stop(headingListener);
    }
  }
  
}
