/*
 * Every four seconds, finds apps in AppsManager.apps that are shown, installed and flagged
 * sendInstalled, and broadcasts each package under OffersManager.FILTER.
 */
package mo.offers.lib.core.services

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder

import mo.offers.lib.core.managers.AppsManager
import mo.offers.lib.core.managers.OffersManager

class AppsChecker: Service() {

    override fun onBind(intent: Intent?): IBinder {
        return null!!
    }

    private var runner: Runnable = initRunner()
    private var handler = Handler()

    private fun initRunner() = object : Runnable {
        override fun run() {
            if(!AppsManager.apps.isEmpty())
                for (app in AppsManager.apps){
                    if(app.show and isAppInstalled(app.appPackage) and app.sendInstalled) {
                        val finishedIntent = Intent(OffersManager.FILTER)
                        finishedIntent.putExtra(OffersManager.APP_PACKAGE, app.appPackage)
                        sendBroadcast(finishedIntent)
                    }
                }

            // The runnable reposts itself, so a matching app is broadcast again on every pass
            // until onDestroy removes it.
            handler.postDelayed(runner, 4000)
        }
    }

    private fun isAppInstalled(appPackage: String): Boolean {
        try {
            // getPackageInfo throws for a missing package, which gives false.
            applicationContext.packageManager.getPackageInfo(appPackage, 0)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Removing first stops repeated start commands from stacking loops.
        handler.removeCallbacks(runner)
        handler.postDelayed(runner, 4000)
        return Service.START_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(runner)
        super.onDestroy()
    }
}
