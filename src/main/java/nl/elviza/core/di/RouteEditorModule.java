package nl.elviza.core.di;

import nl.elviza.core.data.tour.editor.RouteEditorRepo;
import nl.elviza.core.domain.tour.editor.RouteEditorUseCases;

/**
 * Pairs the route editor use cases with the repository from getRemoteRouteEditorRepo.
 */
public interface RouteEditorModule {
    RouteEditorUseCases getRouteEditorUseCases();

    RouteEditorRepo getRemoteRouteEditorRepo();
}
