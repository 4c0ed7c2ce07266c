// Stand-in for Google Play services' location settings API, which needs the Play services app that no machine
// here has. The check reads the device's real location providers through LocationManager: a request for high
// accuracy needs GPS, any other the network provider.
package com.google.android.gms.location

import android.content.Context
import android.location.LocationManager
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status

object LocationServices {
    val API = Any()
    val SettingsApi = SettingsApi()
}

class SettingsApi {
    fun checkLocationSettings(client: GoogleApiClient, request: LocationSettingsRequest) = PendingResult {
        val manager = client.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider = if (request.requests.any { it.priority == LocationRequest.PRIORITY_HIGH_ACCURACY })
            LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
        val present = provider in manager.allProviders
        val usable = present && manager.isProviderEnabled(provider)
        LocationSettingsResult(Status(when {
            usable -> LocationSettingsStatusCodes.SUCCESS
            // Here the status holds only this code, unlike Play services, where it also carries a
            // resolution for asking the user.
            present -> LocationSettingsStatusCodes.RESOLUTION_REQUIRED
            else -> LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE
        }), LocationSettingsStates())
    }
}

class LocationRequest {
    var priority = 102

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100

        fun create() = LocationRequest()
    }
}

class LocationSettingsRequest private constructor(val requests: List<LocationRequest>) {
    class Builder {
        private val requests = ArrayList<LocationRequest>()

        fun addLocationRequest(request: LocationRequest) = apply { requests.add(request) }

        fun build() = LocationSettingsRequest(requests)
    }
}

class LocationSettingsResult(val status: Status, private val states: LocationSettingsStates) {
    fun getLocationSettingsStates() = states
}

/**
 * Empty here, unlike Play services, whose states tell which providers are present and usable.
 */
class LocationSettingsStates

object LocationSettingsStatusCodes {
    const val SUCCESS = 0
    const val RESOLUTION_REQUIRED = 6
    const val SETTINGS_CHANGE_UNAVAILABLE = 8502
}
