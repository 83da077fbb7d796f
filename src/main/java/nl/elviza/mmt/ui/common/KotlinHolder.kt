/*
 * Gives Epoxy holders lazily bound child views: bindView stores the item view, and each property
 * declared with bind(id) finds its view on first read and caches it. Reading such a property
 * before bindView has run fails, because the lateinit view is still unset.
 */
package nl.elviza.mmt.ui.common

import android.view.View
import androidx.annotation.IdRes
import com.airbnb.epoxy.EpoxyHolder
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

abstract class KotlinHolder : EpoxyHolder() {
    private lateinit var view: View

    override fun bindView(itemView: View) {
        view = itemView
    }

    /**
     * Throws when the id is absent or the found view is not a T, naming the property so the bad
     * binding is easy to locate.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : View> bind(@IdRes id: Int): ReadOnlyProperty<KotlinHolder, T> =
        Lazy { thisRef, property ->
            thisRef.view.findViewById(id) as? T
                ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
        }

    private class Lazy<out T : View>(
        private val initializer: (KotlinHolder, KProperty<*>) -> T
    ) : ReadOnlyProperty<KotlinHolder, T> {

        @Suppress("PrivatePropertyName") // Matches convention used by `lazy`
        private object EMPTY

        /**
         * EMPTY separates "not yet looked up" from a cached view, and the check and assignment run
         * without any locking.
         */
        private var value: Any? = EMPTY

        override fun getValue(thisRef: KotlinHolder, property: KProperty<*>): T {
            if (value == EMPTY) {
                value = initializer(thisRef, property)
            }

            @Suppress("UNCHECKED_CAST")
            return value as T
        }
    }
}
