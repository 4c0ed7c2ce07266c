/*
 * Builds a Play services API client for LocationServices, stores it in Global.mGoogleApiClient and
 * starts connecting. It then asks the settings API whether the device's location settings allow
 * high-accuracy requests. The check is issued right after connect() without waiting for
 * onConnected. Its result, like the connection callbacks, is only printed to standard output.
 * Constructing an instance replaces any client already held in Global.
 */
package android.deliveryboy.com.utils

import android.content.Context
import android.os.Bundle

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes

class GoogleSettingsApi(context: Context?) : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    init {
        //Connects the API client and checks the device location settings
        Global.mGoogleApiClient = GoogleApiClient.Builder(context!!).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build()
        Global.mGoogleApiClient.connect()
        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        val locationRequest2 = LocationRequest.create()
        locationRequest2.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // Both requests use the same high-accuracy priority, so the check asks for no more than
        // either one alone.
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest2).addLocationRequest(locationRequest)
        // The result arrives asynchronously through the callback registered below.
        val result = LocationServices.SettingsApi.checkLocationSettings(Global.mGoogleApiClient, builder.build())

        result.setResultCallback(ResultCallback<LocationSettingsResult> { locationSettingsResult ->
            val status = locationSettingsResult.status
            locationSettingsResult.getLocationSettingsStates()
            // Status codes outside these three match no branch and are ignored.
            // RESOLUTION_REQUIRED is only printed, so the user is not prompted to change settings.
            when (status.getStatusCode()) {
                LocationSettingsStatusCodes.SUCCESS ->
                    // All location settings are satisfied.
                    println("SUCCESS")
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                    // Location settings are not satisfied, but the user could resolve this.
                    println("LocationSettingsStatusCodes.RESOLUTION_REQUIRED")
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->
                    // Location settings are not satisfied and cannot be fixed.
                    println("SETTINGS_CHANGE_UNAVAILABLE")
            }
        })
    }

    /**
     * The connection callbacks only print their argument, and no code here waits on them.
     */
    override fun onConnected(bundle: Bundle?) {
        println("Bundle " + bundle)
    }

    override fun onConnectionSuspended(cause: Int) {
        println("onConnectionSuspended " + cause)
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        println("ConnectionResult " + connectionResult)
    }
}
