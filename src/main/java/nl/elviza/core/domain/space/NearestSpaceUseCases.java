package nl.elviza.core.domain.space;

import java.util.List;

import nl.q42.movin_manager.MapData;
import nl.q42.movin_manager.MapSpace;

import rx.Single;

public interface NearestSpaceUseCases {
    /**
     * Gives back one NearestSpaceResponse for the given data and candidate list, through an rx Single.
     */
    Single<NearestSpaceResponse> getNearestSpace(MapData mapData, MapSpace mapSpace, List<MapSpace> list);
}
