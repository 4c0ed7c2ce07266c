// Stand-in for Google Play services' Instance ID (InstanceID and InstanceIDListenerService), which needs the
// Play services app that no machine here has. Each registration gets a new token; starting the listener
// service calls onTokenRefresh.
package com.google.android.gms.iid

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import java.util.UUID

class InstanceID {

    fun getToken(authorizedEntity: String, scope: String): String = "$authorizedEntity:$scope:" + UUID.randomUUID()

    companion object {
        fun getInstance(context: Context) = InstanceID()
    }
}

abstract class InstanceIDListenerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        onTokenRefresh()
        stopSelf(startId)
        return START_NOT_STICKY
    }

    open fun onTokenRefresh() {}
}
