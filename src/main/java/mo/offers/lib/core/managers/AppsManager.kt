/*
 * Keeps a shared, price-sorted list of offered apps in step with local storage and fills in their
 * icons. renewCached merges a fresh list with the cached one, saves it, signals its callers,
 * starts AppsChecker and begins icon loading. Icon loading runs on a background thread and
 * replaces each shown app's appIcon path with base64 PNG data, recording its list position in
 * oneTimeManager.loadedIcons. After each pass the list is saved again, and while the offers
 * activity is alive, missing icons are retried after three seconds within the shared tryOuts
 * budget.
 */
package mo.offers.lib.core.managers

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.net.URL
import kotlin.concurrent.thread
import mo.offers.lib.core.services.AppsChecker
import mo.offers.lib.core.utils.Storage
import mo.offers.lib.data.App

class AppsManager(
  private val context: Context,
  private val ready: () -> Unit,
  private val oneTimeManager: OneTimeManager) {

  companion object {
    var IMAGES_HOST_URL = ""
    var apps: MutableList<App> = mutableListOf()
    /**
     * Each scheduled retry decrements this budget, and no retry is scheduled once it reaches 0.
     */
    var tryOuts = 3
  }

  private fun isAppInstalled(appPackage: String): Boolean {
    // getPackageInfo throws when the package is not installed, so any exception yields false.
    return try {
      context.packageManager.getPackageInfo(appPackage, 0)
      true
    } catch (e: Exception) {
      false
    }
  }

  private fun loadImagesSeq(apps: List<App>,
    onImageLoaded: () -> Unit, onLoaderDisplay: () -> Unit) {
    thread {
      apps.filter { it.show }.forEach {
        // Icons are tracked by list position, so an icon that is already converted is not fetched
        // again on a retry.
        if (!oneTimeManager.loadedIcons.contains(apps.indexOf(it))) {
          try {
            val url = URL("$IMAGES_HOST_URL${it.appIcon}")
            val outputstr = ByteArrayOutputStream()
            // The decoded bitmap is recompressed as PNG at quality 100 and then base64-encoded, so
            // appIcon changes from a path relative to IMAGES_HOST_URL to inline image data.
            url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
              .compress(Bitmap.CompressFormat.PNG, 100, outputstr)
            val bytes = outputstr.toByteArray()
            val encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT)
            it.appIcon = encodedImage
            oneTimeManager.loadedIcons.add(apps.indexOf(it))
            onImageLoaded()
          } catch (e: Exception) {}
        }
      }
      onLoaderDisplay()
      reloadFailedIcons(onImageLoaded, onLoaderDisplay)
    }
  }

  private fun reloadFailedIcons(onImageLoaded: () -> Unit, onLoaderDisplay: () -> Unit) {
    // The count is compared with every cached app, whether shown or not.
    val isImagesLoadingFailed = oneTimeManager.loadedIcons.size != apps.size
    val isActivityRunning = OffersManager.activity?.get() != null
    // Retry the missing icons a limited number of times while the offers screen is open
    if (isActivityRunning && isImagesLoadingFailed && tryOuts > 0) {
      tryOuts--
      thread {
        Thread.sleep(3000)
        loadImagesSeq(apps, onImageLoaded, onLoaderDisplay)
      }
    }
  }

  private fun saveApps(newApps: List<App>) {
    apps.clear()
    apps.addAll(newApps)
    Storage.saveApps(context, apps)
  }

  private fun sortApps(apps: MutableList<App>) {
    if (apps.size > 1) {
      // A price that is not an integer string throws NumberFormatException, and the catch in
      // renewCached then skips saving and all callbacks. For example, prices "5", "12", "0" sort
      // to 12, 5, 0.
      apps.sortByDescending { it.appPrice.toInt() }
    }
  }

  fun loadImages(onImageLoaded: () -> Unit) {
    loadImagesSeq(apps, onImageLoaded, { Storage.saveApps(context, apps.toList()) })
  }

  fun renewCached(new: MutableList<App>, onRenew: () -> Unit, onImageLoaded: () -> Unit) {
    try {
      apps = Storage.getApps(context).toMutableList()
      // An installed app is hidden and not reported. A cached entry that is already hidden and
      // unreported overrides the fresh flags, so a dismissal survives the refresh.
      new.indices.forEach { index ->
        if (isAppInstalled(new[index].appPackage)) {
          new[index].show = false
          new[index].sendInstalled = false
        }
        val found = apps.firstOrNull { it.appPackage == new[index].appPackage }
        if (found != null) {
          if (!found.show && !found.sendInstalled) {
            new[index].show = found.show
            new[index].sendInstalled = found.sendInstalled
          }
        }
      }
      // Keep cached apps that are hidden, not reported and absent from the new list
      apps.indices
        .filter { !apps[it].show && !apps[it].sendInstalled }
        .filter { index -> new.none { it.appPackage == apps[index].appPackage } }
        .forEach { number -> new.add(apps[number]) }
      sortApps(new)
      saveApps(new)
      // Merging and sorting change positions, so the old icon indices no longer apply.
      oneTimeManager.loadedIcons.clear()
      if (new.isNotEmpty()) {
        oneTimeManager.isAppsLoaded = true
      }
      onRenew()
      ready()
      context.startService(Intent(context, AppsChecker::class.java))
      loadImages(onImageLoaded)
    } catch (e: Exception) {}
  }
}
