/*
 * Wraps the app's private SharedPreferences file, named after the package, and picks the typed
 * getter or putter from the runtime type of the default or value passed in.
 */
package mo.offers.lib.core.managers

import android.content.Context
import android.content.SharedPreferences

internal class Preferences(context: Context) {

    companion object {
        var IS_MIGRATED = "IS_MIGRATED"
    }

    private var sharedPreferences: SharedPreferences? =
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS)

    /**
     * Only String, Int, Long, Float and Boolean defaults are read; the stored value is cast to T
     * without a check.
     */
    operator fun <T> get(key: String, default: T): T {
        var result: Any? = null
        when {
            default is String -> result = sharedPreferences?.getString(key, default)
            default is Int -> result = sharedPreferences?.getInt(key, default)
            default is Long -> result = sharedPreferences?.getLong(key, default)
            default is Float -> result = sharedPreferences?.getFloat(key, default)
            default is Boolean -> result = sharedPreferences?.getBoolean(key, default)
        }
        return result as T
    }

    /**
     * Each call opens its own edit and uses apply(), which writes to disk asynchronously; a value
     * of any other type is not stored.
     */
    fun <T> put(key:String, value : T) {
        when {
            value is String -> sharedPreferences!!.edit().putString(key, value).apply()
            value is Int -> sharedPreferences!!.edit().putInt(key, value).apply()
            value is Long -> sharedPreferences!!.edit().putLong(key, value).apply()
            value is Float -> sharedPreferences!!.edit().putFloat(key, value).apply()
            value is Boolean -> sharedPreferences!!.edit().putBoolean(key, value).apply()
        }
    }

    /**
     * Clears every key in this file, IS_MIGRATED included.
     */
    fun deleteAll() {
        sharedPreferences!!.edit().clear().apply()
    }
}
