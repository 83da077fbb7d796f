/*
 * Binary operation that folds child probabilities into one value.
 */
package com.dalrovex.positioning.realtime.offline;

public interface IProbabilityMergeFunction {
  public double operate(double a, double b);
}
