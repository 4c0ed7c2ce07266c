/*
 * Receives push messages, copies each payload entry into shared fields on Global, and then either
 * posts a system notification or hands the order to the map fragment. The foreground check runs on
 * a background task, but this method blocks until it returns. Suppression of repeat messages
 * compares the incoming orderId with the one already stored in Global, so that comparison has to
 * happen before the stored value is replaced. Only orderStatus "1" or "2" leads to any display,
 * and the arrival time is kept in start_time so that NotificationView can log how long the whole
 * path took.
 */
package android.deliveryboy.com.gcm

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.deliveryboy.com.HomeActivity
import android.deliveryboy.com.HomeMapFragment
import android.deliveryboy.com.R
import android.deliveryboy.com.utils.Global
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.util.Log
import com.google.android.gms.gcm.GcmListenerService
import java.util.concurrent.ExecutionException

class GCMPushReceiverService : GcmListenerService() {

    /**
     * Set to true when a non-admin message carries the same orderId as the one already stored in
     * Global; when true, nothing is shown for the message.
     */
    var sameNotificationArrived = false
    var userPref: SharedPreferences? = null
    var notificationView: NotificationView? = null
    private var context: Context? = null
    var restaurantOrderStatus: String? = null
    var booNotify = false
    var acceptStatus: String? = null
    var internalUrl: String? = null
    var isAppOnFront: Boolean = false

    /**
     * Called when message is received.

     * @param from SenderID of the sender.
     * @param data Data payload of the message.
     */
    override fun onMessageReceived(from: String, data: Bundle) {
        // Stored in the companion rather than on the instance, so NotificationView can read it
        // without a reference to this service.
        start_time = System.nanoTime()
        println("NOTIFICATION : $data")
        context = HomeActivity.context
        println("PushNotification Data : $data")

        try {
            Global.notification_message = data.getString("message")
        } catch (exception: Exception) {
            exception.printStackTrace()
            Global.notification_message = ""
        }

        try {

            if (data.getString("isFromAdmin") == "1") {
                Global.isFromAdmin = true
                sameNotificationArrived = false
            } else {
                Global.isFromAdmin = false
                sameNotificationArrived = Global.notification_orderId == data.getString("orderId")
            }

        } catch (exception: Exception) {
            Global.isFromAdmin = false
        }

        try {

            Global.notification_orderId = data.getString("orderId")

        } catch (exception: Exception) {
            Global.notification_orderId = ""
        }

        try {

            Global.senderMobileNumber = data.getString("senderMobileNumber")

        } catch (exception: Exception) {
            Global.senderMobileNumber = ""
        }

        try {

            Global.recieverMobileNumber = data.getString("recieverMobileNumber")

        } catch (exception: Exception) {
            Global.recieverMobileNumber = ""
        }


        try {

            Global.notification_price = data.getString("price")

        } catch (exception: Exception) {
            Global.notification_price = ""
        }

        try {

            Global.notification_dropLocation = data.getString("drop")

        } catch (exception: Exception) {
            Global.notification_dropLocation = ""
        }

        try {

            Global.notification_pickupLocation = data.getString("pickup")

        } catch (exception: Exception) {
            Global.notification_pickupLocation = ""
        }

        try {

            Global.distanceToTravel = data.getString("distanceToTravel")

        } catch (exception: Exception) {
            Global.distanceToTravel = ""
        }

        try {

            Global.orderStatus = data.getString("orderStatus")
        } catch (exception: Exception) {
            Global.orderStatus = ""
        }

        try {

            Global.senderName = data.getString("senderName")

        } catch (exception: Exception) {
            Global.senderName = ""
        }

        try {

            Global.recieverName = data.getString("recieverName")

        } catch (exception: Exception) {
            Global.recieverName = ""
        }


        try {

            Global.notification_payment_label = data.getString("paymentLabel")

        } catch (exception: Exception) {
            Global.notification_payment_label = ""
        }



        try {

            Global.notification_payment_method = data.getString("paymentMethod")

        } catch (exception: Exception) {
            Global.notification_payment_method = ""
        }


        // Uses the service itself as the context when HomeActivity.context is null.
        notificationView = NotificationView(HomeActivity.context ?: this)

        Log.d("receiver", "in on receive method GCMBroadcastReceiver " + data.isEmpty)


        try {
            // get() blocks this callback until the background check finishes. If the wait is
            // interrupted or the task fails, isAppOnFront keeps its previous value, which starts
            // as false.
            isAppOnFront = ForegroundCheckTask().execute(this@GCMPushReceiverService).get()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }


        if (!sameNotificationArrived) {

            try {
                // When in the foreground, a notification is posted if an order is already in
                // process or the home fragment is not open; otherwise the open map fragment is
                // told directly. When in the background, a notification is always posted.
                if (Global.orderStatus == "1" || Global.orderStatus == "2") {
                    if (isAppOnFront) {
                        if (HomeMapFragment.orderOnProcess) {
                            notificationView!!.sendNotification(data, isAppOnFront)
                            println("GCMBroadcastReceiver orderOnProcess : " + HomeMapFragment.orderOnProcess)
                        } else {
                            if (!HomeActivity.homeFragmentOpened)
                                notificationView!!.sendNotification(data, isAppOnFront)
                            else {

                                try {
                                    (HomeActivity.context as Activity).runOnUiThread(Thread(Runnable {
                                        // Runs on the UI thread. The Thread object is only used as
                                        // a Runnable by runOnUiThread and is never started.
                                        val fragmentManager = (HomeActivity.context as FragmentActivity).supportFragmentManager

                                        val mapFragment = fragmentManager.findFragmentById(R.id.content_frame) as HomeMapFragment?

                                        mapFragment!!.firstNotificationData()
                                    }))
                                } catch (exception: Exception) {
                                    exception.printStackTrace()
                                }


                            }

                        }
                    } else {
                        notificationView!!.sendNotification(data, isAppOnFront)
                        println("GCMBroadcastReceiver Global : $isAppOnFront")
                    }
                } else
                    println("GCMBroadcastReceiver Global.orderStatus : $data")

            } catch (exception: Exception) {
                exception.printStackTrace()
                // Any failure while choosing a route falls back to posting a notification.
                notificationView!!.sendNotification(data, isAppOnFront)
            }
        } else {
            // A repeated orderId is logged here and nothing else happens.
            Log.i("notification", "" + data.getString("isFromAdmin"))
        }

        Log.i(" GCMBroadcastReceiver ", data.toString())

    }

    //to know application in foreground or not
    class ForegroundCheckTask : AsyncTask<Context, Void, Boolean>() {

        /**
         * If HomeActivity.context is null, fills it with the application context. This side effect
         * lasts beyond the task, and other code reads that static.
         */
        override fun doInBackground(vararg params: Context): Boolean? {
            if (HomeActivity.context == null) {
                val context = params[0]
                HomeActivity.context = context.applicationContext
            }

            return isAppOnForeground(HomeActivity.context!!)
        }

        private fun isAppOnForeground(context: Context): Boolean {
            val activityManager = context
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            // A null list of running processes counts as being in the background.
            val appProcesses = activityManager.runningAppProcesses ?: return false
            val packageName = context.packageName
            for (appProcess in appProcesses) {
                // The app counts as being in front only when some process has the same name as the
                // package and has foreground importance; other importance levels, such as visible,
                // count as background.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == packageName) {
                    return true
                }
            }
            return false
        }
    }

    companion object {


        /**
         * Set on every received message and shared by all instances, so overlapping messages
         * overwrite each other's start time.
         */
        var start_time: Long = 0
    }
}
