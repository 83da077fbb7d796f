/*
 * Classifies map entities by subtype, with every comparison ignoring case. Name checks match
 * single subtypes, while base-type checks group rooms, halls and stairs together as spaces.
 */
package nl.q42.movin_manager

import com.dalrovex.maps.MovinEntity

fun MovinEntity.isInvisibleStair() = subType.name.equals("InvisibleStairs", true)
fun MovinEntity.isRemoveRoomLabel() = subType.name.equals("RemoveRoomLabel", true)
fun MovinEntity.isRoomLabel() = subType.name.equals("RoomLabel", true)
fun MovinEntity.isSpace() = subType.baseType.equals(
    "Room",
    true
) || subType.baseType.equals("Hall", true) || subType.baseType.equals("Stairs", true)

fun MovinEntity.isStair() = subType.baseType.equals("Stairs", true)
fun MovinEntity.isStop() = subType.name.equals("Stop", true)
