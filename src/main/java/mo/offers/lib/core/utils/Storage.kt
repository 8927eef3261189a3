package mo.offers.lib.core.utils

import android.content.Context
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import mo.offers.lib.data.App

//Class for local storage data
object Storage {

    //getObjectInputStream(<path>) -> getting input stream according path to file
    private fun getObjectInputStream(path: String): ObjectInputStream? {
        return try {
            // A missing or unreadable file yields null instead of throwing.
            ObjectInputStream(FileInputStream(path))
        } catch (e: Exception) {
            null
        }
    }

    //getObjectOutputStream(<path>) -> getting output stream according path to file
    private fun getObjectOutputStream(path: String): ObjectOutputStream? {
        return try {
            ObjectOutputStream(FileOutputStream(path))
        } catch (e: Exception) {
            null
        }
    }

    //getPath(<resource>, <context>) -> getting path to app data and resource (.*file into folder)
    private fun getPath(resource: String, context: Context): String? {
        return try {
            // The resource starts with a slash, so it becomes a file directly inside the app's
            // data directory.
            context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo.dataDir + resource
        } catch (e: Exception) {
            null
        }
    }

    //getApps(<context>) -> getting apps (<list apps>)
    @Suppress("UNCHECKED_CAST")
    fun getApps(context: Context): List<App> {
        return try {
            // If the path can't be resolved, !! throws and the catch returns an empty list.
            val path = getPath("/apps", context)!!
            val objectInput = getObjectInputStream(path)
            // A null stream makes the cast throw, giving an empty list. The cast does not check
            // the element types.
            objectInput?.use { it.readObject() } as List<App>
        } catch (e: Exception) {
            listOf()
        }
    }

    //getHosts(<context>) -> getting host name (<host>)
    @Suppress("UNCHECKED_CAST")
    fun getHosts(context: Context): String {
        return try {
            val path = getPath("/host", context)!!
            val objectInput = getObjectInputStream(path)
            objectInput?.use { it.readObject() } as String
        } catch (e: Exception) {
            ""
        }
    }

    //getServers(<context>) -> getting dynamic servers
    fun getServers(context: Context): List<String> {
        return try {
            val path = getPath("/servers", context)!!
            val objectInput = getObjectInputStream(path)
            objectInput?.use { it.readObject() } as List<String>
        } catch (e: Exception) {
            listOf()
        }
    }

    //saveApps(<context>, <apps>) -> saving apps to local storage
    fun saveApps(context: Context, apps: List<App>): Boolean {
        return try {
            val path = getPath("/apps", context)!!
            // FileOutputStream replaces any existing file rather than appending.
            // If the stream could not be opened, !! throws and false is returned.
            getObjectOutputStream(path)!!.use { it.writeObject(apps) }
            true
        } catch (e: Exception) {
            false
        }
    }

    //saveHost(<context>, <host>) -> saving host to local storage
    fun saveHost(context: Context, host: String): Boolean {
        return try {
            val path = getPath("/host", context)!!
            getObjectOutputStream(path)!!.use { it.writeObject(host) }
            true
        } catch (e: Exception) {
            false
        }
    }

    //saveServers(<context>, <servers>) -> saving dynamic servers to local storage
    fun saveServers(context: Context, servers: List<String>): Boolean {
        return try {
            val path = getPath("/servers", context)!!
            getObjectOutputStream(path)!!.use { it.writeObject(servers) }
            true
        } catch (e: Exception) {
            false
        }
    }
}
