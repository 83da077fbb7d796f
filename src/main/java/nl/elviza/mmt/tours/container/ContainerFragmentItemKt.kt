/*
 * Returns true only for the RijksMap, Browser and MapOnBoarding fragment tags; null or any other
 * tag gives false.
 */
@file:JvmName("ContainerFragmentItemKt")

package nl.elviza.mmt.tours.container

fun isSingleTourFragmentItem(fragmentTag: String?) =
    when (fragmentTag) {
        ContainerFragmentItem.RijksMap.fragmentTag, ContainerFragmentItem.Browser.fragmentTag, ContainerFragmentItem.MapOnBoarding.fragmentTag -> true
        else -> false
    }
