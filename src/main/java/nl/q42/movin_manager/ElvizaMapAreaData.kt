/*
 * Holds fixed map shapes for the building: one background outline as Google Maps polygon options,
 * and per-floor rectangles given as four corner points plus a center in latitude and longitude.
 * Outside the file, only backgroundPolygon and wholeBuilding can be used. wholeBuilding maps a
 * floor number to that floor's whole-building area, and the other per-floor areas are private
 * values. Some floors reuse another floor's objects instead of holding their own. The JvmName
 * makes these top-level members visible to Java under the class name ElvizaMapAreasKt.
 */
@file:JvmName("ElvizaMapAreasKt")

package nl.q42.movin_manager

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import com.dalrovex.geojson.GeoLatLng

/**
 * PolygonOptions.add mutates this one shared builder and returns it, so anything added later by
 * any user changes the shape for all users. Google Maps closes the outline from the last point
 * back to the first, so these four points make a four-sided area spanning latitudes 52.356050 to
 * 52.362262 and longitudes 4.878724 to 4.890740.
 */
internal val backgroundPolygon = PolygonOptions()
        .add(LatLng(52.362262, 4.878874))
        .add(LatLng(52.356155, 4.878724))
        .add(LatLng(52.356050, 4.890718))
        .add(LatLng(52.362144, 4.890740))


/**
 * Corners are named by their place in the drawing, not by compass direction. Here bottomLeft, at
 * longitude 4.88455, lies east of bottomRight, at 4.88425, so the rectangle is rotated. The center
 * is the mean of the four corners: the longitudes average to 4.88452188670635.
 */
@Suppress("UNCHECKED_CAST")
private val floorNeg1A2 = MapArea(
        bottomLeft = GeoLatLng(52.3597493769279, 4.88455172628164),
        bottomRight = GeoLatLng(52.3598986420995, 4.88425701856613),
        topLeft = GeoLatLng(52.3600716580254, 4.88449204713106),
        topRight = GeoLatLng(52.3599223934383, 4.88478675484657),
        center = GeoLatLng(52.3599105177705, 4.88452188670635)
)

@Suppress("UNCHECKED_CAST")
private val floorNeg1Auditorium = MapArea(
        bottomLeft = GeoLatLng(52.3600057277761, 4.88498758524656),
        bottomRight = GeoLatLng(52.3602008564585, 4.88460201770067),
        topLeft = GeoLatLng(52.3603599481463, 4.88481793552637),
        topRight = GeoLatLng(52.3601648201665, 4.88520350307226),
        center = GeoLatLng(52.3601828383162, 4.88490276038647)
)

/**
 * Returned by wholeBuilding(-1.0).
 */
@Suppress("UNCHECKED_CAST")
private val floorNeg1Building = MapArea(
        bottomLeft = GeoLatLng(52.359724192219600, 4.884601347148418),
        bottomRight = GeoLatLng(52.359919322145220, 4.884215779602528),
        topLeft = GeoLatLng(52.360362609907110, 4.884817264974117),
        topRight = GeoLatLng(52.360167481939065, 4.885202832520008),
        center = GeoLatLng(52.360043402216350, 4.884709306061268)
)


@Suppress("UNCHECKED_CAST")
private val floor0Left = MapArea(
        bottomLeft = GeoLatLng(52.35937221906260, 4.885712452232838),
        bottomRight = GeoLatLng( 52.35971661632895, 4.885031841695309),
        topLeft = GeoLatLng(52.360242830511545, 4.885745979845524),
        topRight = GeoLatLng(52.3598984373465, 4.886426590383053),
        center = GeoLatLng(52.359807526931220, 4.885729216039181)
)

@Suppress("UNCHECKED_CAST")
private val floor0Middle = MapArea(
        bottomLeft = GeoLatLng(52.359596425673490, 4.885268211364746),
        bottomRight = GeoLatLng(52.35994082119237, 4.884587600827217),
        topLeft = GeoLatLng(52.360467032705024, 4.885301738977432),
        topRight = GeoLatLng(52.360122641287404, 4.885982349514961),
        center = GeoLatLng(52.360031731333410, 4.885284975171089)
)

@Suppress("UNCHECKED_CAST")
private val floor0Right = MapArea(
        bottomLeft = GeoLatLng(52.359819607380070, 4.884831011295319),
        bottomRight = GeoLatLng(52.36016400115952, 4.88415040075779),
        topLeft = GeoLatLng(52.360690210014376, 4.884864538908005),
        topRight = GeoLatLng(52.360345820336185, 4.885545149445534),
        center = GeoLatLng(52.360254910841384, 4.884847775101662)
)

@Suppress("UNCHECKED_CAST")
private val floor0TopPhillips = MapArea(
        bottomLeft = GeoLatLng(52.3594123511058, 4.88410614430904),
        bottomRight = GeoLatLng(52.3597049453597, 4.88352779299021),
        topLeft = GeoLatLng(52.3600372596468, 4.88397873938084),
        topRight = GeoLatLng(52.3597446675933, 4.88455709069967),
        center = GeoLatLng(52.359724806481, 4.88404244184494)
)

@Suppress("UNCHECKED_CAST")
private val floor0TopPaviljoen = MapArea(
        bottomLeft = GeoLatLng(52.359794627465270, 4.884452819824219),
        bottomRight = GeoLatLng(52.360029888562130, 4.883987791836262),
        topLeft = GeoLatLng(52.360202903974184, 4.884222820401192),
        topRight = GeoLatLng(52.359967643798484, 4.884687848389149),
        center = GeoLatLng(52.359998766191260, 4.884337820112705)
)

