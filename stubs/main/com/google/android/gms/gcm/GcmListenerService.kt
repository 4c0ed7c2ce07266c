// Stand-in for Google Play services' GcmListenerService, which needs the Play services app that no machine here has.
// Starting the service with an intent delivers the intent's extras to onMessageReceived, as a push would.
package com.google.android.gms.gcm

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

abstract class GcmListenerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        onMessageReceived(intent?.getStringExtra("from") ?: "", intent?.extras ?: Bundle())
        stopSelf(startId)
        return START_NOT_STICKY
    }

    open fun onMessageReceived(from: String, data: Bundle) {}
}
