/*
 * Static holder of the process-wide minimum log level and of the factory that builds Logger
 * instances. It starts with the Android factory and level 0, which lets every level through.
 */
package com.dalrovex.utils.logger;

import com.dalrovex.utils.logger.android.AndroidLoggerFactory;

public class LoggerFactory {
	private static int minLogLevel = 0;
	
	private static LoggerFactoryInterface factory = new AndroidLoggerFactory();
	
	public static Logger getLogger(Class<?> clazz)
	{
		// Uses the simple name, so same-named classes in different packages get loggers with the
		// same name.
		return getLogger(clazz.getSimpleName());
	}
	
	public static Logger getLogger(String className)
	{
		return factory.getLogger(className);
	}

	/**
	 * @return the minLogLevel
	 */
	public static int getMinLogLevel() {
		return minLogLevel;
	}

	public static void setLoggerFactoryInterface(LoggerFactoryInterface l) {
		// Only loggers requested afterwards come from the new factory; instances already handed
		// out are unchanged.
		factory = l;
	}
	
	/**
	 * @param minLogLevel the minLogLevel to set
	 */
	public static void setMinLogLevel(int minLogLevel) {
		LoggerFactory.minLogLevel = minLogLevel;
	}
}
