/*
 * Base view model that gives subclasses the injected movin manager's user space provider and its
 * user space.
 */
package nl.elviza.mmt.tours.browser

import nl.elviza.mmt.Injector
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.injector

abstract class UserSpaceViewModel : RxViewModel(), Injector by injector {
    val userSpaceProvider by lazy(LazyThreadSafetyMode.NONE) {
        movinManager.userSpaceProvider
    }
    val userSpace = userSpaceProvider.userSpace
}
