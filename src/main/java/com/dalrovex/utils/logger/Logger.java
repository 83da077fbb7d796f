/*
 * Base logger that drops calls below a global minimum level, builds a line holding the logger name
 * and the caller's file and line, and passes it to a subclass to emit. Each level method compares
 * LoggerFactory.getMinLogLevel() with its own rank (verbose 0, debug 1, info 2, warn 3, error 4).
 * The varargs forms first expand "{}" placeholders through MessageFormatter. The line then goes
 * through writeLog to the abstract printLogMessage. Any exception on that path is caught and
 * printed to standard output instead of reaching the caller.
 */
package com.dalrovex.utils.logger;

import com.dalrovex.utils.logger.helpers.MessageFormatter;

import java.io.PrintStream;
import java.util.Locale;

public abstract class Logger {
	private String name;
	
	/**
	 * The tag constants are what printLogMessage receives and what subclasses switch on, so each
	 * must stay distinct.
	 */
	protected static final String TAG_VERBOSE = "VERBOSE";
	protected static final String TAG_ERROR = "ERROR";
	protected static final String TAG_DEBUG = "DEBUG";
	protected static final String TAG_WARN = "WARN";
	protected static final String TAG_INFO = "INFO";
	
	public Logger(String className)
	{
		this.name = className;
	}

	private void writeLog(String tag, String msg)
	{
		// Frame 2 is the caller of the public logging method (0 is writeLog, 1 the level method)
		StackTraceElement elem = new Throwable().getStackTrace()[2];
		String logMessage;
		if (elem.getFileName() != null) {
			logMessage = String.format(Locale.ENGLISH, "%s(%s:%d) - %s", this.name, elem.getFileName(), elem.getLineNumber(), msg);
		} else {
			logMessage = String.format(Locale.ENGLISH, "%s - %s", this.name, msg);
		}
		
		printLogMessage(tag, logMessage );
	}

	/**
	 * Prints the exception's localized message and, if present, the message being logged, so a
	 * failed log still leaves a trace; it returns quietly if System.out is null.
	 */
	private static void reportLoggerError(String message, Exception exception) {
		PrintStream out = System.out;
		if (out == null) {
			return;
		}
		
		out.println("Logger error: " + exception.getLocalizedMessage());
		if (message != null) {
			out.println("[ERROR] - " + message);
		}
	}
	
	public abstract void printLogMessage(String tag, String logMessage);
	
	public void debug(String message)
	{
		// A call is dropped when the minimum level is above its rank, so debug appears only at
		// minimum level 0 or 1.
		if (LoggerFactory.getMinLogLevel() > 1) {
			return;
		}
		try {
			writeLog(TAG_DEBUG, message);
		} catch (Exception e) {
			reportLoggerError(message, e);
		}
		
	}
	
	/**
	 * If formatting throws, the raw pattern rather than the expanded text is what gets reported.
	 */
	public void debug(String message, Object... args)
	{
		if (LoggerFactory.getMinLogLevel() > 1) {
			return;
		}
		
		try {
			// Only the expanded text is used. A trailing Throwable that no placeholder consumes is
			// neither in the text nor printed.
			writeLog(TAG_DEBUG, MessageFormatter.arrayFormat(message, args).getMessage());
		} catch (Exception e) {
			reportLoggerError(message, e);
		}
	}
	
	public void error(String message)
	{
		if (LoggerFactory.getMinLogLevel() > 4) {
			return;
		}
		try {
			writeLog(TAG_ERROR, message);
		} catch (Exception e) {
			reportLoggerError(message, e);
		}
		
	}
	
	public void error(String message, Object... args)
	{
		if (LoggerFactory.getMinLogLevel() > 4) {
			return;
		}
		
		try {
			writeLog(TAG_ERROR, MessageFormatter.arrayFormat(message, args).getMessage());
		} catch (Exception e) {
			reportLoggerError(message, e);
		}
	}

	public void info(String message)
	{
		if (LoggerFactory.getMinLogLevel() > 2) {
			return;
		}
		try {
			writeLog(TAG_INFO, message);
		} catch (Exception e) {
			reportLoggerError(message, e);
		}
		
	}
	
	public void info(String message, Object... args)
	{
		if (LoggerFactory.getMinLogLevel() > 2) {
			return;
		}
		
		try {
			writeLog(TAG_INFO, MessageFormatter.arrayFormat(message, args).getMessage());
		} catch (Exception e) {
			reportLoggerError(message, e);
		}
	}
	
	public void verbose(String message)
	{
		if (LoggerFactory.getMinLogLevel() > 0) {
			return;
		}
		
		try {
			writeLog(TAG_VERBOSE, message);
		} catch (Exception e) {
			reportLoggerError(message, e);
		}
	}
	
	public void verbose(String message, Object... args)
	{
		if (LoggerFactory.getMinLogLevel() > 0) {
			return;
		}
		
		try {
			writeLog(TAG_VERBOSE, MessageFormatter.arrayFormat(message, args).getMessage());
		} catch (Exception e) {
			reportLoggerError(message, e);
		}
	}
	
	public void warn(String message)
	{
		if (LoggerFactory.getMinLogLevel() > 3) {
			return;
		}
		
		try {
			writeLog(TAG_WARN, message);
		} catch (Exception e) {
			reportLoggerError(message, e);
		}
	}
	
	public void warn(String message, Object... args)
	{
		if (LoggerFactory.getMinLogLevel() > 3) {
			return;
		}
		
		try {
			writeLog(TAG_WARN, MessageFormatter.arrayFormat(message, args).getMessage());
		} catch (Exception e) {
			reportLoggerError(message, e);
		}
	}
}
