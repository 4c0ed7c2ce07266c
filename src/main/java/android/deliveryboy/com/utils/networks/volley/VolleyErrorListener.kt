/*
 * Turns a Volley failure into a user-facing message taken from string resources, then hands the
 * error and the message to the subclass's handleVolleyError. Subclasses supply only that handler,
 * while the error-type mapping stays in one place. If no Context was given, the failure is dropped
 * and the handler is never called.
 */
package android.deliveryboy.com.utils.networks.volley

import android.content.Context
import android.deliveryboy.com.R

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError

/**
 * VolleyErrorListener
 *
 * An abstract class that implements Response.ErrorListener for catching problem because of network, parsing error, etc.
 * Utilizing Template Method pattern.
 *
 */
abstract class VolleyErrorListener(private var context: Context? = null) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // The Context is needed to resolve the string resources, so without one nothing is
        // reported.
        if (context != null) {
            // This generic message is kept for any error type not matched below.
            var errorMessage = context!!.getString(R.string.error_request_failure)
            // The checks stop at the first match, so NoConnectionError is tested before its parent
            // NetworkError; moving NetworkError earlier would hide the no-connection message.
            if (error is TimeoutError) {
                errorMessage = context!!.getString(R.string.error_network_timeout)
            } else if (error is NoConnectionError) {
                errorMessage = context!!.getString(R.string.error_no_connection)
            } else if (error is AuthFailureError) {
                errorMessage = context!!.getString(R.string.error_auth_failure)
            } else if (error is ServerError) {
                errorMessage = context!!.getString(R.string.error_server_failure)
            } else if (error is NetworkError) {
                errorMessage = context!!.getString(R.string.error_network_failure)
            } else if (error is ParseError) {
                errorMessage = context!!.getString(R.string.error_parsing_failure)
            } else if (error is CustomError) {
                // A CustomError carries its own text, which may be null; that is why the handler
                // accepts a nullable message.
                errorMessage = error.message
            }
            handleVolleyError(error, errorMessage)
        }
    }

    abstract fun handleVolleyError(error: VolleyError, message: String?)
}
