/*
 * Registers three notification channels with high, default and low importance when constructed on
 * Android O or later. Each channel gets its own light colour and public lock-screen visibility.
 * The channel ids are exposed as constants so builders such as NotificationView can post to them.
 */
package android.deliveryboy.com.gcm

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color

/**
 * Helper class that sets up the notification channels.
 */
@TargetApi(26)
class NotificationHelper(base: Context) : ContextWrapper(base) {

    /**
     * Channel display names; declared above the init block so they are already set when it runs.
     */
    var PRIMARY_TEXT = "Primary Notification"
    var DEFAULT_TEXT = "Default Notification"
    var SECONDARY_TEXT = "Secondary Notification"
    /**
     * Assigned once in init and used only there.
     */
    private var manager: NotificationManager? = null


    companion object {
        /**
         * Channel ids; NotificationView posts every message under PRIMARY_CHANNEL.
         */
        const val PRIMARY_CHANNEL = "high"
        const val DEFAULT_CHANNEL = "default"
        const val SECONDARY_CHANNEL = "low"
    }
    /**
     * Re-creating a channel whose id already exists leaves its importance as the user set it, so
     * building this helper repeatedly does not reset settings; below API 26 nothing is registered.
     */
    init {

            // Get the Notification manager
            manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Create a Primary channel which is of high priority
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val primaryChannel = NotificationChannel(PRIMARY_CHANNEL, PRIMARY_TEXT, NotificationManager.IMPORTANCE_HIGH)
                primaryChannel.lightColor = Color.RED
                primaryChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                manager!!.createNotificationChannel(primaryChannel)

                // Create a Default channel which is of medium priority
                val defaultChannel = NotificationChannel(DEFAULT_CHANNEL, DEFAULT_TEXT, NotificationManager.IMPORTANCE_DEFAULT)
                defaultChannel.lightColor = Color.GREEN
                defaultChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                manager!!.createNotificationChannel(defaultChannel)

                // Create a Secondary channel which is of lower priority(Lowest Priority)
                val secondaryChannel = NotificationChannel(SECONDARY_CHANNEL, SECONDARY_TEXT, NotificationManager.IMPORTANCE_LOW)
                secondaryChannel.lightColor = Color.BLUE
                secondaryChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                manager!!.createNotificationChannel(secondaryChannel)
            }




    }

}
