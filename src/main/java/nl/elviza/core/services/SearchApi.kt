/*
 * Declares the Retrofit GET for tour search; query and language are sent as parameters, stops are
 * included by default, and failures decode into ApiErrorResponse.
 */
package nl.elviza.core.services

import com.haroldadmin.cnradapter.NetworkResponse
import nl.elviza.core.common.actionresult.ApiErrorResponse
import nl.elviza.core.services.json.search.TourSearchResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApi {

    @GET("app/search")
    suspend fun tourSearch(
        @Query("Query") query: String,
        @Query("Language") language: String,
        @Query("IncludeStops") includeStops: Boolean = true
    ): NetworkResponse<TourSearchResponse, ApiErrorResponse>
}
