/*
 * Sends POST requests to a server on background threads and reports results through
 * caller-supplied callbacks. getHost posts to one randomly chosen BASE_URL entry and returns the
 * pair parsed from host.php. getApps and applyInstall post to paths under HOST_URL, so HOST_URL
 * must be set before they run. Only getApps has a six-second watchdog, which retries through the
 * shared tryOuts counter.
 */
package mo.offers.lib.core.managers

import java.io.IOException
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.concurrent.thread

import mo.offers.lib.core.utils.AppConverter
import mo.offers.lib.data.App

import org.apache.http.HttpResponse
import org.apache.http.client.entity.UrlEncodedFormEntity
import org.apache.http.client.methods.HttpPost
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.message.BasicNameValuePair
import org.apache.http.util.EntityUtils

class RequestManager {

    companion object {
        /**
         * getHost picks an entry by a random index; an empty array makes nextInt throw, and
         * getHost reports that through onFail.
         */
        var BASE_URL = arrayOf("http://host.example")
        var HOST_URL = ""
        /**
         * Lives in the companion, so the retry budget is shared by every instance; nothing in this
         * class resets it, and with 2 at most two retries happen per process.
         */
        var tryOuts = 2
    }

    /**
     * Written by getApps and read six seconds later by the watchdog thread from waitForRequest.
     */
    private var appsResponse: HttpResponse? = null

    /**
     * Joins base and url by plain concatenation and sends the map as a URL-encoded form body; any
     * exception is swallowed and returns null, which callers treat as failure.
     */
    private fun buildRequest(base: String?, url: String?, data: Map<String, String>): HttpResponse? {

        var response: HttpResponse? = null
        val httpClient = DefaultHttpClient()
        try {
            val httpPost = HttpPost(base + url)
            val arguments = ArrayList<BasicNameValuePair>()
            for (key in data.keys) {
                arguments.add(BasicNameValuePair(key, data[key]))
            }
            httpPost.setEntity(UrlEncodedFormEntity(arguments))
            response = httpClient.execute(httpPost)
        } catch (exception: Exception) {
        }

        return response
    }

    /**
     * Example: with tryOuts at 2, two timeouts in a row start two more getApps calls; a third
     * timeout finds 0 and calls onFail.
     */
    private fun reloadFailedApps(appPackage: String, onSuccess: (List<App>) -> Unit, onFail: () -> Unit) {
        if(tryOuts > 0){
            tryOuts--
            getApps(appPackage, onSuccess, onFail)
        } else
            onFail()
    }

    // Calls onExceededTime when no successful response has arrived after six seconds; getApps runs
    // it only if the request has not been answered, and then drops the late answer
    private fun waitForRequest(onExceededTime: () -> Unit) {
        thread {
            Thread.sleep(6000)
            if(appsResponse == null)
                onExceededTime()
            else if(appsResponse?.statusLine == null || appsResponse?.statusLine?.statusCode != 200)
                onExceededTime()
        }
    }

    fun applyInstall(appPackage: String, onSuccess: () -> Unit, onFail: () -> Unit) {
        thread {
            try {
                val hostResponse = buildRequest(HOST_URL, "/increaser.php", mapOf(
                        Pair("package", appPackage),
                        Pair("installs", 1.toString())))

                if(hostResponse != null)
                    try {
                        if(hostResponse.statusLine.statusCode == 200) {
                            // Success only if the body parses as "true", ignoring case; any other
                            // text, including an empty body, leads to onFail.
                            val isSuccess = java.lang.Boolean.parseBoolean(EntityUtils.toString(hostResponse.entity))
                            if(isSuccess)
                                onSuccess()
                            else
                                onFail()
                        }
                    } catch (e: IOException) {
                        onFail()
                    }
                else
                    onFail()
            } catch (e: Exception) {
                onFail()
            }
        }
    }

    fun getApps(appPackage: String, onSuccess: (List<App>) -> Unit, onFail: () -> Unit) {
        thread {
            // The response, a failure or the watchdog's retry: whichever comes first answers
            val answered = AtomicBoolean(false)
            val succeed = { apps: List<App> -> if(answered.compareAndSet(false, true)) onSuccess(apps) }
            val fail = { if(answered.compareAndSet(false, true)) onFail() }
            try {
                // The watchdog starts before the request, so its six seconds cover the whole round
                // trip; a retry gets the raw callbacks because the new getApps call builds its own
                // guard.
                waitForRequest { if(answered.compareAndSet(false, true)) reloadFailedApps(appPackage, onSuccess, onFail) }
                appsResponse = buildRequest(HOST_URL, "/app_storage.php", mapOf(Pair("package", appPackage)))
                if(appsResponse != null)
                    try {
                        if(appsResponse?.statusLine?.statusCode == 200) {
                            // A parse exception from AppConverter.convert that is not an
                            // IOException reaches the outer catch and still ends in fail().
                            val result = EntityUtils.toString(appsResponse?.entity)
                            succeed(AppConverter.convert(result))
                        }
                    } catch (e: IOException) {
                        fail()
                    }
                else
                    fail()
            } catch (e: Exception) {
                fail()
            }
        }
    }

    fun getHost(onSuccess: (Pair<String, String>) -> Unit, onFail: () -> Unit) {
        thread {
            try {
                val hostResponse = buildRequest(BASE_URL[Random().nextInt(BASE_URL.size)], "/host.php", emptyMap())
                if(hostResponse != null)
                    try {
                        if(hostResponse.statusLine.statusCode == 200) {
                            val result = EntityUtils.toString(hostResponse.entity)
                            val hosts = AppConverter.getHosts(result)
                            onSuccess(hosts)
                        }
                    } catch (e: IOException) {
                        onFail()
                    }
                else
                    onFail()
            } catch (e: Exception) {
                onFail()
            }
        }
    }
}
