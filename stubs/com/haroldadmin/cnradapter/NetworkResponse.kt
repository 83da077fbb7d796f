// Stand-in for com.haroldadmin.cnradapter (NetworkResponse Retrofit adapter): NetworkResponse and its CallAdapter.Factory.
package com.haroldadmin.cnradapter

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

sealed class NetworkResponse<out S : Any, out E : Any> {
    data class Success<S : Any>(val body: S, val code: Int) : NetworkResponse<S, Nothing>()

    /** A non-2xx answer; body is the error body converted to E, null when it is absent or unreadable. */
    data class ServerError<E : Any>(val body: E?, val code: Int) : NetworkResponse<Nothing, E>()

    data class NetworkError(val error: IOException) : NetworkResponse<Nothing, Nothing>()

    data class UnknownError(val error: Throwable) : NetworkResponse<Nothing, Nothing>()
}

/** Lets suspend Retrofit functions return NetworkResponse<S, E> instead of throwing. */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) return null
        val successType = getParameterUpperBound(0, responseType)
        val errorConverter = retrofit.nextResponseBodyConverter<Any>(null, getParameterUpperBound(1, responseType), annotations)
        return object : CallAdapter<Any, Call<NetworkResponse<Any, Any>>> {
            override fun responseType() = successType
            override fun adapt(call: Call<Any>): Call<NetworkResponse<Any, Any>> = NetworkResponseCall(call, errorConverter, successType)
        }
    }
}

private class NetworkResponseCall<S : Any, E : Any>(
    private val delegate: Call<S>,
    private val errorConverter: Converter<ResponseBody, E>,
    private val successType: Type,
) : Call<NetworkResponse<S, E>> {

    @Suppress("UNCHECKED_CAST")
    private fun toNetworkResponse(response: Response<S>): NetworkResponse<S, E> {
        if (!response.isSuccessful) {
            val body = response.errorBody()?.takeIf { it.contentLength() != 0L }
                ?.let { runCatching { errorConverter.convert(it) }.getOrNull() }
            return NetworkResponse.ServerError(body, response.code())
        }
        val body = response.body() ?: (Unit as S).takeIf { successType == Unit::class.java }
        return if (body != null) NetworkResponse.Success(body, response.code())
        else NetworkResponse.UnknownError(IllegalStateException("Response body was null (code ${response.code()})"))
    }

    private fun toNetworkResponse(t: Throwable): NetworkResponse<S, E> =
        if (t is IOException) NetworkResponse.NetworkError(t) else NetworkResponse.UnknownError(t)

    override fun enqueue(callback: Callback<NetworkResponse<S, E>>) = delegate.enqueue(object : Callback<S> {
        override fun onResponse(call: Call<S>, response: Response<S>) =
            callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(response)))

        override fun onFailure(call: Call<S>, t: Throwable) =
            callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(t)))
    })

    override fun execute(): Response<NetworkResponse<S, E>> =
        Response.success(runCatching { delegate.execute() }.fold(::toNetworkResponse, ::toNetworkResponse))

    override fun clone() = NetworkResponseCall(delegate.clone(), errorConverter, successType)
    override fun isExecuted() = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled() = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
