/*
 * Contract for pluggable logger producers: build a named Logger and report an integer priority.
 */
package com.dalrovex.utils.logger;

public interface LoggerFactoryInterface {
	public Logger getLogger(String name);
	
	public int getPriority();
}
