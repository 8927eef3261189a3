/*
 * Parses delimited strings into App records and host pairs, returning partial or empty results
 * when the text is malformed.
 */
package mo.offers.lib.core.utils

import mo.offers.lib.data.App

object AppConverter {
    private val APP_SPLITTER = "||@\\|/@||"
    private val APP_DATA_SPLITTER = "+|-|+"
    val HOST_SPLITTER = ","

    fun convert(data: String): List<App> {
        val apps: MutableList<App> = mutableListOf<App>()
        if (data.isNotEmpty()) {
            try {
                //Splitting into separated apps
                val splitApps = data.split(APP_SPLITTER)
                // Each app chunk splits into fields in the order name, package, keywords, price,
                // icon, so a chunk of A, p, k, 5 and i joined by APP_DATA_SPLITTER yields App(A,
                // p, k, 5, i, true, true).
                val splitAppsData = splitApps.indices.map { splitApps[it].split(APP_DATA_SPLITTER) }
                splitAppsData.forEach {
                    //Adding new app data and setting sendInstalled and show to `true`
                    apps.add(App(it[0], it[1], it[2], it[3].toInt(), it[4], true, true))
                }
            } catch (e: Exception) {
                // A record with fewer than five fields or a non-numeric price throws and ends the
                // loop, but apps added before it stay in the result.
                println("EXCEPTION: ${e.message}")
            }
        }
        return apps
    }

    fun getHosts(hostStr: String): Pair<String, String> {
        try {
            val hostParameters = hostStr.split(HOST_SPLITTER)
            return Pair(hostParameters[0], hostParameters[1])
        } catch (e: Exception) {
            // Without a comma, index 1 is out of range, so both hosts come back empty.
            return Pair("","")
        }
    }
}
