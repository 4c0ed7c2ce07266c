package android.deliveryboy.com.utils

import okhttp3.OkHttpClient
import okhttp3.Request

object OkHttpRequestClient {
    var client = OkHttpClient()

    /**
     * GETs the URL and returns the response body; the caller runs it off the main thread.
     */
    fun readMapUrlAPI(url: String): String {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            return response.body?.string() ?: ""
        }
    }
}
