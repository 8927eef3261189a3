package mo.offers.lib.ui

import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import mo.offers.lib.R
import mo.offers.lib.core.utils.MoOffersUtils

class LoadingDialog: DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        val view = inflater?.inflate(R.layout.dialog_loading, container, false)
        // Connectivity is checked only once, when the view is created. When offline, the spinner
        // is hidden and the message is shown instead.
        if(!MoOffersUtils.isNetworkAvailable(activity)) {
            view!!.rootView.findViewById<ProgressBar>(R.id.progressLoadingMooffers).visibility = View.GONE
            view.rootView.findViewById<TextView>(R.id.textLoadingMooffers).text = "Error loading offers...\nNo internet connection!"
        }
        return view!!
    }

    //onError() -> showing error message
    fun onError() {
        try {
            // onError may be called from a background thread, so the views are changed on the UI
            // thread. If the dialog is no longer attached, the exception is ignored; if its view is
            // gone by the time the UI thread runs, nothing is changed.
            activity.runOnUiThread {
                view?.rootView?.findViewById<ProgressBar>(R.id.progressLoadingMooffers)?.visibility = View.GONE
                view?.rootView?.findViewById<TextView>(R.id.textLoadingMooffers)?.text = "Error loading offers...\nPlease, try again later!"
            }
        } catch (e: Exception) { }//Catching exception
    }

    //onCancel() -> listener for catching cancel dialog
    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        try {
            // Cancelling the loading dialog also closes the hosting activity.
            activity.finish()
        } catch (e: Exception) { }//Catching exception
    }
}
