package mo.offers.lib.core.utils

import android.content.Context
import android.net.ConnectivityManager

object MoOffersUtils {

    //isNetworkAvaliable(<context>) -> whether the active network is connected
    fun isNetworkAvaliable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
