package com.dalrovex.caching;

/**
 *
 * Delegate interface for handling request responses.
 *
 */
public interface APIRequestDelegate {

    /**
     * A response without errors.
     *
     * @param response The response, depending on the response type of the request.
     *                 This can be an InputStream, a Plain String or a parsed JSON value such as a JSONObject or a JSONArray
     * @param fromCache if it came from cache or not
     * @param request the original request
     * @param userInfo the user info passed into the original request
     * @return True if finished handling the response or false if not
     */
    boolean receivedResponse(Object response, boolean fromCache, APIRequest request, Object userInfo);

    /**
     * An exception which occurs while handling the request.
     *
     * @param exception an exception
     * @param request the original request
     * @param userInfo the user info passed into the original request
     */
    void receivedException(APIRequestException exception, APIRequest request, Object userInfo);
}
