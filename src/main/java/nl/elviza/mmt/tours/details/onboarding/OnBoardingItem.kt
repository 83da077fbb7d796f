/*
 * Holds a title, body and drawable resource id for one onboarding page, written to and rebuilt
 * from a Parcel.
 */
package nl.elviza.mmt.tours.details.onboarding

import android.os.Parcel
import android.os.Parcelable

data class OnBoardingItem(val title: String, val body: String, val drawable: Int) : Parcelable {

	@Suppress("NullableDefence")
	constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readInt())

	/**
	 * The order here must match the Parcel constructor.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(title)
		parcel.writeString(body)
		parcel.writeInt(drawable)
	}

	override fun describeContents() = 0

	companion object CREATOR : Parcelable.Creator<OnBoardingItem> {
		override fun createFromParcel(parcel: Parcel): OnBoardingItem {
			return OnBoardingItem(parcel)
		}

		override fun newArray(size: Int): Array<OnBoardingItem?> {
			return arrayOfNulls(size)
		}
	}
}
