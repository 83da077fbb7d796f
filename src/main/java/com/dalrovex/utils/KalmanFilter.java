/*
 * Scalar Kalman filter that keeps one estimate and its error covariance. predict advances both
 * through the transition and control models and adds process noise. correct blends in a
 * measurement, weighted by the Kalman gain, and shrinks the covariance.
 */
package com.dalrovex.utils;

public class KalmanFilter {
    private double measurementNoise;
    private double processNoise;
    private double observationModel;
    private double transitionModel;
    private double controlModel;

    private double estimate;
    private double errorCovariance;

    /**
     * Sets the observation, transition and control models and the initial error covariance to 1.
     */
    public KalmanFilter(double measurementNoise, double processNoise, double estimate) {
        this(measurementNoise, processNoise, estimate, 1.0, 1.0, 1.0, 1.0);
    }

    public KalmanFilter(double measurementNoise, double processNoise, double estimate,
                        double observationModel, double transitionModel,
                        double controlModel, double errorCovariance) {

        this.measurementNoise = measurementNoise;
        this.processNoise = processNoise;
        this.observationModel = observationModel;
        this.transitionModel = transitionModel;
        this.controlModel = controlModel;
        this.errorCovariance = errorCovariance;
        this.estimate = estimate;
    }

    public void correct(double measurement) {
        // Gain = H·P / (P·H² + R); with H=1, P=1 and R=1 the gain is 0.5, so the estimate moves
        // halfway toward the measurement and P halves to 0.5.
        double kalmanGain = observationModel * this.errorCovariance /
                (this.errorCovariance * (observationModel * observationModel) + measurementNoise);
        double localEstimate = estimate + kalmanGain * (measurement - (observationModel * estimate));
        double localErrorEstimation = (1 - kalmanGain * observationModel) * this.errorCovariance;

        this.estimate = localEstimate;
        this.errorCovariance = localErrorEstimation;
    }

    public double getEstimate() {
        return estimate;
    }

    public void predict(double controlValue) {
        double predictedStateEstimate = this.transitionModel * this.estimate + this.controlModel * controlValue;
        // P' = F·P·F + Q; with F=1, P=0.5 and Q=0.1 the covariance grows to 0.6.
        double predictedProbEstimate =
                (this.transitionModel * this.errorCovariance) * this.transitionModel + this.processNoise;

        this.estimate = predictedStateEstimate;
        this.errorCovariance = predictedProbEstimate;
    }
}
