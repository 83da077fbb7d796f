/*
 * Common sealed parent for the room and stop rows of search results.
 */
package nl.elviza.mmt.tours.goTo.result.vm

sealed class SearchResultItemViewState
