/*
 * Pairs a search Room with a routing-map MapSpace; it has no behavior.
 */
package nl.elviza.core.domain

import nl.q42.movin_manager.MapSpace
import nl.elviza.core.data.tour.search.Room

class RoomWithSpace(val room: Room, val movinSpace: MapSpace)
