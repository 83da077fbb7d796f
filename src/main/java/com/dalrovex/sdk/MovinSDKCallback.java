package com.dalrovex.sdk;

/**
 * Told once whether MovinSDK.initialize succeeded; exception is null on success.
 */
public interface MovinSDKCallback {
	void initialized(boolean success, Exception exception);
}
