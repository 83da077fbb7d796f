/*
 * Holds one process-wide DeviceInfo that reports the OS version and device model. getInstance
 * creates the Android implementation on first call, unless setInstance has already placed another
 * one, and setInstance can replace it at any time.
 */
package com.dalrovex.utils;

import android.content.Context;

import com.dalrovex.android.utils.AndroidDeviceInfo;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

public abstract class DeviceInfo {

    static private DeviceInfo instance;

    private static Logger logger = LoggerFactory.getLogger(DeviceInfo.class);

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new AndroidDeviceInfo();
        }
        return instance;
    }

    public static void setInstance(DeviceInfo instance) {
        DeviceInfo.instance = instance;
    }

    protected static Context context = null;

    abstract public String getOSVersion();

    abstract public String getDeviceModel();

}
