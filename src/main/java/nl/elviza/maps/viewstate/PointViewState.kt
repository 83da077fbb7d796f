package nl.elviza.maps.viewstate

import com.google.android.gms.maps.model.LatLng

/** A point of a map shape: the features' own LatLng. */
typealias PointViewState = LatLng
