/*
 * Builds and posts one system notification per order message. The payload is read from a map
 * inside the Bundle into Global, and tapping the notification opens HomeActivity. The alert type
 * follows the current ringer mode, and each notification gets its own id from a counter shared
 * across instances. When the app is in front, after posting, it also asks the map fragment in the
 * content frame to load the first notification's data.
 */
package android.deliveryboy.com.gcm

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.deliveryboy.com.HomeActivity
import android.deliveryboy.com.HomeMapFragment
import android.deliveryboy.com.R
import android.deliveryboy.com.utils.Global
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import java.util.concurrent.atomic.AtomicInteger

class NotificationView(var context: Context) {
    /**
     * cancelNotification removes the notification with this id. The ids used for posting come from
     * getID instead, so a cancel only takes effect if this field has been set to one of them.
     */
    var NOTIFICATION_ID: Int = 0
    var sharedpreferences: SharedPreferences? = null
    private var fa: FragmentActivity? = null
    private var order: Long = 0
    var intent: Intent? = null


    fun sendNotification(data: Bundle?, isAppOnFront: Boolean) {
        // When data is null, the empty map makes every lookup below return null.
        var map = HashMap<String?, String?>()

        if (data != null)
            // Payload fields are read from a HashMap stored under the "map" key, not from
            // top-level Bundle entries as GCMPushReceiverService reads them.
            map = data.get("map") as HashMap<String?, String?>

        try {
            Global.notification_message = map["message"]
        } catch (exception: Exception) {
            exception.printStackTrace()
            Global.notification_message = ""
        }

        try {
            Global.notification_orderId = map["orderId"]
        } catch (exception: Exception) {
            Global.notification_orderId = ""
        }

        try {
            Global.notification_price = map["price"]
        } catch (exception: Exception) {
            Global.notification_price = ""
        }

        try {
            Global.notification_dropLocation = map["drop"]
        } catch (exception: Exception) {
            Global.notification_dropLocation = ""
        }

        try {
            Global.notification_pickupLocation = map["pickup"]
        } catch (exception: Exception) {
            Global.notification_pickupLocation = ""
        }

        try {
            Global.distanceToTravel = map["distanceToTravel"]
        } catch (exception: Exception) {
            Global.distanceToTravel = ""
        }

        try {
            // If the lookups below throw, the notification is built with id 0 and icon 0.
            var id = 0

            var `when` = System.currentTimeMillis()

            var ic_notify = 0
            try {
                ic_notify = getNotificationIcon()
                id = getID()

                `when` = System.currentTimeMillis()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            val mNotifyMgr = NotificationManagerCompat.from(this.context)


            val notificationIntent = Intent(context, HomeActivity::class.java)
            // The message and the order id are joined with a space, for example "New order" and
            // "42" give "New order 42"; the title text and expanded text repeat this string.
            notificationIntent.putExtra("message", Global.notification_message + " " + Global.notification_orderId)
            notificationIntent.putExtra("fromNotification", "1")
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Using the id as the request code gives each notification its own PendingIntent, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
            val pendingIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            val mBuilder = NotificationCompat.Builder(context, NotificationHelper.PRIMARY_CHANNEL).setContentTitle(Global.app_name)
                    .setContentText(Global.notification_message + " " + Global.notification_orderId).setSmallIcon(ic_notify).setAutoCancel(true).setWhen(`when`)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(Global.notification_message + " " + Global.notification_orderId))

            // From API 26 a notification channel decides how the alert behaves; on older versions
            // the priority does.
            if (Build.VERSION.SDK_INT >= 26) {
                mBuilder.setChannelId(NotificationHelper.PRIMARY_CHANNEL)
            } else
                mBuilder.setPriority(Notification.PRIORITY_HIGH)

            mBuilder.setContentIntent(pendingIntent)

            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            // setDefaults replaces any earlier value, and the ringer modes do not overlap, so
            // exactly one applies: silent gives lights, vibrate gives vibration, normal gives
            // sound.
            if (audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
            }
            if (audioManager.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                mBuilder.setDefaults(Notification.DEFAULT_VIBRATE)
            }
            if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                mBuilder.setDefaults(Notification.DEFAULT_SOUND)
            }
            mBuilder.setPriority(Notification.PRIORITY_HIGH)

            val endTime = System.nanoTime()

            // Nanoseconds since the receiver stamped start_time. For example, 250,000,000 ns is
            // logged as 250.0 ms.
            val diff = (endTime - GCMPushReceiverService.start_time).toDouble() //divide by 1000000 to get milliseconds.
            try {
                println("GOOGLE URL time diffrence : " + diff / 1000000)
                // The notification is posted only on API 16 or later.
                if (Build.VERSION.SDK_INT >= 16) {
                    mNotifyMgr.notify(id, mBuilder.build())
                }

                // When the app is in the background, the work ends once the notification is
                // posted.
                if (!isAppOnFront) return


                try {


                    // Works only when context is a FragmentActivity that holds a HomeMapFragment;
                    // otherwise the exception is silently ignored.
                    val fragmentManager = (context as FragmentActivity).supportFragmentManager

                    val mapFragment = fragmentManager.findFragmentById(R.id.content_frame) as HomeMapFragment?

                    mapFragment!!.firstNotificationData()

                } catch (exception: Exception) {
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun cancelNotification() {
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.cancel(NOTIFICATION_ID)

    }

    /**
     * API 21 and later use a separate notification icon; earlier versions use the launcher icon.
     */
    private fun getNotificationIcon(): Int {

        return if (Build.VERSION.SDK_INT >= 21)
            R.drawable.icon_notification
        else
            R.drawable.icon_launcher

    }

    /**
     * Ids start at 1 and rise with each call across all instances, because the counter lives in
     * the companion.
     */
    fun getID(): Int {
        return c.incrementAndGet()
    }

    companion object {
        private val c = AtomicInteger(0)
        /**
         * Reads, by reflection, the static int field named resourceName on class c. The Field
         * passed to getInt is ignored for static fields. Any failure is rethrown as a
         * RuntimeException that names the resource and the class. This method is separate from the
         * instance method getID.
         */
        @Throws(Throwable::class)
        fun getId(resourceName: String, c: Class<*>): Int {
            try {
                val idField = c.getDeclaredField(resourceName)
                return idField.getInt(idField)
            } catch (e: Exception) {
                throw RuntimeException("No resource ID found for: "
                        + resourceName + " / " + c, e)
            }

        }
    }

}
