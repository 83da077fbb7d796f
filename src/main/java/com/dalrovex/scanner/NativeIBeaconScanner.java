package com.dalrovex.scanner;

/**
 * Subinterface for the native IBeaconScanner.
 */
public interface NativeIBeaconScanner extends IBeaconScanner {
	/**
	 * Checks if the scanner is actually scanning, not just in the started state.
	 */
	boolean getActuallyStartedState();

	/**
	 * Get the timestamp when the native scanner last started scanning.
	 */
	long getLastStartedTimestamp();
}
