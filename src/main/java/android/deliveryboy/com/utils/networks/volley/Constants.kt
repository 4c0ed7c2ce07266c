/*
 * Shared Volley request settings: UTF-8 charset, JSON content type, a 120-second socket timeout,
 * retry count and endpoint names.
 */
package android.deliveryboy.com.utils.networks.volley

object Constants {

    const val CHARSET = "utf-8"
    const val CONTENT_TYPE_JSON = "application/json"

    const val NETWORK_SOCKET_TIMEOUT = 120000 //time in ms
    /**
     * Zero means a failed request is sent only once, with no retry.
     */
    const val DEFAULT_MAX_RETRIES = 0

    const val API_REGISTER_DEVICE = "Service.php"
    const val API_FACEBOOK_DATA_POST = "http://api.example/webservices/Service.php"

    const val API_MANIFAST = "Manifast.php"

    const val EMPTY_STRING = ""
}
