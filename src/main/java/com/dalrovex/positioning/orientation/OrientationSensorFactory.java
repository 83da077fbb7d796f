/*
 * Lazily builds one shared AndroidOrientationSensor and caches it. The Context stored before the
 * first getOrientationSensor call is the one used, and later setContext calls do not change the
 * cached sensor.
 */
package com.dalrovex.positioning.orientation;

import android.content.Context;

public class OrientationSensorFactory {

    private static OrientationSensor instance;

    private static Context context;

    public static OrientationSensor getOrientationSensor() throws Exception {
        if (instance == null) {
            instance = new AndroidOrientationSensor(context);
        }

        return instance;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
