/*
 * Describes a navigation to a fragment, named by tag, inside one tab container, with its arguments
 * and an optional back stack behaviour, and lets it be saved to and restored from a Parcel.
 */
package nl.elviza.core.navigation

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import kotlin.reflect.KClass

data class TourNavigationRequest(
    val inContainer: NavigationContainer,
    val toFragmentTag: String,
    val arguments: Bundle,
    val overwriteBackStackBehaviour: BackStackBehaviour? = null,
    val isNavigatingFromBackPress: Boolean = false
): Parcelable {

    /**
     * Uses the class's fully qualified Java name as the tag, e.g. "a.b.Foo"; the back press flag
     * stays false.
     */
    constructor(inContainer: NavigationContainer, toFragment: KClass<*>, arguments: Bundle, behaviour: BackStackBehaviour? = null): this(inContainer, toFragment.java.name, arguments, behaviour)

    // The back press flag is not parcelled; a restored request is never a back press navigation
    constructor(source: Parcel): this(
        NavigationContainer.values()[source.readInt()],
        source.readString()!!,
        source.readParcelable<Bundle>(Bundle::class.java.classLoader)!!,
        source.readValue(Int::class.java.classLoader)?.let { BackStackBehaviour.values()[it as Int] }
    )

    /**
     * Fields are written in the order the Parcel constructor reads them; enums are stored as
     * ordinals, so reordering their entries changes what an older parcel restores to.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(inContainer.ordinal)
        dest.writeString(toFragmentTag)
        dest.writeParcelable(arguments, 0)
        dest.writeValue(overwriteBackStackBehaviour?.ordinal)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TourNavigationRequest> = object : Parcelable.Creator<TourNavigationRequest> {
            override fun createFromParcel(source: Parcel): TourNavigationRequest = TourNavigationRequest(source)

            override fun newArray(size: Int): Array<TourNavigationRequest?> = arrayOfNulls(size)
        }
    }
}
