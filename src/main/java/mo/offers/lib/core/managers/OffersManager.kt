/*
 * Drives the offers screen: show() makes sure a tryOuts count is set, resolves the request host
 * from the network or else from storage, then fetches the offer list, and starts OffersActivity in
 * a new task without waiting. Host URLs and the activity reference live in static fields shared
 * with AppsManager and RequestManager, and the shared OneTimeManager flags let repeat calls skip
 * loading already done. A receiver registered at construction handles the completion broadcast:
 * when it names an offer still marked sendInstalled, it hides that offer, saves the list, reports
 * the install and passes the offer's price to the reward listener.
 */
package mo.offers.lib.core.managers

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.WakefulBroadcastReceiver
import java.lang.ref.WeakReference
import mo.offers.lib.core.utils.AppConverter
import mo.offers.lib.core.utils.MoOffersUtils
import mo.offers.lib.core.utils.Storage
import mo.offers.lib.ui.OffersActivity

@Suppress("UNCHECKED_CAST", "INACCESSIBLE_TYPE")
internal class OffersManager(private val act: Context,
                             ready: () -> Unit,
                             private val appPackage: String,
                             cname: String) {

    companion object {
        /**
         * Held weakly so the manager does not keep a closed activity alive; every use goes through
         * get() and is skipped when the reference is cleared.
         */
        var activity: WeakReference<OffersActivity>? = null
        /**
         * Static, so each new instance's init overwrites it for all readers.
         */
        var CURRENCY_NAME = ""
        val APP_PACKAGE = "package"
        /**
         * Action of the broadcast CheckReceiver handles; its extra under APP_PACKAGE carries the
         * installed package name.
         */
        val FILTER: String = "mo.offers.lib.app.installed.successfully.COMPLETE_OFFER"
        fun setActivity(oa: OffersActivity) {
            activity = WeakReference(oa)
        }
    }

    private var requestManager: RequestManager = RequestManager()
    private var oneTime: OneTimeManager = OneTimeManager()
    private var appsManager: AppsManager
    /**
     * Stays null until attachRewardListener is called; while null, completion broadcasts are
     * ignored entirely, including the hide and save steps.
     */
    private var rewardListener: ((Int) -> Unit)? = null

    init {
        appsManager = AppsManager(act, ready, oneTime)
        CURRENCY_NAME = cname
        // Listen for completed offer installs
        act.registerReceiver(CheckReceiver(), IntentFilter(FILTER))
    }

    inner class CheckReceiver : WakefulBroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            val packageName = intent?.getStringExtra(APP_PACKAGE)
            // A missing or empty package extra is ignored.
            if (packageName != null && packageName.isNotEmpty()) {
                //{{ update rewards
                if (rewardListener != null) {
                    val app = AppsManager.apps.find { it.appPackage == packageName }
                    // sendInstalled works as a once-only guard: it is cleared below, so a repeated
                    // broadcast for the same package rewards only once.
                    if (app != null && app.sendInstalled) {
                        val targetApp = AppsManager.apps.find {
                            it.appPackage == app.appPackage
                        }
                        if (targetApp != null) {
                            targetApp.show = false
                            targetApp.sendInstalled = false
                        }
                        app.sendInstalled = false
                        app.show = false
                        // The list is saved before the install report, whose success and failure
                        // callbacks are both empty.
                        Storage.saveApps(act, AppsManager.apps.toList())
                        requestManager.applyInstall(app.appPackage, {}, {})
                        activity?.get()?.updateAdapter()
                        rewardListener?.invoke(app.appPrice)
                    }
                }
                //}}
            }
        }
    }

    /**
     * Calls onComplete once on every path: at once when the host is already loaded, after a
     * network success, or after the storage fallback on failure or with no network.
     */
    private fun getHost(onComplete: () -> Unit) {
        if (!oneTime.isHostLoaded) {
            if (MoOffersUtils.isNetworkAvailable(act)) {
                // The pair is saved joined by HOST_SPLITTER so hostFromStorage can split it back
                // through AppConverter.getHosts.
                requestManager.getHost({ host ->
                    Storage.saveHost(act, host.first + AppConverter.HOST_SPLITTER + host.second)
                    AppsManager.IMAGES_HOST_URL = host.second
                    RequestManager.HOST_URL = host.first
                    oneTime.isHostLoaded = true
                    onComplete()
                }, {
                    hostFromStorage(onComplete)
                })
            } else {
                hostFromStorage(onComplete)
            }
        } else {
            onComplete()
        }
    }

    /**
     * The loaded flag is set only when something was saved, so a later show() tries the network
     * again; the URLs are still assigned and onComplete still runs either way.
     */
    private fun hostFromStorage(onComplete: () -> Unit) {
        val hosts = Storage.getHosts(act)
        if (hosts.isNotEmpty()) {
            oneTime.isHostLoaded = true
        }
        AppsManager.IMAGES_HOST_URL = AppConverter.getHosts(hosts).second
        RequestManager.HOST_URL = AppConverter.getHosts(hosts).first
        onComplete()
    }

    private fun onTryoutsEnded() {
        activity?.get()?.onOffersFailed()
    }

    private fun prepare() {
        // Raises zero to one; any nonzero value is left as it is.
        if(AppsManager.tryOuts == 0) {
            AppsManager.tryOuts = 1
        }
    }

    /**
     * With the list already loaded it only reloads images; otherwise a failure while the network
     * is up retries recursively, so with RequestManager.tryOuts at 2 up to three requests are made
     * before onTryoutsEnded.
     */
    private fun requestApps() {
        if (!oneTime.isAppsLoaded) {
            if (MoOffersUtils.isNetworkAvailable(act)) {
                // Takes the URL from the stored hosts rather than from the value getHost just set
                // in memory.
                RequestManager.HOST_URL = AppConverter.getHosts(Storage.getHosts(act)).first
                requestManager.getApps(appPackage, { apps ->
                    appsManager.renewCached(apps.toMutableList(), { activity?.get()?.updateAdapter() }, { activity?.get()?.onImageLoaded() })
                }, {
                    if (MoOffersUtils.isNetworkAvailable(act)) {
                        if (RequestManager.tryOuts > 0) {
                            RequestManager.tryOuts--
                            requestApps()
                        } else {
                            onTryoutsEnded()
                        }
                    } else {
                        onTryoutsEnded()
                    }
                })
            } else {
                onTryoutsEnded()
            }
        } else {
            appsManager.loadImages({ activity?.get()?.updateAdapter() })
        }
    }

    fun attachRewardListener(listener: (Int) -> Unit) {
        this.rewardListener = listener
    }

    fun show() {
        prepare()
        // The activity starts right away; the host and list results reach it later through
        // updateAdapter and onImageLoaded.
        getHost({ requestApps() })
        act.startActivity(Intent(act, OffersActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
