package android.deliveryboy.com.gcm

import android.content.Context
import android.content.Intent
import com.google.android.gms.iid.InstanceIDListenerService

class GCMTokenRefreshListenerService : InstanceIDListenerService() {

    /**
     * Called if InstanceID token is updated.
     */
    override fun onTokenRefresh() {
        val preferences = getSharedPreferences("AppypieGCMPRef",
                Context.MODE_PRIVATE)


        // Remove the old data from preferences
        val editor = preferences.edit()
        // Clear the stored token first so the old value is not kept after the token has changed.
        editor.putString("gcmDeviceAccessToken", "")
        // commit() writes synchronously, so the cleared value is saved before registration starts.
        editor.commit()

        // Reregister the device by starting the Service that handles registration.
        val registerIntent = Intent(this, GCMRegister::class.java)
        startService(registerIntent)
    }
}
