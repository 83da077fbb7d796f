package nl.elviza.mmt.tours.browser.contentviews

import android.content.Context

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.mmt.BaseRijksFragment
import nl.elviza.mmt.common.Resettable
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.ui.common.RijksBackHandler

abstract class TourBrowserItemFragment() :
    BaseRijksFragment(),
    RijksBackHandler,
    Resettable,
    AppModule by getInjector(),
    ServicesModule by getInjector(),
    MediaCacheURLModule by getInjector(),
    TourSearchModule by getInjector(),
    UserRouteModule by getInjector(),
    ForYouModule by getInjector(),
    RouteEditorModule by getInjector(),
    TourProgressModule by getInjector(),
    MapsModule by getInjector()
{
    private var callbacks: Callbacks? = null

    override fun reset() {
        // Reset does nothing beyond this warning, and the warning is written only when a logger is
        // set.
        val logger = Tolbaaken.logger
        if (logger != null) {
            Tolbaaken.log(logger, null, "NOT IMPLEMENTED: TourBrowserItemFragment::reset", null, TolbaakenLogLevel.Warn)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The callbacks come from the hosting activity, not the given context; attaching under an
        // activity without Callbacks throws.
        val c = activity as? Callbacks
        if (c != null) {
            callbacks = c
        } else {
            throw IllegalStateException("$context must implement TourBrowserItemFragment.Callbacks")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached fragment holds no reference to its former activity.
        callbacks = null
    }

    override fun onBackPressed(): Boolean {
        // False leaves the back press unhandled, so it falls through to the caller.
        return false
    }

    /**
     * Callback interface to be implemented by the containing activity.
     */
    interface Callbacks {
        fun onDiscoverMoreToursClicked()
    }
}
