package nl.elviza.core.analytics

/**
 * The cropped flag is sent as the text "true" or "false", because every parameter value in the map
 * is a string.
 */
public fun RijksAnalyticsLogger.logAddToSet(objectNumber: String, setIdentifier: String, isCropped: Boolean) {
  logAnalyticsEvent(
      event = "add_to_set",
      params = mapOf(
          "object_number" to objectNumber,
          "set_identifier" to setIdentifier,
          "is_cropped" to isCropped.toString()
      )
  )
}

/**
 * Logs that a specific elviza plus object is opened
 *
 * @param objectNumber the object number of the object that is opened
 */
public fun RijksAnalyticsLogger.logArtworkOpen(objectNumber: String) {
  logAnalyticsEvent(
      event = "artobject_open",
      params = mapOf("object_number" to objectNumber)
  )
}

/**
 * The set identifier goes under the key "identifier" here, while logSetOpened uses
 * "set_identifier".
 */
public fun RijksAnalyticsLogger.logOpenSetOverview(setIdentifier: String) {
  logAnalyticsEvent(
      event = "overview_open",
      params = mapOf("identifier" to setIdentifier)
  )
}

/**
 * Logs that a new search query has been performed
 */
public fun RijksAnalyticsLogger.logSearchQuery(searchTerm: String, facetField: String, currentSearchScope: String) {
  // The search scope is sent under the key "source".
  logAnalyticsEvent(
      event = "search_query",
      params = mapOf(
          "query" to searchTerm,
          "facet" to facetField,
          "source" to currentSearchScope
      )
  )
}

public fun RijksAnalyticsLogger.logSetOpened(setIdentifier: String) {
  logAnalyticsEvent(
      event = "set_open",
      params = mapOf("set_identifier" to setIdentifier)
  )
}
