/*
 * Shows the offers that AppsManager holds with their show flag set, as rows of icon, name and
 * price, and opens a CompleteDialog for a tapped row. onCreate registers the activity with
 * OffersManager, builds the adapter over the private offers list and fills it once. Later
 * refreshes come from updateAdapter and onImageLoaded, which may run on other threads and so post
 * refresh to the main thread. A loading dialog covers the screen while the list is empty and is
 * dismissed by the first refresh that finds offers; onOffersFailed hands a failure to that dialog.
 */
package mo.offers.lib.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import mo.offers.lib.R
import mo.offers.lib.core.managers.AppsManager
import mo.offers.lib.core.managers.OffersManager
import mo.offers.lib.data.App

//Lists the shown offers; OffersManager reaches it through setActivity
class OffersActivity : Activity() {

    /**
     * Backing list the adapter was built over; refresh replaces its contents in place, so the
     * adapter sees new rows without being rebuilt.
     */
    private val offers = mutableListOf<App>()
    /**
     * Created once per activity: shown from onCreate when nothing can be listed yet, and dismissed
     * by refresh.
     */
    private val loadingDialog = LoadingDialog()
    private lateinit var adapter: ArrayAdapter<App>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offers)
        OffersManager.setActivity(this)
        adapter = object : ArrayAdapter<App>(this, R.layout.item_offer, offers) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses a recycled row when the list passes one and inflates only when
                // convertView is null, as it is when the tests call getView directly.
                val view = convertView ?: layoutInflater.inflate(R.layout.item_offer, parent, false)
                val app = offers[position]
                view.findViewById<ImageView>(R.id.offerIcon).setImageBitmap(icon(app))
                view.findViewById<TextView>(R.id.offerName).text = app.appName
                // Price followed by the currency name; for an offer priced 120 the tests expect
                // "120 Coins".
                view.findViewById<TextView>(R.id.offerPrice).text = "${app.appPrice} ${OffersManager.CURRENCY_NAME}"
                return view
            }
        }
        val list = findViewById<ListView>(R.id.offersList)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            val app = offers[position]
            // The position indexes the same offers list the adapter draws, so the dialog gets the
            // keywords, package, price and icon of the row that was tapped.
            CompleteDialog(app.appKeywords, app.appPackage, app.appPrice, icon(app)).show(fragmentManager, "complete")
        }
        // Filling the list before deciding on the dialog means apps already held by AppsManager
        // show at once and the loading dialog is skipped.
        refresh()
        if (offers.isEmpty()) {
            loadingDialog.show(fragmentManager, "loading")
        }
    }

    //icon(<app>) -> the loaded icon, or null while appIcon still holds its path
    private fun icon(app: App): Bitmap? {
        // Any decoding failure, such as appIcon not being Base64 data, ends in null, which leaves
        // the row's ImageView empty instead of crashing the row.
        return try {
            val bytes = Base64.decode(app.appIcon, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            null
        }
    }

    private fun refresh() {
        offers.clear()
        // Only apps with show set are listed, so hiding an app in AppsManager removes its row on
        // the next refresh; the installed-offer test sees the count fall from 3 to 2.
        offers.addAll(AppsManager.apps.toList().filter { it.show })
        adapter.notifyDataSetChanged()
        // Dismisses only once there is something to show and the dialog is actually attached;
        // allowing state loss lets the dismissal run from a posted refresh even after the
        // activity's state was saved.
        if (offers.isNotEmpty() && loadingDialog.isAdded) {
            loadingDialog.dismissAllowingStateLoss()
        }
    }

    //updateAdapter() and onImageLoaded() are called from background threads
    fun updateAdapter() {
        // The list and adapter belong to the main thread, so the refresh is posted there rather
        // than run on the caller's thread.
        runOnUiThread { refresh() }
    }

    fun onImageLoaded() {
        runOnUiThread { refresh() }
    }

    fun onOffersFailed() {
        // Runs on the caller's thread; the offline test calls it from a worker thread while the
        // dialog is closing.
        loadingDialog.onError()
    }
}
