/*
 * Turns a parsed TourHomeJson into a TourHome. fromJson converts each overview through
 * TourOverview.fromJson, passing the same AllStops to every call. It also collects the flat text
 * fields into one HashMap keyed by TourLabels ordinal. extractTourLabels builds that map with one
 * putOrEmpty call per label, and putOrEmpty stores a value for every label it is given: a null
 * text becomes an empty string and logs a warning when a Tolbaaken logger is set. Callers read a
 * label by the ordinal of the same TourLabels constant, so the order of the enum's constants is
 * part of the key scheme.
 */
package nl.elviza.core.domain

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.q42.tolbaaken.TolbaakenLogger
import nl.elviza.core.services.json.TourHomeJson
import java.io.Serializable

/**
 * Holds the highlight text, which stays null when the JSON has none. It also holds the converted
 * overviews in the JSON's order and the label texts keyed by TourLabels ordinal. Because the keys
 * are ordinals, reordering or inserting TourLabels constants changes which text a key resolves to.
 * This includes instances serialized before such a change.
 */
data class TourHome(
    val highlighted: String?,
    val tourOverviews: List<TourOverview>,
    val tourLabels: HashMap<Int, String>,
) : Serializable {

    /**
     * Keeps the parsing helpers with the type. putOrEmpty and extractTourLabels are private, so
     * outside code builds labels only through fromJson.
     */
    companion object {
        /**
         * Writes one label into the receiver map under tourLabel.ordinal, so every Int key this
         * code creates comes from a TourLabels constant. A null value still produces an entry, so
         * a lookup for a label passed here finds a String rather than an absent key. A second call
         * for the same label would overwrite the first entry.
         */
        private fun HashMap<Int, String>.putOrEmpty(
            tourLabel: TourLabels,
            value: String?,
        ) {
            // Only null is reported. A field that arrives as an empty string is stored as is and
            // logs nothing, so afterwards it cannot be told apart from a replaced null.
            if (value == null) {
                // Reading the logger into a local once lets the compiler treat it as non-null
                // inside the check. It also keeps the check and the log call on the same instance,
                // even if the shared property changes in between.
                val logger: TolbaakenLogger? = Tolbaaken.logger
                // With no logger configured, the null is passed over silently and only the
                // empty-string entry remains. Absent texts therefore show up in logs only when a
                // logger was set before fromJson runs.
                if (logger != null) {
                    // Logs at Warn level with the constant's name rather than its ordinal. A
                    // message therefore names the label directly, for example STAIRS, without
                    // having to map a number back to the enum.
                    Tolbaaken.log(
                        logger,
                        null,
                        "Error, value is null for TourLabel: ${tourLabel.name}",
                        null,
                        TolbaakenLogLevel.Warn
                    )
                }
            }
            // Example: putOrEmpty(TourLabels.STAIRS, null) logs one warning naming STAIRS and
            // stores STAIRS.ordinal -> "". putOrEmpty(TourLabels.STAIRS, "x") stores
            // STAIRS.ordinal -> "x" and logs nothing.
            put(tourLabel.ordinal, value ?: "")
        }

        /**
         * Builds a TourHome in one pass. allStops plays no part in the labels; it is only handed
         * to TourOverview.fromJson, so every overview is resolved against the same AllStops
         * instance.
         */
        fun fromJson(json: TourHomeJson, allStops: AllStops): TourHome {
            // Labels are built first, into a new map made for this call. Each TourHome therefore
            // owns its own HashMap, and all label warnings are logged before any overview is
            // converted.
            val tourLabels = extractTourLabels(json)

            // Overviews are converted in list order, so tourOverviews keeps the JSON's order. An
            // empty overviews list gives an empty tourOverviews. An exception thrown by
            // TourOverview.fromJson leaves fromJson without building a TourHome.
            val overviews: List<TourOverview> = json.overviews.map { overviewJson ->
                TourOverview.fromJson(overviewJson, allStops)
            }

            // The highlight is passed through unchanged. A null highlight stays null here, unlike
            // the labels, where null becomes an empty string.
            return TourHome(
                highlighted = json.highlight,
                tourLabels = tourLabels,
                tourOverviews = overviews
            )
        }

        /**
         * Pairs each flat text field of TourHomeJson with its TourLabels constant. While each
         * label appears once, the order of the calls only affects the order of warnings, since
         * each label has its own key. A new label needs a TourLabels constant, a TourHomeJson
         * field and a call here; otherwise its text never reaches the map.
         */
        private fun extractTourLabels(jsonData: TourHomeJson): HashMap<Int, String> {
            // apply runs every putOrEmpty call with the new map as receiver and then returns that
            // same map. This is how the private extension is applied without naming the map in
            // each call.
            return hashMapOf<Int, String>().apply {
                // Most calls pass the field whose name matches the constant. Where the names
                // differ, as in several calls further down, this pairing alone decides which text
                // a label shows.
                putOrEmpty(TourLabels.WHERE_ARE_YOU, jsonData.whereAreYou)
                putOrEmpty(TourLabels.AT_THE_ENTRANCE_HALL, jsonData.atTheEntranceHall)
                putOrEmpty(
                    TourLabels.FIND_BY_GALLERY_OR_AUDIO_STOP_NUMBER,
                    jsonData.findByGalleryOrAudioStopNumber
                )
                putOrEmpty(TourLabels.NAVIGATE_BY, jsonData.navigateBy)
                // STAIRS, ELEVATOR, TAKE_ELEVATOR_TO and TAKE_STAIRS_TO are separate entries. A
                // null in one of them leaves only that entry empty, and the others keep their own
                // texts.
                putOrEmpty(TourLabels.STAIRS, jsonData.stairs)
                putOrEmpty(TourLabels.ELEVATOR, jsonData.elevator)
                putOrEmpty(TourLabels.TAKE_ELEVATOR_TO, jsonData.takeElevatorTo)
                putOrEmpty(TourLabels.TAKE_STAIRS_TO, jsonData.takeStairsTo)
                putOrEmpty(TourLabels.FILL_IN_THE_NUMBER, jsonData.fillInTheNumber)
                putOrEmpty(
                    TourLabels.WHICH_GALLERY_OR_ARTWORK_NUMBER_DO_YOU_SEE,
                    jsonData.whichGalleryOrArtworkNumberDoYouSee
                )
                putOrEmpty(TourLabels.WHERE_CAN_I_FIND_THEM, jsonData.whereCanIFindThem)
                putOrEmpty(TourLabels.GALLERY_NUMBERS, jsonData.galleryNumbers)
                putOrEmpty(
                    TourLabels.WALK_TO_NEAREST_DOORPOST_TO_FIND_GALLERY_NUMBER,
                    jsonData.walkToNearestDoorpostToFindGalleryNumber
                )
                putOrEmpty(TourLabels.AUDIO_STOP_NUMBERS, jsonData.audioStopNumbers)
                putOrEmpty(
                    TourLabels.WALK_TO_NEAREST_ARTWORK_WITH_NUMBER_ON_TEXT_BOARD,
                    jsonData.walkToNearestArtworkWithNumberOnTextBoard
                )
                putOrEmpty(
                    TourLabels.NOTE_NOT_ALL_ARTWORKS_HAVE_AN_AUDIO_STOP_NUMBER,
                    jsonData.noteNotAllArtworksHaveAnAudioStopNumber
                )
                putOrEmpty(TourLabels.YOU_ARE_AT, jsonData.youAreAt)
                putOrEmpty(TourLabels.NO_FILL_IN_NUMBER_AGAIN, jsonData.noFillInNumberAgain)
                putOrEmpty(TourLabels.TAP_TO_BEGIN, jsonData.tapToBegin)
                putOrEmpty(TourLabels.TOUR_OVERVIEW_TITLE, jsonData.tourOverviewTitle)
                // Each permission text, general or location, is read from its own field. One
                // dialog can therefore end up with some texts filled and others empty, each empty
                // one with its own warning.
                putOrEmpty(TourLabels.PERMISSION_TITLE, jsonData.permissionTitle)
                putOrEmpty(TourLabels.PERMISSION_DESCRIPTION, jsonData.permissionDescription)
                putOrEmpty(TourLabels.PERMISSION_CANCEL, jsonData.permissionCancel)
                putOrEmpty(
                    TourLabels.PERMISSION_LOCATION_TITLE,
                    jsonData.permissionLocationTitle
                )
                putOrEmpty(
                    TourLabels.PERMISSION_LOCATION_RATIONALE,
                    jsonData.permissionLocationRationale
                )
                putOrEmpty(
                    TourLabels.PERMISSION_LOCATION_CANCEL,
                    jsonData.permissionLocationCancel
                )
                putOrEmpty(TourLabels.PERMISSION_LOCATION_OK, jsonData.permissionLocationOk)
                putOrEmpty(
                    TourLabels.PERMISSION_LOCATION_REMINDER,
                    jsonData.permissionLocationReminder
                )
                putOrEmpty(
                    TourLabels.PERMISSION_LOCATION_OPEN_SETTINGS,
                    jsonData.permissionLocationOpenSettings
                )
                // TOUR_MAP_BUTTON_CONTINUE and TOGGLE_MAP are read like the rest. Their values are
                // stored as given, with no trimming or other change.
                putOrEmpty(
                    TourLabels.TOUR_MAP_BUTTON_CONTINUE,
                    jsonData.tourMapButtonContinue
                )
                putOrEmpty(TourLabels.TOGGLE_MAP, jsonData.toggleMap)
                putOrEmpty(TourLabels.TOUR_END_DISCOVER_MORE, jsonData.tourEndDiscoverMore)
                putOrEmpty(
                    TourLabels.TOUR_OVERVIEW_NEARBY_TITLE,
                    jsonData.tourOverviewNearbyTitle
                )
                putOrEmpty(
                    TourLabels.TOUR_OVERVIEW_NEARBY_BACK_THEME,
                    jsonData.tourOverviewNearbyBackTheme
                )
                putOrEmpty(
                    TourLabels.TOUR_OVERVIEW_NEARBY_BACK_AREA,
                    jsonData.tourOverviewNearbyBackArea
                )
                putOrEmpty(
                    TourLabels.TOUR_OVERVIEW_NEARBY_OVERVIEW,
                    jsonData.tourOverviewNearbyOverview
                )
                // The tour end, wayfinding and show-all dialog texts below are stored
                // independently. A dialog's title, confirm and cancel labels do not depend on one
                // another in this map.
                putOrEmpty(
                    TourLabels.TOUR_END_OF_TOUR_TITLE,
                    jsonData.tourEndOfTourTitle
                )
                putOrEmpty(
                    TourLabels.TOUR_WAYFINDING_START_BUTTON,
                    jsonData.tourWayfindingStartButton
                )
                putOrEmpty(
                    TourLabels.TOUR_WAYFINDING_TICKET_CHECK,
                    jsonData.tourWayfindingTicketCheck
                )
                putOrEmpty(
                    TourLabels.TOUR_WAYFINDING_TO_TICKET_CHECK,
                    jsonData.tourWayfindingToTicketCheck
                )
                putOrEmpty(
                    TourLabels.TOUR_SHOW_ALL_DIALOG,
                    jsonData.tourShowAllDialog
                )
                putOrEmpty(
                    TourLabels.TOUR_SHOW_ALL_OK,
                    jsonData.tourShowAllOk
                )
                putOrEmpty(
                    TourLabels.TOUR_SHOW_ALL_CANCEL,
                    jsonData.tourShowAllCancel
                )
                putOrEmpty(
                    TourLabels.TOUR_SHOW_ALL_BACK,
                    jsonData.tourShowAllBack
                )
                // TOUR_CLOSE_TITLE, TOUR_CLOSE_OK and TOUR_CLOSE_CANCEL are simple one-to-one
                // pairings. A null in any one of them logs its own warning and stores an empty
                // string.
                putOrEmpty(TourLabels.TOUR_CLOSE_TITLE, jsonData.tourCloseTitle)
                putOrEmpty(TourLabels.TOUR_CLOSE_OK, jsonData.tourCloseOk)
                putOrEmpty(TourLabels.TOUR_CLOSE_CANCEL, jsonData.tourCloseCancel)
                // The onboarding labels below come as title and text pairs read from separate
                // fields. A JSON that has a title but not its text yields a filled title and an
                // empty text.
                putOrEmpty(
                    TourLabels.ONBOARD_BUTTON_NEXT_LABEL,
                    jsonData.onboardButtonNextLabel
                )
                putOrEmpty(
                    TourLabels.ONBOARD_BUTTON_FINISH_LABEL,
                    jsonData.onboardButtonFinishLabel
                )
                putOrEmpty(
                    TourLabels.ONBOARD_MAP_LOCATION_TITLE,
                    jsonData.onboardMapLocationTitle
                )
                putOrEmpty(
                    TourLabels.ONBOARD_MAP_LOCATION_TEXT,
                    jsonData.onboardMapLocationText
                )
                putOrEmpty(
                    TourLabels.ONBOARD_MAP_DESTINATION_TITLE,
                    jsonData.onboardMapDestinationTitle
                )
                putOrEmpty(
                    TourLabels.ONBOARD_MAP_DESTINATION_TEXT,
                    jsonData.onboardMapDestinationText
                )
                putOrEmpty(
                    TourLabels.ONBOARD_MAP_DIRECTIONS_TITLE,
                    jsonData.onboardMapDirectionsTitle
                )
                putOrEmpty(
                    TourLabels.ONBOARD_MAP_DIRECTIONS_TEXT,
                    jsonData.onboardMapDirectionsText
                )
                putOrEmpty(
                    TourLabels.ONBOARD_TOURS_TITLE,
                    jsonData.onboardToursTitle
                )
                putOrEmpty(
                    TourLabels.ONBOARD_TOURS_TEXT,
                    jsonData.onboardToursText
                )
                putOrEmpty(
                    TourLabels.ONBOARD_SEARCH_TITLE,
                    jsonData.onboardSearchTitle
                )
                putOrEmpty(
                    TourLabels.ONBOARD_SEARCH_TEXT,
                    jsonData.onboardSearchText
                )
                putOrEmpty(
                    TourLabels.ONBOARD_EXPLORE_TITLE,
                    jsonData.onboardExploreTitle
                )
                putOrEmpty(
                    TourLabels.ONBOARD_EXPLORE_TEXT,
                    jsonData.onboardExploreText
                )
                putOrEmpty(
                    TourLabels.ONBOARD_LAYERS_TITLE,
                    jsonData.onboardLayersTitle
                )
                putOrEmpty(
                    TourLabels.ONBOARD_LAYERS_TEXT,
                    jsonData.onboardLayersText
                )
                // The constant is singular (QUESTION) while the field is plural
                // (onboardQuestionsTitle); the same holds for the text below. The pairing in these
                // two calls is what links them.
                putOrEmpty(
                    TourLabels.ONBOARD_QUESTION_TITLE,
                    jsonData.onboardQuestionsTitle
                )
                putOrEmpty(
                    TourLabels.ONBOARD_QUESTION_TEXT,
                    jsonData.onboardQuestionsText
                )
                putOrEmpty(
                    TourLabels.ONBOARD_TOUR_SEARCH_TITLE,
                    jsonData.onboardTourSearchTitle
                )
                putOrEmpty(
                    TourLabels.ONBOARD_TOUR_SEARCH_TEXT,
                    jsonData.onboardTourSearchText
                )
                putOrEmpty(
                    TourLabels.ONBOARD_FOR_YOU_TITLE,
                    jsonData.onboardForYouTitle
                )
                putOrEmpty(
                    TourLabels.ONBOARD_FOR_YOU_TEXT,
                    jsonData.onboardForYouText
                )
                putOrEmpty(
                    TourLabels.ONBOARD_HEADPHONE_NUDGE_TITLE,
                    jsonData.onboardHeadphoneNudgeTitle
                )
                putOrEmpty(
                    TourLabels.ONBOARD_HEADPHONE_NUDGE_TEXT,
                    jsonData.onboardHeadphoneNudgeText
                )
                putOrEmpty(
                    TourLabels.ONBOARD_MAKE_YOUR_OWN_ROUTE_TITLE,
                    jsonData.onboardMakeYourOwnRouteTitle
                )
                putOrEmpty(
                    TourLabels.ONBOARD_MAKE_YOUR_OWN_ROUTE_TEXT,
                    jsonData.onboardMakeYourOwnRouteText
                )
                // The bottom navigation labels are spread through the list: these three here, and
                // BOTTOM_NAV_GOTO and BOTTOM_NAV_FOR_YOU further down. A call's position has no
                // effect on the key, which comes only from the constant's ordinal.
                putOrEmpty(
                    TourLabels.BOTTOM_NAV_TOUR,
                    jsonData.bottomNavTour
                )
                putOrEmpty(
                    TourLabels.BOTTOM_NAV_SEARCH_BY_CODE,
                    jsonData.bottomNavSearchByCode
                )
                putOrEmpty(
                    TourLabels.BOTTOM_NAV_HELP,
                    jsonData.bottomNavHelp
                )
                // The SEARCH_BY_NUMBER texts, including the digit-count messages, are stored as
                // plain strings. This code does no formatting or placeholder substitution on them.
                putOrEmpty(
                    TourLabels.SEARCH_BY_NUMBER_SUBMIT,
                    jsonData.searchByNumberSubmit
                )
                putOrEmpty(
                    TourLabels.SEARCH_BY_NUMBER_DELETE_DESCRIPTION,
                    jsonData.searchByNumberDeleteDescription
                )
                putOrEmpty(
                    TourLabels.SEARCH_BY_NUMBER_TITLE_DESCRIPTION,
                    jsonData.searchByNumberTitleDescription
                )
                putOrEmpty(
                    TourLabels.SEARCH_BY_NUMBER_NOT_FOUND,
                    jsonData.searchByNumberNotFound
                )
                putOrEmpty(
                    TourLabels.SEARCH_BY_NUMBER_TOO_MANY_DIGITS,
                    jsonData.searchByNumberTooManyDigits
                )
                putOrEmpty(
                    TourLabels.SEARCH_BY_NUMBER_TOO_FEW_DIGITS,
                    jsonData.searchByNumberTooFewDigits
                )
                putOrEmpty(
                    TourLabels.SEARCH_BY_NUMBER_TOOLBAR_TITLE,
                    jsonData.searchByNumberToolbarTitle
                )
                putOrEmpty(
                    TourLabels.SEARCH_BY_NUMBER_WORKS_NEARBY,
                    jsonData.searchByNumberWorksNearby
                )
                putOrEmpty(
                    TourLabels.SEARCH_BY_NUMBER_SHOW_NEARBY,
                    jsonData.searchByNumberShowNearby
                )
                putOrEmpty(
                    TourLabels.SEARCH_BY_NUMBER_WORKS_IN_ROOM,
                    jsonData.searchByNumberWorksInRoom
                )
                putOrEmpty(
                    TourLabels.SEARCH_BY_NUMBER_NO_WORKS_NEARBY,
                    jsonData.searchByNumberNoWorksNearby
                )
                // The deprecation and error texts are loaded together with everything else. A
                // TourHome built here already carries them, or empty strings in their place.
                putOrEmpty(
                    TourLabels.DEPRECATION_MESSAGE_UPDATE_LABEL,
                    jsonData.deprecationMessageUpdateLabel
                )
                putOrEmpty(
                    TourLabels.DEPRECATION_MESSAGE_CANCEL_LABEL,
                    jsonData.deprecationMessageCancelLabel
                )
                putOrEmpty(
                    TourLabels.ERROR_LOADING_MAP_DATA,
                    jsonData.errorLoadingMapData
                )
                putOrEmpty(
                    TourLabels.ERROR_LOADING_MAP_DATA_TIMEOUT,
                    jsonData.errorLoadingMapDataTimeout
                )
                putOrEmpty(
                    TourLabels.ERROR_CANNOT_CALCULATE_ROUTE,
                    jsonData.errorCannotCalculateRoute
                )
                putOrEmpty(
                    TourLabels.NO_PLAYSTORE_FOUND_TEXT,
                    jsonData.noPlaystoreFoundText
                )
                // The home overview preview labels follow the same rule as the rest: absent values
                // become empty strings, with one warning per label when a logger is set.
                putOrEmpty(
                    TourLabels.HOME_OVERVIEW_PREVIEW_MORE,
                    jsonData.homeOverviewPreviewMore
                )
                putOrEmpty(
                    TourLabels.HOME_OVERVIEW_PREVIEW_AREA_TITLE,
                    jsonData.homeOverviewPreviewAreaTitle
                )
                putOrEmpty(
                    TourLabels.HOME_OVERVIEW_PREVIEW_THEME_TITLE,
                    jsonData.homeOverviewPreviewThemeTitle
                )
                putOrEmpty(
                    TourLabels.TOUR_BROWSER_STEP_LABEL,
                    jsonData.tourBrowserStepLabel
                )
                putOrEmpty(
                    TourLabels.BUTTON_SHOW_ROUTE,
                    jsonData.buttonShowRoute
                )
                putOrEmpty(
                    TourLabels.BUTTON_SKIP_ROUTE,
                    jsonData.buttonSkipRoute
                )
                putOrEmpty(
                    TourLabels.BUTTON_SHOW_MAP,
                    jsonData.buttonShowMap
                )
                // TOUR_START and TOUR_OPEN are separate keys, so the two texts can differ even
                // though both are read from this same TourHomeJson.
                putOrEmpty(TourLabels.TOUR_START, jsonData.tourStart)
                putOrEmpty(TourLabels.TOUR_OPEN, jsonData.tourOpen)
                putOrEmpty(
                    TourLabels.TOUR_WAYFINDING_CURRENT_FLOOR,
                    jsonData.tourWayfindingCurrentFloor
                )
                putOrEmpty(
                    TourLabels.TOUR_WAYFINDING_STOP_DETAILS,
                    jsonData.tourWayfindingStopDetails
                )
                putOrEmpty(
                    TourLabels.TOUR_WAYFINDING_STOP_FLOOR,
                    jsonData.tourWayfindingStopFloor
                )
                putOrEmpty(
                    TourLabels.TOUR_WAYFINDING_GO_TO_GALLERY,
                    jsonData.tourWayfindingGoToGallery
                )
                putOrEmpty(
                    TourLabels.TOUR_WAYFINDING_DESTINATION_STOP,
                    jsonData.tourWayfindingDestinationStop
                )
                putOrEmpty(
                    TourLabels.TOUR_WAYFINDING_STATIC_FLOOR,
                    jsonData.tourWayfindingStaticFloor
                )
                // The constant and field both spell GALERY this way. Renaming either one means
                // updating this call to keep them paired.
                putOrEmpty(
                    TourLabels.TOUR_WAYFINDING_STATIC_GALERY,
                    jsonData.tourWayfindingStaticGalery
                )
                putOrEmpty(
                    TourLabels.TOUR_WAYFINDING_GOTO_NEXT_STOP,
                    jsonData.tourWayfindingGotoNextStop
                )
                // The map control labels are read as plain strings like the rest. This code does
                // not check location settings or route state.
                putOrEmpty(
                    TourLabels.MAP_TURN_LOCATION_SERVICES_ON,
                    jsonData.mapTurnLocationServicesOn
                )
                putOrEmpty(
                    TourLabels.MAP_RECALCULATE_ROUTE,
                    jsonData.mapRecalculateRoute
                )
                putOrEmpty(TourLabels.MAP_CLOSE, jsonData.mapClose)
                putOrEmpty(
                    TourLabels.MAP_SHOW_MY_LOCATION,
                    jsonData.mapShowMyLocation
                )
                putOrEmpty(
                    TourLabels.BUTTON_SHOW_TRANSCRIPTION,
                    jsonData.buttonShowTranscription
                )
                putOrEmpty(
                    TourLabels.STOPS_OVERVIEW_TITLE,
                    jsonData.stopsOverviewTitle
                )
                // The constant is BOTTOM_NAV_GOTO but the field is bottomNavSearch. The text for
                // this key therefore comes from the search field.
                putOrEmpty(
                    TourLabels.BOTTOM_NAV_GOTO,
                    jsonData.bottomNavSearch
                )
                // GO_TO_TITLE is filled from searchTitle, another case where the field name
                // differs from the constant's name.
                putOrEmpty(
                    TourLabels.GO_TO_TITLE,
                    jsonData.searchTitle
                )
                putOrEmpty(
                    TourLabels.SEARCH_INTRO_TEXT,
                    jsonData.searchIntroText
                )
                putOrEmpty(
                    TourLabels.SEARCH_INPUT_DEFAULT_TEXT,
                    jsonData.searchInputDefaultText
                )
                putOrEmpty(
                    TourLabels.SEARCH_ERROR,
                    jsonData.searchError
                )
                putOrEmpty(
                    TourLabels.SEARCH_ERROR_RETRY_BUTTON_TEXT,
                    jsonData.searchErrorRetryButtonText
                )
                putOrEmpty(
                    TourLabels.SEARCH_NO_RESULT_TEXT_TITLE,
                    jsonData.searchNoResultTextTitle
                )
                putOrEmpty(
                    TourLabels.SEARCH_NO_RESULT_TEXT_SUBTITLE,
                    jsonData.searchNoResultTextSubtitle
                )
                putOrEmpty(
                    TourLabels.SEARCH_RESULT_ROOM_DESCRIPTION_TEXT,
                    jsonData.searchResultRoomDescriptionText
                )
                // BUTTON_SHOW_MAP_NO_MMT and TOUR_WAYFINDING_STOP_DETAILS_NO_MMT are stored as
                // keys of their own, apart from BUTTON_SHOW_MAP and TOUR_WAYFINDING_STOP_DETAILS.
                // Each pair is filled from two different fields.
                putOrEmpty(
                    TourLabels.BUTTON_SHOW_MAP_NO_MMT,
                    jsonData.buttonShowMapNoMMT
                )
                putOrEmpty(
                    TourLabels.TOUR_WAYFINDING_STOP_DETAILS_NO_MMT,
                    jsonData.tourWayfindingStopDetailsNoMMT
                )
                putOrEmpty(
                    TourLabels.TOUR_WAYFINDING_END_STATE_INSTRUCTION,
                    jsonData.tourWayfindingEndStateInstruction
                )
                // The TOUR_SEARCH_SERVICE constants are filled from fields named searchService
                // without the tour prefix. Each call here maps one of them.
                putOrEmpty(
                    TourLabels.TOUR_SEARCH_SERVICE_TOILET,
                    jsonData.searchServiceToilet
                )
                putOrEmpty(
                    TourLabels.TOUR_SEARCH_SERVICE_CAFE,
                    jsonData.searchServiceCafe
                )
                putOrEmpty(
                    TourLabels.TOUR_SEARCH_SERVICE_SHOP,
                    jsonData.searchServiceShop
                )
                putOrEmpty(
                    TourLabels.TOUR_SEARCH_SERVICE_EXIT,
                    jsonData.searchServiceExit
                )
                putOrEmpty(
                    TourLabels.TOUR_SEARCH_SERVICE_NAV,
                    jsonData.searchServiceNav
                )
                putOrEmpty(
                    TourLabels.TOUR_SEARCH_SERVICE_NAV_END,
                    jsonData.searchServiceNavEnd
                )
                // The For You labels below mostly match their field names, apart from
                // FOR_YOU_START_TITLE further down.
                putOrEmpty(
                    TourLabels.BOTTOM_NAV_FOR_YOU,
                    jsonData.bottomNavForYou
                )
                putOrEmpty(
                    TourLabels.FOR_YOU_TITLE,
                    jsonData.forYouTitle
                )
                putOrEmpty(
                    TourLabels.FOR_YOU_SAVED_ROUTES,
                    jsonData.forYouSavedRoutes
                )
                putOrEmpty(
                    TourLabels.FOR_YOU_TOP_ROUTES,
                    jsonData.forYouTopRoutes
                )
                putOrEmpty(
                    TourLabels.FOR_YOU_ROUTE_AUTHOR,
                    jsonData.forYouRouteAuthor
                )
                putOrEmpty(
                    TourLabels.FOR_YOU_TOURS_OVERVIEW_MORE,
                    jsonData.forYouToursOverviewMore
                )
                putOrEmpty(
                    TourLabels.FOR_YOU_ROUTE_TITLE,
                    jsonData.forYouRouteTitle
                )
                // FOR_YOU_START_TITLE takes its text from routeStartTitle, not from a field
                // prefixed forYou.
                putOrEmpty(
                    TourLabels.FOR_YOU_START_TITLE,
                    jsonData.routeStartTitle
                )
                putOrEmpty(
                    TourLabels.BUTTON_SHOW_LABEL_TEXT,
                    jsonData.buttonShowLabelText
                )
                putOrEmpty(
                    TourLabels.BUTTON_SKIP_ROUTE_READ_LABEL,
                    jsonData.buttonSkipRouteReadLabel
                )
                // From here on, the route editor constants drop the routeEditor prefix that their
                // fields carry, apart from the ROUTE_EDITOR_ ones. If the JSON has none of these
                // fields, each call logs its own warning and stores an empty string.
                putOrEmpty(
                    TourLabels.ROUTE_EDITOR_TITLE,
                    jsonData.routeEditorTitle
                )
                putOrEmpty(
                    TourLabels.NO_ITEMS_SELECTED_TEXT,
                    jsonData.routeEditorNoItemsSelectedText
                )
                putOrEmpty(
                    TourLabels.SELECT_MORE_ITEMS_TEXT,
                    jsonData.routeEditorSelectMoreItemsText
                )
                putOrEmpty(
                    TourLabels.SELECT_ONE_MORE_ITEM_TEXT,
                    jsonData.routeEditorSelectOneMoreItemText
                )
                putOrEmpty(
                    TourLabels.VIEW_YOUR_ITEMS_SELECTION_TEXT,
                    jsonData.routeEditorViewYourItemsSelectionText
                )
                putOrEmpty(
                    TourLabels.ADD_ARTWORK_BUTTON_TEXT,
                    jsonData.routeEditorAddArtworkButtonText
                )
                putOrEmpty(
                    TourLabels.REMOVE_ARTWORK_BUTTON_TEXT,
                    jsonData.routeEditorRemoveArtworkButtonText
                )
                putOrEmpty(
                    TourLabels.CALCULATING_ROUTE_MESSAGE,
                    jsonData.routeEditorCalculatingRouteMessage
                )
                putOrEmpty(
                    TourLabels.EDIT_MODE_BUTTON_TITLE,
                    jsonData.routeEditorEditModeButtonTitle
                )
                putOrEmpty(
                    TourLabels.NO_ARTWORKS_SELECTED_TITLE,
                    jsonData.routeEditorNoArtworksSelectedTitle
                )
                // The singular and plural selected-artwork messages are stored as two entries.
                // This code does not choose between them by count.
                putOrEmpty(
                    TourLabels.SELECTED_ARTWORKS_SINGULAR_MESSAGE,
                    jsonData.routeEditorSelectedArtworksSingularMessage
                )
                putOrEmpty(
                    TourLabels.SELECTED_ARTWORKS_PLURAL_MESSAGE,
                    jsonData.routeEditorSelectedArtworksPluralMessage
                )
                putOrEmpty(
                    TourLabels.CREATE_ROUTE_BUTTON_TITLE,
                    jsonData.routeEditorCreateRouteButtonTitle
                )
                // The route editor close dialog has a title, subtitle, confirm and cancel text,
                // each read from its own field. A null in one leaves the others intact.
                putOrEmpty(
                    TourLabels.ROUTE_EDITOR_CLOSE_TITLE,
                    jsonData.routeEditorCloseTitle
                )
                putOrEmpty(
                    TourLabels.ROUTE_EDITOR_CLOSE_SUBTITLE,
                    jsonData.routeEditorCloseSubtitle
                )
                putOrEmpty(
                    TourLabels.ROUTE_EDITOR_CLOSE_OK,
                    jsonData.routeEditorCloseOk
                )
                putOrEmpty(
                    TourLabels.ROUTE_EDITOR_CLOSE_CANCEL,
                    jsonData.routeEditorCloseCancel
                )
                // This is the last call. apply then returns the map, with one key for each
                // distinct label passed above, to fromJson.
                putOrEmpty(
                    TourLabels.ROUTE_EDITOR_ROUTE_TITLE,
                    jsonData.routeEditorRouteTitle
                )
            }
        }
    }
}
