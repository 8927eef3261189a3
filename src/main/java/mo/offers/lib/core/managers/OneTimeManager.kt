/*
 * Mutable load flags and an integer list that OffersManager and AppsManager share through one
 * instance.
 */
package mo.offers.lib.core.managers

class OneTimeManager {
    var isAppsLoaded = false
    var isHostLoaded = false
    val loadedIcons = ArrayList<Int>()
}
