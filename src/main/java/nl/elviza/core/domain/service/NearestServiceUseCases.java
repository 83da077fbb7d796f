package nl.elviza.core.domain.service;

import nl.q42.movin_manager.MapSpace;
import nl.q42.movin_manager.MovinService;

import rx.Single;

public interface NearestServiceUseCases {
    /**
     * The result arrives as a one-value rx Single; a failure comes back as NearestServiceResponse.Error.
     */
    Single<NearestServiceResponse> getNearestService(MovinService movinService, MapSpace mapSpace);
}
