/*
 * Logger that writes to the Android log, prefixing each line with its bracketed tag and choosing
 * the Log method that matches the tag.
 */
package com.dalrovex.utils.logger.android;

import android.util.Log;

import com.dalrovex.utils.logger.Logger;

public class AndroidLogger extends Logger {

	public AndroidLogger(String className) {
		super(className);
	}

	@Override
	public void printLogMessage(String tag, String logMessage) {
		// Example: tag WARN and "Foo(Foo.java:40) - x" becomes "[WARN] - Foo(Foo.java:40) - x",
		// sent through Log.w.
		logMessage = new StringBuilder().append('[').append(tag).append(']').append(" - ").append(logMessage).toString();
		switch (tag) {
		case Logger.TAG_DEBUG:
			Log.d("Movin", logMessage);
			break;
		case Logger.TAG_ERROR:
			Log.e("Movin", logMessage);
			break;
		case Logger.TAG_INFO:
			Log.i("Movin", logMessage);
			break;
		case Logger.TAG_VERBOSE:
			Log.v("Movin", logMessage);
			break;
		case Logger.TAG_WARN:
			Log.w("Movin", logMessage);
			break;
		// An unknown tag is written at info level rather than dropped.
		default:
			Log.i("Movin", logMessage);
		}
	}
}
