/*
 * Converts between TourHomeJson and a JSON object of nullable text labels plus a required
 * overviews list. fromJson walks the object once. selectName turns each name into its position in
 * the shared options table, the when branch for that position stores the value in a local, and
 * once the object closes the locals feed the constructor. Two adapters built at construction do
 * all the value work: one string adapter shared by 164 labels, and one for the overviews list. A
 * key's index in options, its branch number and its write in toJson must stay in step, so a new or
 * renamed key means editing all of them together.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Written in the form Moshi's codegen gives TourHomeJson: every label is a nullable string, and
 * only overviews is required.
 */
class TourHomeJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TourHomeJson>() {
  /**
   * The 165 keys, in the order that fixes their indices. selectName returns a key's position here,
   * so "highlight" gives 0, "overviews" 1, "stairs" 6 and "routeEditorRouteTitle" 164. Matching is
   * exact and case-sensitive, so "Stairs" returns -1 and its value is skipped. Options encodes the
   * names once, so the reader can match them against the input without building a String for each
   * name. Appending a key gives it 165 and leaves every branch valid. Inserting one in the middle
   * shifts each later index by one, and every later branch number must move with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("highlight", "overviews", "whereAreYou", "atTheEntranceHall", "findByGalleryOrAudioStopNumber", "navigateBy", "stairs", "elevator", "fillInTheNumber", "whichGalleryOrArtworkNumberDoYouSee", "whereCanIFindThem", "galleryNumbers", "walkToNearestDoorpostToFindGalleryNumber", "audioStopNumbers", "walkToNearestArtworkWithNumberOnTextBoard", "noteNotAllArtworksHaveAnAudioStopNumber", "youAreAt", "noFillInNumberAgain", "tapToBegin", "takeElevatorTo", "takeStairsTo", "tourOverviewTitle", "permissionTitle", "permissionDescription", "permissionCancel", "permissionLocationTitle", "permissionLocationRationale", "permissionLocationCancel", "permissionLocationOk", "permissionLocationReminder", "permissionLocationOpenSettings", "tourMapBlueRoomIntro", "tourMapButtonContinue", "toggleMap", "tourEndDiscoverMore", "tourOverviewNearbyTitle", "tourOverviewNearbyBackTheme", "tourOverviewNearbyBackArea", "tourOverviewNearbyOverview", "tourEndOfTourTitle", "tourWayfindingStartButton", "tourWayfindingTicketCheck", "tourWayfindingToTicketCheck", "tourShowAllDialog", "tourShowAllOk", "tourShowAllCancel", "tourShowAllBack", "tourCloseTitle", "tourCloseOk", "tourCloseCancel", "onboardButtonNextLabel", "onboardButtonFinishLabel", "onboardMapLocationTitle", "onboardMapLocationText", "onboardMapDestinationTitle", "onboardMapDestinationText", "onboardMapDirectionsTitle", "onboardMapDirectionsText", "onboardToursTitle", "onboardToursText", "onboardSearchTitle", "onboardSearchText", "onboardExploreTitle", "onboardExploreText", "onboardLayersTitle", "onboardLayersText", "onboardQuestionsTitle", "onboardQuestionsText", "bottomNavTour", "bottomNavSearchByCode", "bottomNavHelp", "searchByNumberSubmit", "searchByNumberDeleteDescription", "searchByNumberTitleDescription", "searchByNumberNotFound", "searchByNumberTooManyDigits", "searchByNumberTooFewDigits", "searchByNumberToolbarTitle", "searchByNumberWorksNearby", "searchByNumberShowNearby", "searchByNumberWorksInRoom", "searchByNumberNoWorksNearby", "deprecationMessageUpdateLabel", "deprecationMessageCancelLabel", "errorLoadingMapData", "errorLoadingMapDataTimeout", "errorCannotCalculateRoute", "noPlaystoreFoundText", "homeOverviewPreviewMore", "homeOverviewPreviewAreaTitle", "homeOverviewPreviewThemeTitle", "tourBrowserStepLabel", "buttonShowRoute", "buttonSkipRoute", "buttonShowMap", "tourStart", "tourOpen", "tourWayfindingCurrentFloor", "tourWayfindingStopDetails", "tourWayfindingStopFloor", "tourWayfindingGoToGallery", "tourWayfindingDestinationStop", "tourWayfindingStaticFloor", "tourWayfindingStaticGalery", "tourWayfindingGotoNextStop", "mapTurnLocationServicesOn", "mapRecalculateRoute", "mapClose", "mapShowMyLocation", "stopsOverviewTitle", "bottomNavSearch", "searchTitle", "searchIntroText", "searchInputDefaultText", "searchError", "searchErrorRetryButtonText", "searchNoResultTextTitle", "searchNoResultTextSubtitle", "searchResultRoomDescriptionText", "buttonShowTranscription", "buttonShowMapNoMMT", "tourWayfindingStopDetailsNoMMT", "tourWayfindingEndStateInstruction", "searchServiceToilet", "searchServiceCafe", "searchServiceShop", "searchServiceExit", "searchServiceNav", "searchServiceNavEnd", "bottomNavForYou", "forYouTitle", "forYouSavedRoutes", "forYouTopRoutes", "forYouRouteAuthor", "forYouToursOverviewMore", "forYouRouteTitle", "routeStartTitle", "buttonShowLabelText", "onboardTourSearchTitle", "onboardTourSearchText", "onboardForYouTitle", "onboardForYouText", "buttonSkipRouteReadLabel", "onboardHeadphoneNudgeTitle", "onboardHeadphoneNudgeText", "onboardMakeYourOwnRouteTitle", "onboardMakeYourOwnRouteText", "routeEditorTitle", "routeEditorNoItemsSelectedText", "routeEditorSelectMoreItemsText", "routeEditorSelectOneMoreItemText", "routeEditorViewYourItemsSelectionText", "routeEditorAddArtworkButtonText", "routeEditorRemoveArtworkButtonText", "routeEditorCalculatingRouteMessage", "routeEditorEditModeButtonTitle", "routeEditorNoArtworksSelectedTitle", "routeEditorSelectedArtworksSingularMessage", "routeEditorSelectedArtworksPluralMessage", "routeEditorCreateRouteButtonTitle", "routeEditorCloseTitle", "routeEditorCloseSubtitle", "routeEditorCloseOk", "routeEditorCloseCancel", "routeEditorRouteTitle")

  /**
   * One adapter serves all 164 string labels. The "highlight" argument only names the field in
   * errors raised while Moshi looks the adapter up; it does not bind the adapter to that key.
   * Moshi's String adapter is null-safe, so a JSON null reads as null and a null label writes as
   * JSON null. Reading goes through nextString, which also returns a number's text, so 5 becomes
   * "5". A boolean, array or object throws JsonDataException.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "highlight")

  /**
   * Built from a parameterized List<TourOverviewJson> type, so Moshi pairs its collection adapter
   * with whatever adapter it holds for TourOverviewJson. Each element is read and written by that
   * element adapter, and one bad element aborts the whole read of this object. An empty array
   * gives an empty list, which is accepted. A JSON null gives null, which the overviews branch
   * turns into an error, so this field is never null after a successful read.
   */
  private val listOfTourOverviewJsonAdapter: JsonAdapter<List<TourOverviewJson>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TourOverviewJson::class.java),
      emptySet(), "overviews")

  /**
   * The builder capacity matches the result exactly: "GeneratedJsonAdapter(" is 21 characters,
   * "TourHomeJson" is 12 and ")" is 1, for a total of 34, so the builder never has to grow. This
   * is the text printed wherever the adapter itself is logged.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TourHomeJson").append(')') }

  /**
   * Reads one object in a single pass, taking keys in whatever order the input has them. It keeps
   * all per-read state in locals, so separate calls share nothing through this adapter beyond its
   * two delegate adapters. A key seen twice keeps its last value because each branch simply
   * assigns. For example, {"stairs":"A","overviews":[],"stairs":"B"} yields stairs "B", an empty
   * overviews list and null for the other 163 labels. An absent label and one sent as JSON null
   * both end up null and cannot be told apart afterwards. Any exception abandons the whole object,
   * and nothing partial is returned.
   */
  override fun fromJson(reader: JsonReader): TourHomeJson {
    // Each local starts at null, which for a label means both "not seen" and "seen as null". The
    // locals are declared in options order, so the one for index n comes n declarations after this
    // one. That makes them easy to check against options, though the order has no effect on
    // parsing.
    var highlight: String? = null
    // Nullable only while reading. It can still be null after the loop only if the key never
    // appeared, because a present JSON null already throws in the overviews branch. So the null
    // check in the constructor call means "missing", never "sent as null".
    var overviews: List<TourOverviewJson>? = null
    var whereAreYou: String? = null
    var atTheEntranceHall: String? = null
    var findByGalleryOrAudioStopNumber: String? = null
    var navigateBy: String? = null
    var stairs: String? = null
    var elevator: String? = null
    var fillInTheNumber: String? = null
    var whichGalleryOrArtworkNumberDoYouSee: String? = null
    var whereCanIFindThem: String? = null
    var galleryNumbers: String? = null
    var walkToNearestDoorpostToFindGalleryNumber: String? = null
    var audioStopNumbers: String? = null
    var walkToNearestArtworkWithNumberOnTextBoard: String? = null
    var noteNotAllArtworksHaveAnAudioStopNumber: String? = null
    var youAreAt: String? = null
    var noFillInNumberAgain: String? = null
    var tapToBegin: String? = null
    var takeElevatorTo: String? = null
    var takeStairsTo: String? = null
    var tourOverviewTitle: String? = null
    var permissionTitle: String? = null
    var permissionDescription: String? = null
    var permissionCancel: String? = null
    var permissionLocationTitle: String? = null
    var permissionLocationRationale: String? = null
    var permissionLocationCancel: String? = null
    var permissionLocationOk: String? = null
    var permissionLocationReminder: String? = null
    var permissionLocationOpenSettings: String? = null
    var tourMapBlueRoomIntro: String? = null
    var tourMapButtonContinue: String? = null
    var toggleMap: String? = null
    var tourEndDiscoverMore: String? = null
    var tourOverviewNearbyTitle: String? = null
    var tourOverviewNearbyBackTheme: String? = null
    var tourOverviewNearbyBackArea: String? = null
    var tourOverviewNearbyOverview: String? = null
    var tourEndOfTourTitle: String? = null
    var tourWayfindingStartButton: String? = null
    var tourWayfindingTicketCheck: String? = null
    var tourWayfindingToTicketCheck: String? = null
    var tourShowAllDialog: String? = null
    var tourShowAllOk: String? = null
    var tourShowAllCancel: String? = null
    var tourShowAllBack: String? = null
    var tourCloseTitle: String? = null
    var tourCloseOk: String? = null
    var tourCloseCancel: String? = null
    var onboardButtonNextLabel: String? = null
    var onboardButtonFinishLabel: String? = null
    var onboardMapLocationTitle: String? = null
    var onboardMapLocationText: String? = null
    var onboardMapDestinationTitle: String? = null
    var onboardMapDestinationText: String? = null
    var onboardMapDirectionsTitle: String? = null
    var onboardMapDirectionsText: String? = null
    var onboardToursTitle: String? = null
    var onboardToursText: String? = null
    var onboardSearchTitle: String? = null
    var onboardSearchText: String? = null
    var onboardExploreTitle: String? = null
    var onboardExploreText: String? = null
    var onboardLayersTitle: String? = null
    var onboardLayersText: String? = null
    var onboardQuestionsTitle: String? = null
    var onboardQuestionsText: String? = null
    var bottomNavTour: String? = null
    var bottomNavSearchByCode: String? = null
    var bottomNavHelp: String? = null
    var searchByNumberSubmit: String? = null
    var searchByNumberDeleteDescription: String? = null
    var searchByNumberTitleDescription: String? = null
    var searchByNumberNotFound: String? = null
    var searchByNumberTooManyDigits: String? = null
    var searchByNumberTooFewDigits: String? = null
    var searchByNumberToolbarTitle: String? = null
    var searchByNumberWorksNearby: String? = null
    var searchByNumberShowNearby: String? = null
    var searchByNumberWorksInRoom: String? = null
    var searchByNumberNoWorksNearby: String? = null
    var deprecationMessageUpdateLabel: String? = null
    var deprecationMessageCancelLabel: String? = null
    var errorLoadingMapData: String? = null
    var errorLoadingMapDataTimeout: String? = null
    var errorCannotCalculateRoute: String? = null
    var noPlaystoreFoundText: String? = null
    var homeOverviewPreviewMore: String? = null
    var homeOverviewPreviewAreaTitle: String? = null
    var homeOverviewPreviewThemeTitle: String? = null
    var tourBrowserStepLabel: String? = null
    var buttonShowRoute: String? = null
    var buttonSkipRoute: String? = null
    var buttonShowMap: String? = null
    var tourStart: String? = null
    var tourOpen: String? = null
    var tourWayfindingCurrentFloor: String? = null
    var tourWayfindingStopDetails: String? = null
    var tourWayfindingStopFloor: String? = null
    var tourWayfindingGoToGallery: String? = null
    var tourWayfindingDestinationStop: String? = null
    var tourWayfindingStaticFloor: String? = null
    var tourWayfindingStaticGalery: String? = null
    var tourWayfindingGotoNextStop: String? = null
    var mapTurnLocationServicesOn: String? = null
    var mapRecalculateRoute: String? = null
    var mapClose: String? = null
    var mapShowMyLocation: String? = null
    var stopsOverviewTitle: String? = null
    var bottomNavSearch: String? = null
    var searchTitle: String? = null
    var searchIntroText: String? = null
    var searchInputDefaultText: String? = null
    var searchError: String? = null
    var searchErrorRetryButtonText: String? = null
    var searchNoResultTextTitle: String? = null
    var searchNoResultTextSubtitle: String? = null
    var searchResultRoomDescriptionText: String? = null
    var buttonShowTranscription: String? = null
    var buttonShowMapNoMMT: String? = null
    var tourWayfindingStopDetailsNoMMT: String? = null
    var tourWayfindingEndStateInstruction: String? = null
    // Every label needs three matching pieces to reach TourHomeJson: its name in options, a branch
    // that assigns its local, and a named argument in the constructor call. A local whose name has
    // no branch stays null whatever the input contains. A branch whose local has no argument reads
    // the value and then discards it.
    var searchServiceToilet: String? = null
    var searchServiceCafe: String? = null
    var searchServiceShop: String? = null
    var searchServiceExit: String? = null
    var searchServiceNav: String? = null
    var searchServiceNavEnd: String? = null
    var bottomNavForYou: String? = null
    var forYouTitle: String? = null
    var forYouSavedRoutes: String? = null
    var forYouTopRoutes: String? = null
    var forYouRouteAuthor: String? = null
    var forYouToursOverviewMore: String? = null
    var forYouRouteTitle: String? = null
    var routeStartTitle: String? = null
    var buttonShowLabelText: String? = null
    var onboardTourSearchTitle: String? = null
    var onboardTourSearchText: String? = null
    var onboardForYouTitle: String? = null
    var onboardForYouText: String? = null
    var buttonSkipRouteReadLabel: String? = null
    var onboardHeadphoneNudgeTitle: String? = null
    var onboardHeadphoneNudgeText: String? = null
    var onboardMakeYourOwnRouteTitle: String? = null
    var onboardMakeYourOwnRouteText: String? = null
    var routeEditorTitle: String? = null
    var routeEditorNoItemsSelectedText: String? = null
    var routeEditorSelectMoreItemsText: String? = null
    var routeEditorSelectOneMoreItemText: String? = null
    var routeEditorViewYourItemsSelectionText: String? = null
    var routeEditorAddArtworkButtonText: String? = null
    var routeEditorRemoveArtworkButtonText: String? = null
    var routeEditorCalculatingRouteMessage: String? = null
    var routeEditorEditModeButtonTitle: String? = null
    var routeEditorNoArtworksSelectedTitle: String? = null
    var routeEditorSelectedArtworksSingularMessage: String? = null
    var routeEditorSelectedArtworksPluralMessage: String? = null
    var routeEditorCreateRouteButtonTitle: String? = null
    var routeEditorCloseTitle: String? = null
    var routeEditorCloseSubtitle: String? = null
    var routeEditorCloseOk: String? = null
    var routeEditorCloseCancel: String? = null
    var routeEditorRouteTitle: String? = null
    // Consumes the opening brace. Any other token, such as a top-level array or a JSON null, makes
    // it throw JsonDataException, so a null body never reaches the constructor. A caller that
    // wants null for a JSON null must wrap this adapter with nullSafe().
    reader.beginObject()
    // True while names remain in the current object and false at its closing brace. An empty
    // object {} therefore skips the loop entirely and goes straight to endObject and then to the
    // overviews check, which throws.
    while (reader.hasNext()) {
      // selectName consumes the next name and returns its index when it is in options. Otherwise
      // it returns -1 and leaves the name unread, which is why the -1 branch calls skipName before
      // skipValue. Each numbered branch must read exactly one value. A when statement with no
      // matching branch does nothing, so an index left without a branch would leave its value
      // where the next name is expected, and the following selectName would throw.
      when (reader.selectName(options)) {
        // For "highlight": "A" this stores "A". For "highlight": null it stores null, exactly as
        // if the key were absent.
        0 -> highlight = nullableStringAdapter.fromJson(reader)
        // A present overviews key with a JSON null value fails here at once, with the
        // JsonDataException from unexpectedNull. Its message names the property and the reader's
        // path, for example $.overviews. The two identical arguments are the Kotlin property name
        // and the JSON key, which happen to be the same here.
        1 -> overviews = listOfTourOverviewJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("overviews",
            "overviews", reader)
        // From index 2 to 164 every branch has the same shape, and only the target local differs.
        // A wrong value type in any label throws JsonDataException, the path in its message points
        // at that key, and the locals gathered so far are lost.
        2 -> whereAreYou = nullableStringAdapter.fromJson(reader)
        3 -> atTheEntranceHall = nullableStringAdapter.fromJson(reader)
        4 -> findByGalleryOrAudioStopNumber = nullableStringAdapter.fromJson(reader)
        5 -> navigateBy = nullableStringAdapter.fromJson(reader)
        // The key "stairs" is the seventh entry in options, so selectName returns 6 and this
        // branch runs; branch numbers are zero-based positions, not counts.
        6 -> stairs = nullableStringAdapter.fromJson(reader)
        7 -> elevator = nullableStringAdapter.fromJson(reader)
        8 -> fillInTheNumber = nullableStringAdapter.fromJson(reader)
        9 -> whichGalleryOrArtworkNumberDoYouSee = nullableStringAdapter.fromJson(reader)
        10 -> whereCanIFindThem = nullableStringAdapter.fromJson(reader)
        11 -> galleryNumbers = nullableStringAdapter.fromJson(reader)
        12 -> walkToNearestDoorpostToFindGalleryNumber = nullableStringAdapter.fromJson(reader)
        13 -> audioStopNumbers = nullableStringAdapter.fromJson(reader)
        14 -> walkToNearestArtworkWithNumberOnTextBoard = nullableStringAdapter.fromJson(reader)
        15 -> noteNotAllArtworksHaveAnAudioStopNumber = nullableStringAdapter.fromJson(reader)
        16 -> youAreAt = nullableStringAdapter.fromJson(reader)
        17 -> noFillInNumberAgain = nullableStringAdapter.fromJson(reader)
        18 -> tapToBegin = nullableStringAdapter.fromJson(reader)
        19 -> takeElevatorTo = nullableStringAdapter.fromJson(reader)
        20 -> takeStairsTo = nullableStringAdapter.fromJson(reader)
        // "tourOverviewTitle" at 21 is a separate key from "stopsOverviewTitle" at 109 and
        // "tourOverviewNearbyTitle" at 35. Each has its own branch, so a feed that fills one
        // leaves the others null.
        21 -> tourOverviewTitle = nullableStringAdapter.fromJson(reader)
        // Index 22 starts the run of permission labels, 22 through 30, which sit together both in
        // options and here, though nothing in the parsing depends on that grouping.
        22 -> permissionTitle = nullableStringAdapter.fromJson(reader)
        23 -> permissionDescription = nullableStringAdapter.fromJson(reader)
        24 -> permissionCancel = nullableStringAdapter.fromJson(reader)
        25 -> permissionLocationTitle = nullableStringAdapter.fromJson(reader)
        26 -> permissionLocationRationale = nullableStringAdapter.fromJson(reader)
        27 -> permissionLocationCancel = nullableStringAdapter.fromJson(reader)
        28 -> permissionLocationOk = nullableStringAdapter.fromJson(reader)
        29 -> permissionLocationReminder = nullableStringAdapter.fromJson(reader)
        30 -> permissionLocationOpenSettings = nullableStringAdapter.fromJson(reader)
        31 -> tourMapBlueRoomIntro = nullableStringAdapter.fromJson(reader)
        32 -> tourMapButtonContinue = nullableStringAdapter.fromJson(reader)
        33 -> toggleMap = nullableStringAdapter.fromJson(reader)
        34 -> tourEndDiscoverMore = nullableStringAdapter.fromJson(reader)
        35 -> tourOverviewNearbyTitle = nullableStringAdapter.fromJson(reader)
        36 -> tourOverviewNearbyBackTheme = nullableStringAdapter.fromJson(reader)
        37 -> tourOverviewNearbyBackArea = nullableStringAdapter.fromJson(reader)
        38 -> tourOverviewNearbyOverview = nullableStringAdapter.fromJson(reader)
        39 -> tourEndOfTourTitle = nullableStringAdapter.fromJson(reader)
        40 -> tourWayfindingStartButton = nullableStringAdapter.fromJson(reader)
        41 -> tourWayfindingTicketCheck = nullableStringAdapter.fromJson(reader)
        42 -> tourWayfindingToTicketCheck = nullableStringAdapter.fromJson(reader)
        43 -> tourShowAllDialog = nullableStringAdapter.fromJson(reader)
        44 -> tourShowAllOk = nullableStringAdapter.fromJson(reader)
        45 -> tourShowAllCancel = nullableStringAdapter.fromJson(reader)
        46 -> tourShowAllBack = nullableStringAdapter.fromJson(reader)
        47 -> tourCloseTitle = nullableStringAdapter.fromJson(reader)
        48 -> tourCloseOk = nullableStringAdapter.fromJson(reader)
        49 -> tourCloseCancel = nullableStringAdapter.fromJson(reader)
        // "onboardButtonNextLabel" is the 51st name in options, so it maps to 50. The first run of
        // onboard labels spans 50 to 67, while later onboard keys such as "onboardForYouTitle" sit
        // at 140.
        50 -> onboardButtonNextLabel = nullableStringAdapter.fromJson(reader)
        51 -> onboardButtonFinishLabel = nullableStringAdapter.fromJson(reader)
        52 -> onboardMapLocationTitle = nullableStringAdapter.fromJson(reader)
        53 -> onboardMapLocationText = nullableStringAdapter.fromJson(reader)
        54 -> onboardMapDestinationTitle = nullableStringAdapter.fromJson(reader)
        55 -> onboardMapDestinationText = nullableStringAdapter.fromJson(reader)
        56 -> onboardMapDirectionsTitle = nullableStringAdapter.fromJson(reader)
        57 -> onboardMapDirectionsText = nullableStringAdapter.fromJson(reader)
        58 -> onboardToursTitle = nullableStringAdapter.fromJson(reader)
        59 -> onboardToursText = nullableStringAdapter.fromJson(reader)
        60 -> onboardSearchTitle = nullableStringAdapter.fromJson(reader)
        61 -> onboardSearchText = nullableStringAdapter.fromJson(reader)
        62 -> onboardExploreTitle = nullableStringAdapter.fromJson(reader)
        63 -> onboardExploreText = nullableStringAdapter.fromJson(reader)
        64 -> onboardLayersTitle = nullableStringAdapter.fromJson(reader)
        65 -> onboardLayersText = nullableStringAdapter.fromJson(reader)
        66 -> onboardQuestionsTitle = nullableStringAdapter.fromJson(reader)
        67 -> onboardQuestionsText = nullableStringAdapter.fromJson(reader)
        68 -> bottomNavTour = nullableStringAdapter.fromJson(reader)
        69 -> bottomNavSearchByCode = nullableStringAdapter.fromJson(reader)
        70 -> bottomNavHelp = nullableStringAdapter.fromJson(reader)
        // The searchByNumber labels, indices 71 to 81, are read independently. A text such as
        // searchByNumberTooManyDigits is stored as a plain string, and this adapter holds no digit
        // limit of its own.
        71 -> searchByNumberSubmit = nullableStringAdapter.fromJson(reader)
        72 -> searchByNumberDeleteDescription = nullableStringAdapter.fromJson(reader)
        73 -> searchByNumberTitleDescription = nullableStringAdapter.fromJson(reader)
        74 -> searchByNumberNotFound = nullableStringAdapter.fromJson(reader)
        75 -> searchByNumberTooManyDigits = nullableStringAdapter.fromJson(reader)
        76 -> searchByNumberTooFewDigits = nullableStringAdapter.fromJson(reader)
        77 -> searchByNumberToolbarTitle = nullableStringAdapter.fromJson(reader)
        78 -> searchByNumberWorksNearby = nullableStringAdapter.fromJson(reader)
        79 -> searchByNumberShowNearby = nullableStringAdapter.fromJson(reader)
        80 -> searchByNumberWorksInRoom = nullableStringAdapter.fromJson(reader)
        81 -> searchByNumberNoWorksNearby = nullableStringAdapter.fromJson(reader)
        82 -> deprecationMessageUpdateLabel = nullableStringAdapter.fromJson(reader)
        83 -> deprecationMessageCancelLabel = nullableStringAdapter.fromJson(reader)
        84 -> errorLoadingMapData = nullableStringAdapter.fromJson(reader)
        // "errorLoadingMapDataTimeout" at 85 starts with the whole of "errorLoadingMapData" at 84.
        // selectName compares whole names, so neither key is ever taken for the other.
        85 -> errorLoadingMapDataTimeout = nullableStringAdapter.fromJson(reader)
        86 -> errorCannotCalculateRoute = nullableStringAdapter.fromJson(reader)
        87 -> noPlaystoreFoundText = nullableStringAdapter.fromJson(reader)
        88 -> homeOverviewPreviewMore = nullableStringAdapter.fromJson(reader)
        89 -> homeOverviewPreviewAreaTitle = nullableStringAdapter.fromJson(reader)
        90 -> homeOverviewPreviewThemeTitle = nullableStringAdapter.fromJson(reader)
        91 -> tourBrowserStepLabel = nullableStringAdapter.fromJson(reader)
        92 -> buttonShowRoute = nullableStringAdapter.fromJson(reader)
        93 -> buttonSkipRoute = nullableStringAdapter.fromJson(reader)
        94 -> buttonShowMap = nullableStringAdapter.fromJson(reader)
        95 -> tourStart = nullableStringAdapter.fromJson(reader)
        96 -> tourOpen = nullableStringAdapter.fromJson(reader)
        97 -> tourWayfindingCurrentFloor = nullableStringAdapter.fromJson(reader)
        98 -> tourWayfindingStopDetails = nullableStringAdapter.fromJson(reader)
        99 -> tourWayfindingStopFloor = nullableStringAdapter.fromJson(reader)
        100 -> tourWayfindingGoToGallery = nullableStringAdapter.fromJson(reader)
        101 -> tourWayfindingDestinationStop = nullableStringAdapter.fromJson(reader)
        102 -> tourWayfindingStaticFloor = nullableStringAdapter.fromJson(reader)
        103 -> tourWayfindingStaticGalery = nullableStringAdapter.fromJson(reader)
        104 -> tourWayfindingGotoNextStop = nullableStringAdapter.fromJson(reader)
        105 -> mapTurnLocationServicesOn = nullableStringAdapter.fromJson(reader)
        106 -> mapRecalculateRoute = nullableStringAdapter.fromJson(reader)
        107 -> mapClose = nullableStringAdapter.fromJson(reader)
        108 -> mapShowMyLocation = nullableStringAdapter.fromJson(reader)
        109 -> stopsOverviewTitle = nullableStringAdapter.fromJson(reader)
        // "bottomNavSearch" sits at 110, far from the other bottomNav keys at 68 to 70, because
        // options lists keys in its own order rather than grouping them by prefix. Only the index
        // matters to the reader.
        110 -> bottomNavSearch = nullableStringAdapter.fromJson(reader)
        111 -> searchTitle = nullableStringAdapter.fromJson(reader)
        112 -> searchIntroText = nullableStringAdapter.fromJson(reader)
        113 -> searchInputDefaultText = nullableStringAdapter.fromJson(reader)
        114 -> searchError = nullableStringAdapter.fromJson(reader)
        115 -> searchErrorRetryButtonText = nullableStringAdapter.fromJson(reader)
        116 -> searchNoResultTextTitle = nullableStringAdapter.fromJson(reader)
        117 -> searchNoResultTextSubtitle = nullableStringAdapter.fromJson(reader)
        118 -> searchResultRoomDescriptionText = nullableStringAdapter.fromJson(reader)
        119 -> buttonShowTranscription = nullableStringAdapter.fromJson(reader)
        120 -> buttonShowMapNoMMT = nullableStringAdapter.fromJson(reader)
        121 -> tourWayfindingStopDetailsNoMMT = nullableStringAdapter.fromJson(reader)
        122 -> tourWayfindingEndStateInstruction = nullableStringAdapter.fromJson(reader)
        123 -> searchServiceToilet = nullableStringAdapter.fromJson(reader)
        124 -> searchServiceCafe = nullableStringAdapter.fromJson(reader)
        125 -> searchServiceShop = nullableStringAdapter.fromJson(reader)
        126 -> searchServiceExit = nullableStringAdapter.fromJson(reader)
        127 -> searchServiceNav = nullableStringAdapter.fromJson(reader)
        128 -> searchServiceNavEnd = nullableStringAdapter.fromJson(reader)
        129 -> bottomNavForYou = nullableStringAdapter.fromJson(reader)
        130 -> forYouTitle = nullableStringAdapter.fromJson(reader)
        131 -> forYouSavedRoutes = nullableStringAdapter.fromJson(reader)
        132 -> forYouTopRoutes = nullableStringAdapter.fromJson(reader)
        133 -> forYouRouteAuthor = nullableStringAdapter.fromJson(reader)
        134 -> forYouToursOverviewMore = nullableStringAdapter.fromJson(reader)
        135 -> forYouRouteTitle = nullableStringAdapter.fromJson(reader)
        136 -> routeStartTitle = nullableStringAdapter.fromJson(reader)
        137 -> buttonShowLabelText = nullableStringAdapter.fromJson(reader)
        138 -> onboardTourSearchTitle = nullableStringAdapter.fromJson(reader)
        139 -> onboardTourSearchText = nullableStringAdapter.fromJson(reader)
        140 -> onboardForYouTitle = nullableStringAdapter.fromJson(reader)
        141 -> onboardForYouText = nullableStringAdapter.fromJson(reader)
        // "buttonSkipRouteReadLabel" at 142 and "buttonSkipRoute" at 93 are separate keys with
        // separate branches. A feed that sends only one leaves the other null, and nothing here
        // falls back from one to the other.
        142 -> buttonSkipRouteReadLabel = nullableStringAdapter.fromJson(reader)
        143 -> onboardHeadphoneNudgeTitle = nullableStringAdapter.fromJson(reader)
        144 -> onboardHeadphoneNudgeText = nullableStringAdapter.fromJson(reader)
        145 -> onboardMakeYourOwnRouteTitle = nullableStringAdapter.fromJson(reader)
        146 -> onboardMakeYourOwnRouteText = nullableStringAdapter.fromJson(reader)
        // The routeEditor labels occupy indices 147 to 164, the end of options, so they are also
        // the last 18 pairs that toJson writes.
        147 -> routeEditorTitle = nullableStringAdapter.fromJson(reader)
        148 -> routeEditorNoItemsSelectedText = nullableStringAdapter.fromJson(reader)
        149 -> routeEditorSelectMoreItemsText = nullableStringAdapter.fromJson(reader)
        150 -> routeEditorSelectOneMoreItemText = nullableStringAdapter.fromJson(reader)
        151 -> routeEditorViewYourItemsSelectionText = nullableStringAdapter.fromJson(reader)
        152 -> routeEditorAddArtworkButtonText = nullableStringAdapter.fromJson(reader)
        153 -> routeEditorRemoveArtworkButtonText = nullableStringAdapter.fromJson(reader)
        154 -> routeEditorCalculatingRouteMessage = nullableStringAdapter.fromJson(reader)
        155 -> routeEditorEditModeButtonTitle = nullableStringAdapter.fromJson(reader)
        156 -> routeEditorNoArtworksSelectedTitle = nullableStringAdapter.fromJson(reader)
        // The singular and plural messages are separate keys at 157 and 158. This adapter stores
        // both and does not choose between them.
        157 -> routeEditorSelectedArtworksSingularMessage = nullableStringAdapter.fromJson(reader)
        158 -> routeEditorSelectedArtworksPluralMessage = nullableStringAdapter.fromJson(reader)
        159 -> routeEditorCreateRouteButtonTitle = nullableStringAdapter.fromJson(reader)
        160 -> routeEditorCloseTitle = nullableStringAdapter.fromJson(reader)
        161 -> routeEditorCloseSubtitle = nullableStringAdapter.fromJson(reader)
        162 -> routeEditorCloseOk = nullableStringAdapter.fromJson(reader)
        163 -> routeEditorCloseCancel = nullableStringAdapter.fromJson(reader)
        // Index 164 is the largest value selectName can return for this table, one less than its
        // 165 names. A key appended to options would return 165 and need a new branch here.
        164 -> routeEditorRouteTitle = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, however deeply nested, so {"extra": {"a": [1, 2]}}
          // costs one call and the loop resumes at the next name. If the reader was set to fail on
          // unknown names, skipName throws JsonDataException instead, and any unknown key becomes
          // fatal.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace and leaves the reader just after the object, so an enclosing
    // read, such as one walking an array of these objects, can go on. The overviews check below
    // runs only after the whole object has been read. As a result, a bad label anywhere in the
    // input is reported before a missing overviews key.
    reader.endObject()
    // Named arguments make the order here independent of the constructor's parameter order. Only
    // overviews is checked: if it never appeared, missingProperty throws JsonDataException. Worked
    // cases: {} throws. {"overviews": []} gives an empty list with all 164 labels null.
    // {"overviews": [], "junk": 1} gives the same result, because the unknown key was skipped.
    return TourHomeJson(
        highlight = highlight,
        overviews = overviews ?: throw Util.missingProperty("overviews", "overviews", reader),
        whereAreYou = whereAreYou,
        atTheEntranceHall = atTheEntranceHall,
        findByGalleryOrAudioStopNumber = findByGalleryOrAudioStopNumber,
        navigateBy = navigateBy,
        stairs = stairs,
        elevator = elevator,
        fillInTheNumber = fillInTheNumber,
        whichGalleryOrArtworkNumberDoYouSee = whichGalleryOrArtworkNumberDoYouSee,
        whereCanIFindThem = whereCanIFindThem,
        galleryNumbers = galleryNumbers,
        walkToNearestDoorpostToFindGalleryNumber = walkToNearestDoorpostToFindGalleryNumber,
        audioStopNumbers = audioStopNumbers,
        walkToNearestArtworkWithNumberOnTextBoard = walkToNearestArtworkWithNumberOnTextBoard,
        noteNotAllArtworksHaveAnAudioStopNumber = noteNotAllArtworksHaveAnAudioStopNumber,
        youAreAt = youAreAt,
        noFillInNumberAgain = noFillInNumberAgain,
        tapToBegin = tapToBegin,
        takeElevatorTo = takeElevatorTo,
        takeStairsTo = takeStairsTo,
        tourOverviewTitle = tourOverviewTitle,
        permissionTitle = permissionTitle,
        permissionDescription = permissionDescription,
        permissionCancel = permissionCancel,
        permissionLocationTitle = permissionLocationTitle,
        permissionLocationRationale = permissionLocationRationale,
        permissionLocationCancel = permissionLocationCancel,
        permissionLocationOk = permissionLocationOk,
        permissionLocationReminder = permissionLocationReminder,
        permissionLocationOpenSettings = permissionLocationOpenSettings,
        tourMapBlueRoomIntro = tourMapBlueRoomIntro,
        tourMapButtonContinue = tourMapButtonContinue,
        toggleMap = toggleMap,
        tourEndDiscoverMore = tourEndDiscoverMore,
        tourOverviewNearbyTitle = tourOverviewNearbyTitle,
        tourOverviewNearbyBackTheme = tourOverviewNearbyBackTheme,
        tourOverviewNearbyBackArea = tourOverviewNearbyBackArea,
        tourOverviewNearbyOverview = tourOverviewNearbyOverview,
        tourEndOfTourTitle = tourEndOfTourTitle,
        tourWayfindingStartButton = tourWayfindingStartButton,
        tourWayfindingTicketCheck = tourWayfindingTicketCheck,
        tourWayfindingToTicketCheck = tourWayfindingToTicketCheck,
        tourShowAllDialog = tourShowAllDialog,
        tourShowAllOk = tourShowAllOk,
        tourShowAllCancel = tourShowAllCancel,
        tourShowAllBack = tourShowAllBack,
        tourCloseTitle = tourCloseTitle,
        tourCloseOk = tourCloseOk,
        tourCloseCancel = tourCloseCancel,
        onboardButtonNextLabel = onboardButtonNextLabel,
        onboardButtonFinishLabel = onboardButtonFinishLabel,
        onboardMapLocationTitle = onboardMapLocationTitle,
        onboardMapLocationText = onboardMapLocationText,
        onboardMapDestinationTitle = onboardMapDestinationTitle,
        onboardMapDestinationText = onboardMapDestinationText,
        onboardMapDirectionsTitle = onboardMapDirectionsTitle,
        onboardMapDirectionsText = onboardMapDirectionsText,
        onboardToursTitle = onboardToursTitle,
        onboardToursText = onboardToursText,
        onboardSearchTitle = onboardSearchTitle,
        onboardSearchText = onboardSearchText,
        onboardExploreTitle = onboardExploreTitle,
        onboardExploreText = onboardExploreText,
        onboardLayersTitle = onboardLayersTitle,
        onboardLayersText = onboardLayersText,
        onboardQuestionsTitle = onboardQuestionsTitle,
        onboardQuestionsText = onboardQuestionsText,
        bottomNavTour = bottomNavTour,
        bottomNavSearchByCode = bottomNavSearchByCode,
        bottomNavHelp = bottomNavHelp,
        searchByNumberSubmit = searchByNumberSubmit,
        searchByNumberDeleteDescription = searchByNumberDeleteDescription,
        searchByNumberTitleDescription = searchByNumberTitleDescription,
        searchByNumberNotFound = searchByNumberNotFound,
        searchByNumberTooManyDigits = searchByNumberTooManyDigits,
        searchByNumberTooFewDigits = searchByNumberTooFewDigits,
        searchByNumberToolbarTitle = searchByNumberToolbarTitle,
        searchByNumberWorksNearby = searchByNumberWorksNearby,
        searchByNumberShowNearby = searchByNumberShowNearby,
        searchByNumberWorksInRoom = searchByNumberWorksInRoom,
        searchByNumberNoWorksNearby = searchByNumberNoWorksNearby,
        deprecationMessageUpdateLabel = deprecationMessageUpdateLabel,
        deprecationMessageCancelLabel = deprecationMessageCancelLabel,
        errorLoadingMapData = errorLoadingMapData,
        errorLoadingMapDataTimeout = errorLoadingMapDataTimeout,
        errorCannotCalculateRoute = errorCannotCalculateRoute,
        noPlaystoreFoundText = noPlaystoreFoundText,
        homeOverviewPreviewMore = homeOverviewPreviewMore,
        homeOverviewPreviewAreaTitle = homeOverviewPreviewAreaTitle,
        homeOverviewPreviewThemeTitle = homeOverviewPreviewThemeTitle,
        tourBrowserStepLabel = tourBrowserStepLabel,
        buttonShowRoute = buttonShowRoute,
        buttonSkipRoute = buttonSkipRoute,
        buttonShowMap = buttonShowMap,
        tourStart = tourStart,
        tourOpen = tourOpen,
        tourWayfindingCurrentFloor = tourWayfindingCurrentFloor,
        tourWayfindingStopDetails = tourWayfindingStopDetails,
        tourWayfindingStopFloor = tourWayfindingStopFloor,
        tourWayfindingGoToGallery = tourWayfindingGoToGallery,
        tourWayfindingDestinationStop = tourWayfindingDestinationStop,
        tourWayfindingStaticFloor = tourWayfindingStaticFloor,
        tourWayfindingStaticGalery = tourWayfindingStaticGalery,
        tourWayfindingGotoNextStop = tourWayfindingGotoNextStop,
        mapTurnLocationServicesOn = mapTurnLocationServicesOn,
        mapRecalculateRoute = mapRecalculateRoute,
        mapClose = mapClose,
        mapShowMyLocation = mapShowMyLocation,
        stopsOverviewTitle = stopsOverviewTitle,
        bottomNavSearch = bottomNavSearch,
        searchTitle = searchTitle,
        searchIntroText = searchIntroText,
        searchInputDefaultText = searchInputDefaultText,
        searchError = searchError,
        searchErrorRetryButtonText = searchErrorRetryButtonText,
        searchNoResultTextTitle = searchNoResultTextTitle,
        searchNoResultTextSubtitle = searchNoResultTextSubtitle,
        searchResultRoomDescriptionText = searchResultRoomDescriptionText,
        buttonShowTranscription = buttonShowTranscription,
        buttonShowMapNoMMT = buttonShowMapNoMMT,
        tourWayfindingStopDetailsNoMMT = tourWayfindingStopDetailsNoMMT,
        tourWayfindingEndStateInstruction = tourWayfindingEndStateInstruction,
        searchServiceToilet = searchServiceToilet,
        searchServiceCafe = searchServiceCafe,
        searchServiceShop = searchServiceShop,
        searchServiceExit = searchServiceExit,
        searchServiceNav = searchServiceNav,
        searchServiceNavEnd = searchServiceNavEnd,
        bottomNavForYou = bottomNavForYou,
        forYouTitle = forYouTitle,
        forYouSavedRoutes = forYouSavedRoutes,
        forYouTopRoutes = forYouTopRoutes,
        forYouRouteAuthor = forYouRouteAuthor,
        forYouToursOverviewMore = forYouToursOverviewMore,
        forYouRouteTitle = forYouRouteTitle,
        routeStartTitle = routeStartTitle,
        buttonShowLabelText = buttonShowLabelText,
        onboardTourSearchTitle = onboardTourSearchTitle,
        onboardTourSearchText = onboardTourSearchText,
        onboardForYouTitle = onboardForYouTitle,
        onboardForYouText = onboardForYouText,
        buttonSkipRouteReadLabel = buttonSkipRouteReadLabel,
        onboardHeadphoneNudgeTitle = onboardHeadphoneNudgeTitle,
        onboardHeadphoneNudgeText = onboardHeadphoneNudgeText,
        onboardMakeYourOwnRouteTitle = onboardMakeYourOwnRouteTitle,
        onboardMakeYourOwnRouteText = onboardMakeYourOwnRouteText,
        routeEditorTitle = routeEditorTitle,
        routeEditorNoItemsSelectedText = routeEditorNoItemsSelectedText,
        routeEditorSelectMoreItemsText = routeEditorSelectMoreItemsText,
        routeEditorSelectOneMoreItemText = routeEditorSelectOneMoreItemText,
        routeEditorViewYourItemsSelectionText = routeEditorViewYourItemsSelectionText,
        routeEditorAddArtworkButtonText = routeEditorAddArtworkButtonText,
        routeEditorRemoveArtworkButtonText = routeEditorRemoveArtworkButtonText,
        routeEditorCalculatingRouteMessage = routeEditorCalculatingRouteMessage,
        routeEditorEditModeButtonTitle = routeEditorEditModeButtonTitle,
        routeEditorNoArtworksSelectedTitle = routeEditorNoArtworksSelectedTitle,
        routeEditorSelectedArtworksSingularMessage = routeEditorSelectedArtworksSingularMessage,
        routeEditorSelectedArtworksPluralMessage = routeEditorSelectedArtworksPluralMessage,
        routeEditorCreateRouteButtonTitle = routeEditorCreateRouteButtonTitle,
        routeEditorCloseTitle = routeEditorCloseTitle,
        routeEditorCloseSubtitle = routeEditorCloseSubtitle,
        routeEditorCloseOk = routeEditorCloseOk,
        routeEditorCloseCancel = routeEditorCloseCancel,
        routeEditorRouteTitle = routeEditorRouteTitle
    )
  }

  /**
   * Writes every one of the 165 keys in options order, whatever order the input had, so the output
   * order is always the same. A null value_ throws NullPointerException instead of writing JSON
   * null. The message points to nullSafe(), Moshi's wrapper that writes the null itself before
   * this method is reached.
   */
  override fun toJson(writer: JsonWriter, value_: TourHomeJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Opens the object. Each name call below must be followed by exactly one value write, because
    // Moshi's writer throws IllegalStateException on two names in a row.
    writer.beginObject()
    // A null label goes out as a name plus a JSON null. With the writer's serializeNulls off,
    // which is Moshi's default, the writer drops both, so null labels are absent from the output.
    // Either way, fromJson reads them back as null, so reading after writing restores every label.
    // For example, highlight "A" with an empty overviews list and nothing else gives
    // {"highlight":"A","overviews":[]} by default.
    writer.name("highlight")
    nullableStringAdapter.toJson(writer, value_.highlight)
    writer.name("overviews")
    // The list is written through its own adapter and each element through the TourOverviewJson
    // adapter. An empty list writes [], which fromJson accepts, so an object with no overview
    // entries still survives a write and a read.
    listOfTourOverviewJsonAdapter.toJson(writer, value_.overviews)
    writer.name("whereAreYou")
    nullableStringAdapter.toJson(writer, value_.whereAreYou)
    writer.name("atTheEntranceHall")
    nullableStringAdapter.toJson(writer, value_.atTheEntranceHall)
    writer.name("findByGalleryOrAudioStopNumber")
    nullableStringAdapter.toJson(writer, value_.findByGalleryOrAudioStopNumber)
    writer.name("navigateBy")
    nullableStringAdapter.toJson(writer, value_.navigateBy)
    // The key strings here are typed separately from options, and both copies must change
    // together. Otherwise a label written under one key and read under another comes back null.
    // For "stairs", that means this name and index 6 in options.
    writer.name("stairs")
    nullableStringAdapter.toJson(writer, value_.stairs)
    writer.name("elevator")
    nullableStringAdapter.toJson(writer, value_.elevator)
    writer.name("fillInTheNumber")
    nullableStringAdapter.toJson(writer, value_.fillInTheNumber)
    writer.name("whichGalleryOrArtworkNumberDoYouSee")
    nullableStringAdapter.toJson(writer, value_.whichGalleryOrArtworkNumberDoYouSee)
    writer.name("whereCanIFindThem")
    nullableStringAdapter.toJson(writer, value_.whereCanIFindThem)
    writer.name("galleryNumbers")
    nullableStringAdapter.toJson(writer, value_.galleryNumbers)
    writer.name("walkToNearestDoorpostToFindGalleryNumber")
    nullableStringAdapter.toJson(writer, value_.walkToNearestDoorpostToFindGalleryNumber)
    writer.name("audioStopNumbers")
    nullableStringAdapter.toJson(writer, value_.audioStopNumbers)
    writer.name("walkToNearestArtworkWithNumberOnTextBoard")
    nullableStringAdapter.toJson(writer, value_.walkToNearestArtworkWithNumberOnTextBoard)
    writer.name("noteNotAllArtworksHaveAnAudioStopNumber")
    nullableStringAdapter.toJson(writer, value_.noteNotAllArtworksHaveAnAudioStopNumber)
    writer.name("youAreAt")
    nullableStringAdapter.toJson(writer, value_.youAreAt)
    writer.name("noFillInNumberAgain")
    nullableStringAdapter.toJson(writer, value_.noFillInNumberAgain)
    writer.name("tapToBegin")
    nullableStringAdapter.toJson(writer, value_.tapToBegin)
    writer.name("takeElevatorTo")
    nullableStringAdapter.toJson(writer, value_.takeElevatorTo)
    writer.name("takeStairsTo")
    nullableStringAdapter.toJson(writer, value_.takeStairsTo)
    writer.name("tourOverviewTitle")
    nullableStringAdapter.toJson(writer, value_.tourOverviewTitle)
    // Values are taken straight from value_ with nothing defaulted, trimmed or reordered inside a
    // label, so text read by fromJson and written back here is unchanged.
    writer.name("permissionTitle")
    nullableStringAdapter.toJson(writer, value_.permissionTitle)
    writer.name("permissionDescription")
    nullableStringAdapter.toJson(writer, value_.permissionDescription)
    writer.name("permissionCancel")
    nullableStringAdapter.toJson(writer, value_.permissionCancel)
    writer.name("permissionLocationTitle")
    nullableStringAdapter.toJson(writer, value_.permissionLocationTitle)
    writer.name("permissionLocationRationale")
    nullableStringAdapter.toJson(writer, value_.permissionLocationRationale)
    writer.name("permissionLocationCancel")
    nullableStringAdapter.toJson(writer, value_.permissionLocationCancel)
    writer.name("permissionLocationOk")
    nullableStringAdapter.toJson(writer, value_.permissionLocationOk)
    writer.name("permissionLocationReminder")
    nullableStringAdapter.toJson(writer, value_.permissionLocationReminder)
    writer.name("permissionLocationOpenSettings")
    nullableStringAdapter.toJson(writer, value_.permissionLocationOpenSettings)
    writer.name("tourMapBlueRoomIntro")
    nullableStringAdapter.toJson(writer, value_.tourMapBlueRoomIntro)
    writer.name("tourMapButtonContinue")
    nullableStringAdapter.toJson(writer, value_.tourMapButtonContinue)
    writer.name("toggleMap")
    nullableStringAdapter.toJson(writer, value_.toggleMap)
    writer.name("tourEndDiscoverMore")
    nullableStringAdapter.toJson(writer, value_.tourEndDiscoverMore)
    writer.name("tourOverviewNearbyTitle")
    nullableStringAdapter.toJson(writer, value_.tourOverviewNearbyTitle)
    writer.name("tourOverviewNearbyBackTheme")
    nullableStringAdapter.toJson(writer, value_.tourOverviewNearbyBackTheme)
    writer.name("tourOverviewNearbyBackArea")
    nullableStringAdapter.toJson(writer, value_.tourOverviewNearbyBackArea)
    writer.name("tourOverviewNearbyOverview")
    nullableStringAdapter.toJson(writer, value_.tourOverviewNearbyOverview)
    writer.name("tourEndOfTourTitle")
    nullableStringAdapter.toJson(writer, value_.tourEndOfTourTitle)
    writer.name("tourWayfindingStartButton")
    nullableStringAdapter.toJson(writer, value_.tourWayfindingStartButton)
    writer.name("tourWayfindingTicketCheck")
    nullableStringAdapter.toJson(writer, value_.tourWayfindingTicketCheck)
    writer.name("tourWayfindingToTicketCheck")
    nullableStringAdapter.toJson(writer, value_.tourWayfindingToTicketCheck)
    writer.name("tourShowAllDialog")
    nullableStringAdapter.toJson(writer, value_.tourShowAllDialog)
    writer.name("tourShowAllOk")
    nullableStringAdapter.toJson(writer, value_.tourShowAllOk)
    writer.name("tourShowAllCancel")
    nullableStringAdapter.toJson(writer, value_.tourShowAllCancel)
    writer.name("tourShowAllBack")
    nullableStringAdapter.toJson(writer, value_.tourShowAllBack)
    writer.name("tourCloseTitle")
    nullableStringAdapter.toJson(writer, value_.tourCloseTitle)
    writer.name("tourCloseOk")
    nullableStringAdapter.toJson(writer, value_.tourCloseOk)
    writer.name("tourCloseCancel")
    nullableStringAdapter.toJson(writer, value_.tourCloseCancel)
    // The pair for index 50 is the 51st name written. Write positions follow options exactly, so a
    // change can be checked by walking both lists side by side.
    writer.name("onboardButtonNextLabel")
    nullableStringAdapter.toJson(writer, value_.onboardButtonNextLabel)
    writer.name("onboardButtonFinishLabel")
    nullableStringAdapter.toJson(writer, value_.onboardButtonFinishLabel)
    writer.name("onboardMapLocationTitle")
    nullableStringAdapter.toJson(writer, value_.onboardMapLocationTitle)
    writer.name("onboardMapLocationText")
    nullableStringAdapter.toJson(writer, value_.onboardMapLocationText)
    writer.name("onboardMapDestinationTitle")
    nullableStringAdapter.toJson(writer, value_.onboardMapDestinationTitle)
    writer.name("onboardMapDestinationText")
    nullableStringAdapter.toJson(writer, value_.onboardMapDestinationText)
    writer.name("onboardMapDirectionsTitle")
    nullableStringAdapter.toJson(writer, value_.onboardMapDirectionsTitle)
    writer.name("onboardMapDirectionsText")
    nullableStringAdapter.toJson(writer, value_.onboardMapDirectionsText)
    writer.name("onboardToursTitle")
    nullableStringAdapter.toJson(writer, value_.onboardToursTitle)
    writer.name("onboardToursText")
    nullableStringAdapter.toJson(writer, value_.onboardToursText)
    writer.name("onboardSearchTitle")
    nullableStringAdapter.toJson(writer, value_.onboardSearchTitle)
    writer.name("onboardSearchText")
    nullableStringAdapter.toJson(writer, value_.onboardSearchText)
    writer.name("onboardExploreTitle")
    nullableStringAdapter.toJson(writer, value_.onboardExploreTitle)
    writer.name("onboardExploreText")
    nullableStringAdapter.toJson(writer, value_.onboardExploreText)
    writer.name("onboardLayersTitle")
    nullableStringAdapter.toJson(writer, value_.onboardLayersTitle)
    writer.name("onboardLayersText")
    nullableStringAdapter.toJson(writer, value_.onboardLayersText)
    writer.name("onboardQuestionsTitle")
    nullableStringAdapter.toJson(writer, value_.onboardQuestionsTitle)
    writer.name("onboardQuestionsText")
    nullableStringAdapter.toJson(writer, value_.onboardQuestionsText)
    // Pairs 68 to 70 are the first bottomNav keys. "bottomNavSearch" and "bottomNavForYou", read
    // at 110 and 129, are written at those later positions, not here, because writing follows
    // options order rather than grouping names by prefix.
    writer.name("bottomNavTour")
    nullableStringAdapter.toJson(writer, value_.bottomNavTour)
    writer.name("bottomNavSearchByCode")
    nullableStringAdapter.toJson(writer, value_.bottomNavSearchByCode)
    writer.name("bottomNavHelp")
    nullableStringAdapter.toJson(writer, value_.bottomNavHelp)
    writer.name("searchByNumberSubmit")
    nullableStringAdapter.toJson(writer, value_.searchByNumberSubmit)
    writer.name("searchByNumberDeleteDescription")
    nullableStringAdapter.toJson(writer, value_.searchByNumberDeleteDescription)
    writer.name("searchByNumberTitleDescription")
    nullableStringAdapter.toJson(writer, value_.searchByNumberTitleDescription)
    writer.name("searchByNumberNotFound")
    nullableStringAdapter.toJson(writer, value_.searchByNumberNotFound)
    writer.name("searchByNumberTooManyDigits")
    nullableStringAdapter.toJson(writer, value_.searchByNumberTooManyDigits)
    writer.name("searchByNumberTooFewDigits")
    nullableStringAdapter.toJson(writer, value_.searchByNumberTooFewDigits)
    writer.name("searchByNumberToolbarTitle")
    nullableStringAdapter.toJson(writer, value_.searchByNumberToolbarTitle)
    writer.name("searchByNumberWorksNearby")
    nullableStringAdapter.toJson(writer, value_.searchByNumberWorksNearby)
    writer.name("searchByNumberShowNearby")
    nullableStringAdapter.toJson(writer, value_.searchByNumberShowNearby)
    writer.name("searchByNumberWorksInRoom")
    nullableStringAdapter.toJson(writer, value_.searchByNumberWorksInRoom)
    writer.name("searchByNumberNoWorksNearby")
    nullableStringAdapter.toJson(writer, value_.searchByNumberNoWorksNearby)
    writer.name("deprecationMessageUpdateLabel")
    nullableStringAdapter.toJson(writer, value_.deprecationMessageUpdateLabel)
    writer.name("deprecationMessageCancelLabel")
    nullableStringAdapter.toJson(writer, value_.deprecationMessageCancelLabel)
    writer.name("errorLoadingMapData")
    nullableStringAdapter.toJson(writer, value_.errorLoadingMapData)
    writer.name("errorLoadingMapDataTimeout")
    nullableStringAdapter.toJson(writer, value_.errorLoadingMapDataTimeout)
    writer.name("errorCannotCalculateRoute")
    nullableStringAdapter.toJson(writer, value_.errorCannotCalculateRoute)
    // The writer escapes label text as JSON requires, so quotes or line breaks inside a label are
    // written intact and read back the same.
    writer.name("noPlaystoreFoundText")
    nullableStringAdapter.toJson(writer, value_.noPlaystoreFoundText)
    writer.name("homeOverviewPreviewMore")
    nullableStringAdapter.toJson(writer, value_.homeOverviewPreviewMore)
    writer.name("homeOverviewPreviewAreaTitle")
    nullableStringAdapter.toJson(writer, value_.homeOverviewPreviewAreaTitle)
    writer.name("homeOverviewPreviewThemeTitle")
    nullableStringAdapter.toJson(writer, value_.homeOverviewPreviewThemeTitle)
    writer.name("tourBrowserStepLabel")
    nullableStringAdapter.toJson(writer, value_.tourBrowserStepLabel)
    writer.name("buttonShowRoute")
    nullableStringAdapter.toJson(writer, value_.buttonShowRoute)
    writer.name("buttonSkipRoute")
    nullableStringAdapter.toJson(writer, value_.buttonSkipRoute)
    writer.name("buttonShowMap")
    nullableStringAdapter.toJson(writer, value_.buttonShowMap)
    writer.name("tourStart")
    nullableStringAdapter.toJson(writer, value_.tourStart)
    writer.name("tourOpen")
    nullableStringAdapter.toJson(writer, value_.tourOpen)
    writer.name("tourWayfindingCurrentFloor")
    nullableStringAdapter.toJson(writer, value_.tourWayfindingCurrentFloor)
    writer.name("tourWayfindingStopDetails")
    nullableStringAdapter.toJson(writer, value_.tourWayfindingStopDetails)
    writer.name("tourWayfindingStopFloor")
    nullableStringAdapter.toJson(writer, value_.tourWayfindingStopFloor)
    writer.name("tourWayfindingGoToGallery")
    nullableStringAdapter.toJson(writer, value_.tourWayfindingGoToGallery)
    writer.name("tourWayfindingDestinationStop")
    nullableStringAdapter.toJson(writer, value_.tourWayfindingDestinationStop)
    writer.name("tourWayfindingStaticFloor")
    nullableStringAdapter.toJson(writer, value_.tourWayfindingStaticFloor)
    writer.name("tourWayfindingStaticGalery")
    nullableStringAdapter.toJson(writer, value_.tourWayfindingStaticGalery)
    writer.name("tourWayfindingGotoNextStop")
    nullableStringAdapter.toJson(writer, value_.tourWayfindingGotoNextStop)
    writer.name("mapTurnLocationServicesOn")
    nullableStringAdapter.toJson(writer, value_.mapTurnLocationServicesOn)
    writer.name("mapRecalculateRoute")
    nullableStringAdapter.toJson(writer, value_.mapRecalculateRoute)
    writer.name("mapClose")
    nullableStringAdapter.toJson(writer, value_.mapClose)
    writer.name("mapShowMyLocation")
    nullableStringAdapter.toJson(writer, value_.mapShowMyLocation)
    writer.name("stopsOverviewTitle")
    nullableStringAdapter.toJson(writer, value_.stopsOverviewTitle)
    writer.name("bottomNavSearch")
    nullableStringAdapter.toJson(writer, value_.bottomNavSearch)
    writer.name("searchTitle")
    nullableStringAdapter.toJson(writer, value_.searchTitle)
    writer.name("searchIntroText")
    nullableStringAdapter.toJson(writer, value_.searchIntroText)
    writer.name("searchInputDefaultText")
    nullableStringAdapter.toJson(writer, value_.searchInputDefaultText)
    writer.name("searchError")
    nullableStringAdapter.toJson(writer, value_.searchError)
    writer.name("searchErrorRetryButtonText")
    nullableStringAdapter.toJson(writer, value_.searchErrorRetryButtonText)
    writer.name("searchNoResultTextTitle")
    nullableStringAdapter.toJson(writer, value_.searchNoResultTextTitle)
    writer.name("searchNoResultTextSubtitle")
    nullableStringAdapter.toJson(writer, value_.searchNoResultTextSubtitle)
    writer.name("searchResultRoomDescriptionText")
    nullableStringAdapter.toJson(writer, value_.searchResultRoomDescriptionText)
    writer.name("buttonShowTranscription")
    nullableStringAdapter.toJson(writer, value_.buttonShowTranscription)
    // "buttonShowMapNoMMT" at 120 and "tourWayfindingStopDetailsNoMMT" at 121 are keys of their
    // own. They are written and read separately from "buttonShowMap" and
    // "tourWayfindingStopDetails", and the adapter never copies one into another.
    writer.name("buttonShowMapNoMMT")
    nullableStringAdapter.toJson(writer, value_.buttonShowMapNoMMT)
    writer.name("tourWayfindingStopDetailsNoMMT")
    nullableStringAdapter.toJson(writer, value_.tourWayfindingStopDetailsNoMMT)
    writer.name("tourWayfindingEndStateInstruction")
    nullableStringAdapter.toJson(writer, value_.tourWayfindingEndStateInstruction)
    writer.name("searchServiceToilet")
    nullableStringAdapter.toJson(writer, value_.searchServiceToilet)
    writer.name("searchServiceCafe")
    nullableStringAdapter.toJson(writer, value_.searchServiceCafe)
    writer.name("searchServiceShop")
    nullableStringAdapter.toJson(writer, value_.searchServiceShop)
    writer.name("searchServiceExit")
    nullableStringAdapter.toJson(writer, value_.searchServiceExit)
    writer.name("searchServiceNav")
    nullableStringAdapter.toJson(writer, value_.searchServiceNav)
    writer.name("searchServiceNavEnd")
    nullableStringAdapter.toJson(writer, value_.searchServiceNavEnd)
    writer.name("bottomNavForYou")
    nullableStringAdapter.toJson(writer, value_.bottomNavForYou)
    writer.name("forYouTitle")
    nullableStringAdapter.toJson(writer, value_.forYouTitle)
    writer.name("forYouSavedRoutes")
    nullableStringAdapter.toJson(writer, value_.forYouSavedRoutes)
    writer.name("forYouTopRoutes")
    nullableStringAdapter.toJson(writer, value_.forYouTopRoutes)
    writer.name("forYouRouteAuthor")
    nullableStringAdapter.toJson(writer, value_.forYouRouteAuthor)
    writer.name("forYouToursOverviewMore")
    nullableStringAdapter.toJson(writer, value_.forYouToursOverviewMore)
    writer.name("forYouRouteTitle")
    nullableStringAdapter.toJson(writer, value_.forYouRouteTitle)
    writer.name("routeStartTitle")
    nullableStringAdapter.toJson(writer, value_.routeStartTitle)
    writer.name("buttonShowLabelText")
    nullableStringAdapter.toJson(writer, value_.buttonShowLabelText)
    writer.name("onboardTourSearchTitle")
    nullableStringAdapter.toJson(writer, value_.onboardTourSearchTitle)
    writer.name("onboardTourSearchText")
    nullableStringAdapter.toJson(writer, value_.onboardTourSearchText)
    writer.name("onboardForYouTitle")
    nullableStringAdapter.toJson(writer, value_.onboardForYouTitle)
    writer.name("onboardForYouText")
    nullableStringAdapter.toJson(writer, value_.onboardForYouText)
    writer.name("buttonSkipRouteReadLabel")
    nullableStringAdapter.toJson(writer, value_.buttonSkipRouteReadLabel)
    writer.name("onboardHeadphoneNudgeTitle")
    nullableStringAdapter.toJson(writer, value_.onboardHeadphoneNudgeTitle)
    writer.name("onboardHeadphoneNudgeText")
    nullableStringAdapter.toJson(writer, value_.onboardHeadphoneNudgeText)
    writer.name("onboardMakeYourOwnRouteTitle")
    nullableStringAdapter.toJson(writer, value_.onboardMakeYourOwnRouteTitle)
    writer.name("onboardMakeYourOwnRouteText")
    nullableStringAdapter.toJson(writer, value_.onboardMakeYourOwnRouteText)
    writer.name("routeEditorTitle")
    nullableStringAdapter.toJson(writer, value_.routeEditorTitle)
    writer.name("routeEditorNoItemsSelectedText")
    nullableStringAdapter.toJson(writer, value_.routeEditorNoItemsSelectedText)
    writer.name("routeEditorSelectMoreItemsText")
    nullableStringAdapter.toJson(writer, value_.routeEditorSelectMoreItemsText)
    writer.name("routeEditorSelectOneMoreItemText")
    nullableStringAdapter.toJson(writer, value_.routeEditorSelectOneMoreItemText)
    writer.name("routeEditorViewYourItemsSelectionText")
    nullableStringAdapter.toJson(writer, value_.routeEditorViewYourItemsSelectionText)
    writer.name("routeEditorAddArtworkButtonText")
    nullableStringAdapter.toJson(writer, value_.routeEditorAddArtworkButtonText)
    writer.name("routeEditorRemoveArtworkButtonText")
    nullableStringAdapter.toJson(writer, value_.routeEditorRemoveArtworkButtonText)
    writer.name("routeEditorCalculatingRouteMessage")
    nullableStringAdapter.toJson(writer, value_.routeEditorCalculatingRouteMessage)
    writer.name("routeEditorEditModeButtonTitle")
    nullableStringAdapter.toJson(writer, value_.routeEditorEditModeButtonTitle)
    writer.name("routeEditorNoArtworksSelectedTitle")
    nullableStringAdapter.toJson(writer, value_.routeEditorNoArtworksSelectedTitle)
    writer.name("routeEditorSelectedArtworksSingularMessage")
    nullableStringAdapter.toJson(writer, value_.routeEditorSelectedArtworksSingularMessage)
    writer.name("routeEditorSelectedArtworksPluralMessage")
    nullableStringAdapter.toJson(writer, value_.routeEditorSelectedArtworksPluralMessage)
    writer.name("routeEditorCreateRouteButtonTitle")
    nullableStringAdapter.toJson(writer, value_.routeEditorCreateRouteButtonTitle)
    writer.name("routeEditorCloseTitle")
    nullableStringAdapter.toJson(writer, value_.routeEditorCloseTitle)
    writer.name("routeEditorCloseSubtitle")
    nullableStringAdapter.toJson(writer, value_.routeEditorCloseSubtitle)
    writer.name("routeEditorCloseOk")
    nullableStringAdapter.toJson(writer, value_.routeEditorCloseOk)
    writer.name("routeEditorCloseCancel")
    nullableStringAdapter.toJson(writer, value_.routeEditorCloseCancel)
    writer.name("routeEditorRouteTitle")
    // "routeEditorRouteTitle" is the 165th and last pair. Adding new keys after this point keeps
    // the write order identical to options. The reader itself does not depend on that order, but
    // keeping it makes the two lists easy to compare.
    nullableStringAdapter.toJson(writer, value_.routeEditorRouteTitle)
    // Closes the object. If any adapter above throws, this line is never reached and the writer is
    // left inside an unclosed object, so the output written so far is not a complete JSON
    // document.
    writer.endObject()
  }
}
