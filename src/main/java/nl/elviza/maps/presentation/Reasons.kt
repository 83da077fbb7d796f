package nl.elviza.maps.presentation

/** Why a maps screen was closed. */
enum class DismissReason { REGULAR, WAYFINDING_INSTRUCTIONS_PLAY }

/** Where "I'm at the Entrance Hall" was chosen. */
enum class EntranceHallReason { WAYFINDING_START_ENTRANCE, WAYFINDING_NUMBERPAD_ENTRANCE }

/** Where number entry of the start location was opened. */
enum class LocationEntryReason { PREFERENCES_SCREEN, LOCATION_CONFIRMATIO_OVERLAY }

/** What went wrong loading the route panorama. */
enum class ErrorType { SSL_ERROR, GENERIC_ERROR, HTTP_ERROR, JS_ERROR }

/** The kinds of wayfinding instruction texts. */
enum class InstructionType { GO_TO, ELEVATOR_TO, STAIRS_TO, GO_TO_DESTINATION }
