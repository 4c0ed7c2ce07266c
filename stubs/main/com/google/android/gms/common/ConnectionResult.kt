// Stand-in for Google Play services' ConnectionResult: the GoogleApiClient stand-in never fails to connect.
package com.google.android.gms.common

class ConnectionResult
