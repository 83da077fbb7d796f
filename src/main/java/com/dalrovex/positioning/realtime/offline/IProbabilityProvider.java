package com.dalrovex.positioning.realtime.offline;

/**
 * An interface for providers of probability values for locations within a venue.
 *
 */
public interface IProbabilityProvider {
  /**
   * Returns the probability for the user to be in the given position.
   */
  public double getProbability(double longitude, double latitude, double floor);

  /**
   * Returns whether the provider has new values to base a position on.
   */
  public boolean hasNewProbabilities();
}
