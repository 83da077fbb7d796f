/*
 * One injection interface that merges nine module interfaces, so a single implementation supplies
 * everything that any of those modules declares; it adds no members of its own.
 */
package nl.elviza.mmt;

import nl.q42.movin_manager.MovinModule;
import nl.elviza.core.di.AppModule;
import nl.elviza.core.di.FindYourRouteModule;
import nl.elviza.core.di.ForYouModule;
import nl.elviza.core.di.MediaCacheURLModule;
import nl.elviza.core.di.RouteEditorModule;
import nl.elviza.core.di.ServicesModule;
import nl.elviza.core.di.TourSearchModule;
import nl.elviza.core.di.UserRouteModule;

public interface Injector extends AppModule, ServicesModule, MovinModule, MediaCacheURLModule, TourSearchModule, UserRouteModule, ForYouModule, RouteEditorModule, FindYourRouteModule {
}
