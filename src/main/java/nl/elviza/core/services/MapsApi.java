package nl.elviza.core.services;

import com.haroldadmin.cnradapter.NetworkResponse;
import com.jillesvangurp.geojson.FeatureCollection;

import java.util.List;

import kotlin.coroutines.Continuation;

import nl.elviza.core.common.actionresult.ApiErrorResponse;
import nl.elviza.core.services.json.maps.MapStyleDTO;
import nl.elviza.core.services.json.maps.NavigationDTO;
import nl.elviza.core.services.json.maps.RoomDTO;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface MapsApi {
    @GET
    Object fetchMapStyling(@Url String url, Continuation<? super NetworkResponse<MapStyleDTO, ApiErrorResponse>> continuation);

    @GET
    Object fetchMapFeatures(@Url String url, Continuation<? super NetworkResponse<FeatureCollection, ApiErrorResponse>> continuation);

    @GET
    Object fetchRooms(@Url String url, Continuation<? super NetworkResponse<List<RoomDTO>, ApiErrorResponse>> continuation);

    @GET
    Object fetchNavigationNodes(@Url String url, Continuation<? super NetworkResponse<NavigationDTO, ApiErrorResponse>> continuation);
}
