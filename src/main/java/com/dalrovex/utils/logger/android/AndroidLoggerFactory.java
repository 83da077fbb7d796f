/*
 * Default factory installed by LoggerFactory. It creates a new AndroidLogger on every request and
 * reports priority 0.
 */
package com.dalrovex.utils.logger.android;

import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactoryInterface;

public class AndroidLoggerFactory implements LoggerFactoryInterface {

	@Override
	public Logger getLogger(String className) {
		return new AndroidLogger(className);
	}

	@Override
	public int getPriority() {
		return 0;
	}
}
