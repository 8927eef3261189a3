/*
 * Shows an offered app's icon and its price in the offers currency, and on a button tap opens the
 * Play Store. An empty keyword selects the install layout and the app's details page. Any other
 * keyword selects the find-and-install layout and a store search for that keyword. If the store
 * link can't be opened, a toast is shown, and the dialog closes in every case.
 */
package mo.offers.lib.ui

import android.annotation.SuppressLint
import android.app.DialogFragment
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import mo.offers.lib.R
import mo.offers.lib.core.managers.OffersManager

/**
 * The data comes in through the constructor rather than a Bundle, which the ValidFragment lint
 * rule flags.
 */
@SuppressLint("ValidFragment")
class CompleteDialog(private var keyword: String, private var app: String, private var price: Int, private var icon: Bitmap?): DialogFragment() {
    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View?
        if(keyword.isEmpty()) {
            view = inflater?.inflate(R.layout.dialog_install_mooffers, container, false)
        }else {
            view = inflater?.inflate(R.layout.dialog_find_install_mooffers, container, false)
        }
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        view!!.findViewById<ImageView>(R.id.appIconDialog).setImageBitmap(icon)
        view.rootView.findViewById<Button>(R.id.btnInstallDialog).text = "$price ${OffersManager.CURRENCY_NAME}"
        view.rootView.findViewById<Button>(R.id.btnInstallDialog).setOnClickListener {
            if(keyword.isEmpty()) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$app")))
                    dismiss()
                } catch (e: Exception) {
                    notAvailable()
                    dismiss()
                }
            }else {
                try {
                    // Uri.encode escapes spaces and ampersands in the keyword so they stay inside
                    // q, and c=apps limits the search to apps.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=${Uri.encode(keyword)}&c=apps")))
                    dismiss()
                } catch (e: Exception) {
                    notAvailable()
                    dismiss()
                }
            }
        }
        return view
    }

    //notAvailable() -> showing message on device about not available play marker or app into him
    private fun notAvailable() {
        // runOnUiThread puts the toast on the main thread.
        activity.runOnUiThread {
            Toast.makeText(activity, "Sorry! Not available!", Toast.LENGTH_LONG).show()
        }
    }
}
