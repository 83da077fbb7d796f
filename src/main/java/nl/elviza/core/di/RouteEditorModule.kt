/*
 * Supplies the route editor's use cases and its remote repository as read-only properties.
 */
package nl.elviza.core.di

import nl.elviza.core.data.tour.editor.RouteEditorRepo
import nl.elviza.core.domain.tour.editor.RouteEditorUseCases

interface RouteEditorModule {
    val routeEditorUseCases: RouteEditorUseCases

    val remoteRouteEditorRepo: RouteEditorRepo
}
