package com.dalrovex.maps;

/**
 * A single callback carries both outcomes. error is only meaningful when success is false.
 */
public interface SuccessListener {
    /**
     * When the object has completed or failed loading data this method will be called.
     *
     * @param success true if the data was loaded successfully, false otherwise.
     * @param error   if success false this parameter will contain an exception containing information of
     *                why the request failed. In case of success this parameter will be null.
     */
    void onResult(boolean success, Exception error);
}
