/*
 * Declares the four map downloads as suspending Retrofit calls. Each takes a whole address through
 * @Url and returns a NetworkResponse holding the parsed body or an ApiErrorResponse.
 */
package nl.elviza.core.services

import com.haroldadmin.cnradapter.NetworkResponse
import com.jillesvangurp.geojson.FeatureCollection
import nl.elviza.core.common.actionresult.ApiErrorResponse
import nl.elviza.core.services.json.maps.MapStyleDTO
import nl.elviza.core.services.json.maps.NavigationDTO
import nl.elviza.core.services.json.maps.RoomDTO
import retrofit2.http.GET
import retrofit2.http.Url

interface MapsApi {
    @GET
    suspend fun fetchMapStyling(@Url url: String): NetworkResponse<MapStyleDTO, ApiErrorResponse>

    @GET
    suspend fun fetchMapFeatures(@Url url: String): NetworkResponse<FeatureCollection, ApiErrorResponse>

    /**
     * The rooms file is parsed as a plain JSON array of RoomDTO.
     */
    @GET
    suspend fun fetchRooms(@Url url: String): NetworkResponse<List<RoomDTO>, ApiErrorResponse>

    @GET
    suspend fun fetchNavigationNodes(@Url url: String): NetworkResponse<NavigationDTO, ApiErrorResponse>
}
