/*
 * An unchecked exception passed to APIRequestDelegate.receivedException. It carries a code that
 * tells where the request failed: connection, cache read, JSON parse, or a reply whose success
 * flag is false.
 */
package com.dalrovex.caching;

public class APIRequestException extends RuntimeException {

    public static final int APIRequestErrorTypeUnknown = 0;
    public static final int APIRequestErrorTypeConnection = 1;
    public static final int APIRequestErrorTypeReadCache = 2;
    public static final int APIRequestErrorTypeParseJson = 3;
    public static final int APIRequestErrorTypeJson = 4;

    private int errorCode;

    public APIRequestException(Exception e, int errorType) {
        super(e);
        errorCode = errorType;
    }

    public APIRequestException(String errorMessage, int errorType) {
        super(errorMessage);
        errorCode = errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
