/*
 * Reports the device model as manufacturer and model joined by a hyphen, and the OS release
 * string, from Android Build fields.
 */
package com.dalrovex.android.utils;

import android.os.Build;

import com.dalrovex.utils.DeviceInfo;

public class AndroidDeviceInfo extends DeviceInfo {
	@Override
    public String getDeviceModel() {
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

	@Override
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
