package com.dalrovex.sdk;

/**
 * One step of the initialization chain; handles the response of its request.
 */
interface ResponseHandler<T> {
	boolean handleResponse(T response);
}
