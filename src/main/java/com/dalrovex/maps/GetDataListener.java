/*
 * Callback that receives fetched data of type T, or an exception telling why it could not be
 * produced.
 */
package com.dalrovex.maps;

public interface GetDataListener<T> {
    void onGetData(T data, Exception exception);
}
