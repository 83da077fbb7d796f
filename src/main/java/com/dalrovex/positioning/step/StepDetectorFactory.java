/*
 * Lazily builds one shared SensorStepDetector and returns that same instance on every later call.
 */
package com.dalrovex.positioning.step;

import android.content.Context;

public class StepDetectorFactory {
    private static StepDetector detector = null;
    private static Context context;

    public static StepDetector getStepDetector() throws Exception {
        // The context is read only here, so setContext must run before the first call.
        if(detector == null) {
            detector = new SensorStepDetector(context);
        }

        return detector;
    }

    public static void setContext(Context c) {
        context = c;
    }
}
