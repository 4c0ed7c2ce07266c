// Stand-in for Google Play services' GoogleApiClient, PendingResult, ResultCallback and Status, which need the
// Play services app that no machine here has. connect() always succeeds; callbacks arrive on the main looper.
package com.google.android.gms.common.api

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.ConnectionResult

class GoogleApiClient private constructor(val context: Context, private val callbacks: List<ConnectionCallbacks>) {

    interface ConnectionCallbacks {
        fun onConnected(bundle: Bundle?)
        fun onConnectionSuspended(cause: Int)
    }

    interface OnConnectionFailedListener {
        fun onConnectionFailed(connectionResult: ConnectionResult)
    }

    class Builder(private val context: Context) {
        private val callbacks = ArrayList<ConnectionCallbacks>()

        /**
         * Ignores the API here, unlike Play services, which adds it to the client.
         */
        fun addApi(api: Any) = this

        fun addConnectionCallbacks(callback: ConnectionCallbacks) = apply { callbacks.add(callback) }

        /**
         * Drops the listener here; connect never fails, so nothing reports a failure.
         */
        fun addOnConnectionFailedListener(listener: OnConnectionFailedListener) = this

        fun build() = GoogleApiClient(context, callbacks)
    }

    fun connect() {
        Handler(Looper.getMainLooper()).post { callbacks.forEach { it.onConnected(null) } }
    }
}

fun interface ResultCallback<R> {
    fun onResult(result: R)
}

class PendingResult<R>(private val result: () -> R) {
    fun setResultCallback(callback: ResultCallback<R>) {
        Handler(Looper.getMainLooper()).post { callback.onResult(result()) }
    }
}

class Status(private val statusCode: Int) {
    fun getStatusCode() = statusCode
}
