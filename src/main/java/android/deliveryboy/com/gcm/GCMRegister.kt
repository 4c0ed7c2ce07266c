package android.deliveryboy.com.gcm

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.deliveryboy.com.R
import com.google.android.gms.iid.InstanceID

/**
 * Registers the device for push messages: gets a new token and stores it as gcmDeviceAccessToken.
 */
class GCMRegister : IntentService("GCMRegister") {

    override fun onHandleIntent(intent: Intent?) {
        val token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM")
        getSharedPreferences("AppypieGCMPRef", Context.MODE_PRIVATE).edit().putString("gcmDeviceAccessToken", token).commit()
    }
}
