package nl.elviza.core.domain

/**
 * An art object's number, as the route generation request sends it.
 */
typealias ArtObjectId = String
