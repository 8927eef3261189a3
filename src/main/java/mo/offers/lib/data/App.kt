/*
 * Holds one offered app with its price, icon and two flags; Serializable so lists of it can be
 * written with ObjectOutputStream.
 */
package mo.offers.lib.data

import java.io.Serializable

open class App (var appName: String = "",
                var appPackage: String = "",
                var appKeywords: String = "",
                var appPrice: Int = 0,
                var appIcon: String = "",
                var sendInstalled: Boolean = false,
                var show:Boolean = false) : Serializable