/**
 * Returned for floor 0.0, for floor 1.0 through its alias, and for every floor value that
 * wholeBuilding does not match.
 */
@Suppress("UNCHECKED_CAST")
private val floor0Building = MapArea(
        bottomLeft = GeoLatLng(52.358914588339880, 4.885093532502651),
        bottomRight = GeoLatLng(52.359706583390630, 4.883528798818588),
        topLeft = GeoLatLng(52.360675877560500, 4.884844087064266),
        topRight = GeoLatLng(52.35988389988275, 4.886408820748329),
        center = GeoLatLng(52.359795241725640, 4.884968809783459)
)

// Use aliases because they're currently identical
private val floor1Left = floor0Left
/**
 * These are the same objects as the floor 0 areas, not copies, so floor 1 stays identical to floor
 * 0 only as long as these aliases remain.
 */
private val floor1Middle = floor0Middle
private val floor1Right = floor0Right

@Suppress("UNCHECKED_CAST")
private val floor1Top = MapArea(
        bottomLeft = GeoLatLng(52.359388394737444, 4.884153418242931),
        bottomRight = GeoLatLng(52.35973279187772, 4.883472807705402),
        topLeft = GeoLatLng(52.360259005867670, 4.8841869458556175),
        topRight = GeoLatLng(52.35991461282871, 4.8848675563931465),
        center = GeoLatLng(52.359823702446710, 4.8841701820492744)
)

/**
 * Because of this alias, wholeBuilding(1.0) and wholeBuilding(0.0) return the very same instance.
 */
private val floor1Building = floor0Building

@Suppress("UNCHECKED_CAST")
private val floor2Left = MapArea(
        bottomLeft = GeoLatLng(52.359310997151034, 4.885657466948032),
        bottomRight = GeoLatLng(52.359655394894524, 4.88497719168663),
        topLeft = GeoLatLng(52.360271700446845, 4.88581370562315),
        topRight = GeoLatLng(52.35992730750681, 4.886493980884552),
        center = GeoLatLng(52.359791351409804, 4.885735586285591)
)

@Suppress("UNCHECKED_CAST")
private val floor2Middle = MapArea(
        bottomLeft = GeoLatLng(52.35951657139456, 4.885162934660912),
        bottomRight = GeoLatLng(52.35986096753584, 4.884482659399509),
        topLeft = GeoLatLng(52.36047727022095, 4.885319173336029),
        topRight = GeoLatLng(52.36013287888309, 4.885999448597431),
        center = GeoLatLng(52.35999692341862, 4.885241053998470)
)

@Suppress("UNCHECKED_CAST")
private val floor2Right = MapArea(
        bottomLeft = GeoLatLng(52.35971989238991, 4.884669408202171),
        bottomRight = GeoLatLng(52.36006428694654, 4.883989132940769),
        topLeft = GeoLatLng(52.360680586795844, 4.884825646877289),
        topRight = GeoLatLng(52.36033619704267, 4.885505922138691),
        center = GeoLatLng(52.360200242203746, 4.884747527539730)
)

/**
 * Returned by wholeBuilding(2.0). ElvizaMapAreas.getAreaBounds turns these corners into a box from
 * (52.35926, 4.88400) to (52.36067, 4.88641).
 */
@Suppress("UNCHECKED_CAST")
private val floor2Building = MapArea(
        bottomLeft = GeoLatLng(52.35926431282704, 4.885569624602795),
        bottomRight = GeoLatLng(52.360056301609674, 4.884004890918732),
        topLeft =GeoLatLng(52.36067260157038, 4.884841404855251),
        topRight = GeoLatLng(52.35988062383390, 4.886406138539314),
        center =GeoLatLng(52.35996846280910, 4.885205514729023)
)

@Suppress("UNCHECKED_CAST")
private val floor3Left = MapArea(
        bottomLeft = GeoLatLng(52.359643109646630, 4.886090308427811),
        bottomRight = GeoLatLng(52.35992996929368, 4.885523356497288),
        topLeft = GeoLatLng(52.360137792928220, 4.885805323719978),
        topRight = GeoLatLng(52.359850934630310, 4.886372275650501),
        center =GeoLatLng(52.359890451979666, 4.8859478160738945)
)

@Suppress("UNCHECKED_CAST")
private val floor3Right = MapArea(
        bottomLeft = GeoLatLng(52.36015437782638, 4.885077103972435),
        bottomRight = GeoLatLng(52.360441234154386, 4.884510152041912),
        topLeft = GeoLatLng(52.36064905538429, 4.884792119264603),
        topRight = GeoLatLng(52.36036220040548, 4.885359071195126),
        center = GeoLatLng(52.360401717297606, 4.884934611618519)
)

/**
 * Returned by wholeBuilding(3.0).
 */
private val floor3Building = MapArea(
        bottomLeft = GeoLatLng(52.359647204729640, 4.886085614562035),
        bottomRight = GeoLatLng(52.360439186649714, 4.884520880877972),
        topLeft = GeoLatLng(52.360646803139760, 4.884802848100662),
        topRight = GeoLatLng(52.35985482494091, 4.886367581784725),
        center = GeoLatLng(52.360147006761295, 4.885444231331348)
)

/**
 * The floor is compared exactly against each Double constant. Fractional floors such as 0.5, NaN,
 * and floors outside -1 to 3, such as 4.0 or -2.0, all fall to the else branch and get floor 0's
 * outline instead of an error.
 */
internal fun wholeBuilding(floor: Double) = when(floor) {
    -1.0 -> floorNeg1Building
    0.0 -> floor0Building
    1.0 -> floor1Building
    2.0 -> floor2Building
    3.0 -> floor3Building
    else -> floor0Building
}
