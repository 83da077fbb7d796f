package nl.elviza.core.domain.service;

import nl.q42.movin_manager.MapSpace;
import nl.q42.movin_manager.MovinService;

import rx.Single;

public interface NearestServiceUseCases {
    /**
     * The result arrives as a one-value rx Single; a failure ends it with an error.
     */
    Single<MovinService> getNearestService(MovinService movinService, MapSpace mapSpace);
}
