/*
 * Empty marker interface; implementers have no members to provide.
 */
package nl.elviza.core.presenters.tours

interface PermissionsView
