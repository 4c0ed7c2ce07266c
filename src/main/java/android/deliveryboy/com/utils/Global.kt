/*
 * Holds the settings read from the raw settings resource, the fields of the last push message, and
 * helpers for dialogs, the keyboard and form POSTs. loadSettings must run first, as
 * HomeActivity.onCreate does, because the string and color fields keep their defaults until then.
 * makeHTTPRequest keeps one Volley queue per application context and reports back through
 * AppypieCallback. HomeMapFragment.firstNotificationData reads the notification_* fields.
 */
package android.deliveryboy.com.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.deliveryboy.com.R
import android.deliveryboy.com.utils.networks.volley.Constants
import android.deliveryboy.com.utils.networks.volley.VolleyErrorListener
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.common.api.GoogleApiClient
import org.json.JSONObject

/**
 * The app's settings (loaded from res/raw/settings.json at start), the last push message's order, and the
 * shared dialog and request helpers.
 */
object Global {
    var DURL = ""
    var appId = ""
    var pageIdentifire = ""
    var lang = ""
    var units = ""
    var mapkey = ""
    var app_name = ""
    var loader_msg = ""
    var server_notres = ""
    var OK = ""
    /**
     * Starts as an empty object, so optString lookups made before loadSettings give an empty
     * string instead of failing.
     */
    var languageSetting = JSONObject()
    var map = HashMap<String, String>()
    var ToolbartextColor = Color.WHITE
    var firstBtnBgColor = Color.BLACK
    var firstBtnBgColorTextcolor = Color.WHITE
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mGoogleApiClient: GoogleApiClient

    /**
     * These stay null until a push fills them; a null field prints as the text null in
     * firstNotificationData's string template.
     */
    var notification_message: String? = null
    var notification_orderId: String? = null
    var notification_price: String? = null
    var notification_dropLocation: String? = null
    var notification_pickupLocation: String? = null
    var notification_payment_label: String? = null
    var notification_payment_method: String? = null
    var distanceToTravel: String? = null
    var orderStatus: String? = null
    var senderName: String? = null
    var senderMobileNumber: String? = null
    var recieverName: String? = null
    var recieverMobileNumber: String? = null
    var isFromAdmin = false

    /**
     * The queue is paired with the application context it was built for, so a new application, as
     * each Robolectric test gets, builds a new queue instead of reusing one bound to an old
     * context.
     */
    private var queue: Pair<Context, RequestQueue>? = null

    fun loadSettings(context: Context) {
        // getString and getJSONObject throw JSONException on a missing key, and Color.parseColor
        // throws IllegalArgumentException on a bad color. So a settings file lacking any key makes
        // loadSettings throw out of HomeActivity.onCreate.
        val settings = JSONObject(context.resources.openRawResource(R.raw.settings).bufferedReader().use { it.readText() })
        DURL = settings.getString("DURL")
        appId = settings.getString("appId")
        pageIdentifire = settings.getString("pageIdentifire")
        lang = settings.getString("lang")
        units = settings.getString("units")
        mapkey = settings.getString("mapkey")
        languageSetting = settings.getJSONObject("languageSetting")
        app_name = context.getString(R.string.app_name)
        loader_msg = languageSetting.getString("loader_msg")
        server_notres = languageSetting.getString("server_notres")
        OK = languageSetting.getString("OK")
        ToolbartextColor = Color.parseColor(settings.getString("ToolbartextColor"))
        firstBtnBgColor = Color.parseColor(settings.getString("firstBtnBgColor"))
        firstBtnBgColorTextcolor = Color.parseColor(settings.getString("firstBtnBgColorTextcolor"))
        val profile = settings.getJSONObject("map")
        // The map is replaced, not merged, so keys from an earlier load do not survive; getString
        // turns a number such as 1 into "1".
        map = HashMap()
        for (key in profile.keys()) map[key] = profile.getString(key)
    }

    /**
     * POSTs the params as a form; the body goes to callback.success, a failure's R.string.error_* text to
     * callback.failure.
     */
    fun makeHTTPRequest(url: String, params: HashMap<String, Any>, context: Context?, callback: AppypieCallback<String>) {
        val request = object : StringRequest(Method.POST, url, Response.Listener { callback.success(it) },
                object : VolleyErrorListener(context) {
                    override fun handleVolleyError(error: VolleyError, message: String?) = callback.failure(message)
                }) {
            // Volley reads the form fields here. Each value goes through toString, so an Int 3 is
            // sent as "3".
            override fun getParams(): MutableMap<String, String> = HashMap(params.mapValues { it.value.toString() })
        }
        // The timeout and retry count come from Constants; the backoff multiplier is Volley's
        // default.
        request.retryPolicy = DefaultRetryPolicy(Constants.NETWORK_SOCKET_TIMEOUT, Constants.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // context must not be null: the !! throws before the request is queued, and neither
        // callback method is called.
        val app = context!!.applicationContext
        // This is an identity check, so the queue is rebuilt only when the application context
        // differs from the one it was made for.
        if (queue?.first !== app) queue = Pair(app, Volley.newRequestQueue(app))
        queue!!.second.add(request)
    }

    fun customDialog(context: Context?, message: String?) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        AlertDialog.Builder(context).setTitle(app_name).setMessage(message).setPositiveButton(OK, null).show()
    }

    /**
     * Shows the message with an OK button; finishOnOk closes the activity when OK is pressed.
     */
    fun showAlertDialogInfo(context: Context?, title: String?, message: String?, cancelable: Boolean, finishOnOk: Boolean) {
        // With finishOnOk the context must be an Activity; the cast runs only when OK is pressed.
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(OK) { _, _ -> if (finishOnOk) (context as Activity).finish() }.show()
    }

    fun hideKeyBoard(view: View?, context: Context?) {
        // A null context or view is tolerated: a null manager skips the call, and a null view
        // passes a null window token.
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}
