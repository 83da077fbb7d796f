/*
 * Two extensions on RijksAnalyticsLogger: one logs a language switch with its language code, and
 * the other gives each FAQ entry point its own event name with no parameters.
 */
package nl.elviza.core.analytics

fun RijksAnalyticsLogger.logLanguageSwitch(languageCode: String) {
    logAnalyticsEvent(
        "language_switch",
        mapOf("lang" to languageCode),
    )
}

fun RijksAnalyticsLogger.logFaqOpen(entryPoint: RijksAnalyticsFaqEntryPoint) {
    val eventName = when (entryPoint) {
        RijksAnalyticsFaqEntryPoint.HOME -> "home_faq_open"
        RijksAnalyticsFaqEntryPoint.NAVIGATION_MENU -> "menu_faq_open"
        RijksAnalyticsFaqEntryPoint.HELP -> "help_faq_open"
    }
    logAnalyticsEvent(eventName, emptyMap())
}
