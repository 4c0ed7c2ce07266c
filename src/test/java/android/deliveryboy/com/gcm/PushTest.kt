/*
 * Feeds push messages to one GCMPushReceiverService and checks where each order ends up: a
 * notification in the high channel, the open home screen's order text, or nowhere. The outcome is
 * expected to follow several inputs: the app's process importance, HomeMapFragment.orderOnProcess,
 * a repeated orderId, the admin flag, the order status, and whether HomeActivity.context is set.
 * It also checks that a token refresh clears the stored token and starts GCMRegister, and that a
 * scheduled job stops itself.
 */
package android.deliveryboy.com.gcm

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.deliveryboy.com.HomeActivity
import android.deliveryboy.com.HomeMapFragment
import android.deliveryboy.com.R
import android.deliveryboy.com.waitFor
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private lateinit var activity: HomeActivity
    private lateinit var notifications: NotificationManager
    // One listener service takes every push of a test, as the running service does on a device.
    private val service by lazy { Robolectric.buildService(GCMPushReceiverService::class.java).create() }

    @Before
    fun start() {
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        notifications = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Background is the default, so unless a test says otherwise, each push is expected to
        // become a notification.
        setProcesses(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
    }

    @After
    fun noOrderInProcess() {
        // orderOnProcess lives in a companion object and would carry into the next test, so it is
        // reset here.
        HomeMapFragment.orderOnProcess = false
    }

    private fun push(orderId: String, status: String = "1", isFromAdmin: String = "0") {
        val fields = hashMapOf("message" to "New order", "orderId" to orderId, "orderStatus" to status,
                "pickup" to "1 Mill Road", "drop" to "9 Bay Street", "price" to "12.50", "distanceToTravel" to "4 km",
                "paymentLabel" to "Payment:", "paymentMethod" to "Cash", "senderName" to "Sam", "recieverName" to "Rae",
                "senderMobileNumber" to "5550101", "recieverMobileNumber" to "5550102", "isFromAdmin" to isFromAdmin)
        // The fields go both as one map extra and as separate extras, so both ways of reading them
        // find the same values.
        val intent = Intent(activity, GCMPushReceiverService::class.java).putExtra("map", fields)
        for ((key, value) in fields) intent.putExtra(key, value)
        // Each call delivers one push to the same service instance, so duplicate checks see the
        // earlier pushes of the same test.
        service.withIntent(intent).startCommand(0, 1)
    }

    // Robolectric keeps the process list from test to test.
    private fun setProcesses(appImportance: Int) {
        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A single process entry named after the package sets the importance the app is seen to
        // run at.
        shadowOf(manager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = activity.packageName
            importance = appImportance
        }))
    }

    private fun orderText(home: HomeActivity) = home.findViewById<TextView>(R.id.order).text.toString()

    @Test
    fun inBackgroundAnOrderIsNotifiedAndTheTapShowsIt() {
        push("A1")
        val notification = notifications.activeNotifications.single().notification
        assertEquals("high", notification.channelId)
        assertEquals("Delivery Boy", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("New order A1", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(R.drawable.icon_notification, notification.smallIcon.resId)
        // savedIntent is the intent wrapped by the notification's PendingIntent, the one a tap
        // would launch.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("1", tap.getStringExtra("fromNotification"))
        // A new HomeActivity is started with that intent. Its HomeMapFragment finds
        // fromNotification equal to "1" in onViewCreated and fills the order text.
        val opened = Robolectric.buildActivity(HomeActivity::class.java, tap).setup().get()
        // Six lines in firstNotificationData's format: the message with the orderId; pickup →
        // drop; price and distance with two spaces between; payment label and method; then sender
        // and receiver, each with a number.
        assertEquals("New order A1\n1 Mill Road → 9 Bay Street\n12.50  4 km\nPayment: Cash\nSam 5550101\nRae 5550102",
                orderText(opened))
    }

    @Test
    fun inFrontTheHomeScreenShowsTheOrderUnlessOneIsInProcess() {
        setProcesses(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        push("B1")
        // With the app in front and no order in process, the order goes straight into the open
        // home screen, with no notification.
        assertTrue(notifications.activeNotifications.isEmpty())
        assertTrue(orderText(activity).startsWith("New order B1\n"))
        // Once an order is in process, a new one is notified even while the app is in front.
        HomeMapFragment.orderOnProcess = true
        push("B2")
        assertEquals("New order B2", notifications.activeNotifications.single().notification
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun aRepeatIsNotifiedOnlyFromTheAdminAndOtherStatusesNotAtAll() {
        push("C1")
        // Pushing the same orderId again adds no notification.
        push("C1")
        assertEquals(1, notifications.activeNotifications.size)
        push("C2")
        assertEquals(2, notifications.activeNotifications.size)
        // A repeat of C2 flagged as from the admin is notified again, giving three.
        push("C2", isFromAdmin = "1")
        assertEquals(3, notifications.activeNotifications.size)
        // Status 3 is expected to be dropped, so the count stays at three.
        push("C3", status = "3")
        assertEquals(3, notifications.activeNotifications.size)
    }

    @Test
    fun aPushBeforeTheHomeScreenEverOpenedIsNotified() {
        // Acts as if HomeActivity never ran; the push is then expected to be notified rather than
        // shown.
        HomeActivity.context = null
        push("D1")
        assertEquals("New order D1", notifications.activeNotifications.single().notification
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun tokenRefreshStoresANewToken() {
        val preferences = activity.getSharedPreferences("AppypieGCMPRef", Context.MODE_PRIVATE)
        preferences.edit().putString("gcmDeviceAccessToken", "old").commit()
        // The refresh listener is expected to blank the stored token and start GCMRegister.
        val listener = Robolectric.buildService(GCMTokenRefreshListenerService::class.java).create().startCommand(0, 1).get()
        assertEquals("", preferences.getString("gcmDeviceAccessToken", null))
        val register = shadowOf(listener).nextStartedService
        assertEquals(GCMRegister::class.java.name, register.component!!.className)
        Robolectric.buildService(GCMRegister::class.java, register).create().startCommand(0, 1)
        // IntentService runs onHandleIntent on a worker thread, so the test polls for the new
        // token.
        waitFor { preferences.getString("gcmDeviceAccessToken", "") != "" }
        assertNotEquals("old", preferences.getString("gcmDeviceAccessToken", null))
    }

    @Test
    fun scheduledJobRunsAndReportsItselfFinished() {
        val job = Robolectric.buildService(MyJobService::class.java, Intent().putExtra("tag", "sync")).create().startCommand(0, 1).get()
        // JobService.onStartCommand stops the service when onStartJob returns false, so a service
        // stopped by itself means the job reported itself finished.
        assertTrue(shadowOf(job).isStoppedBySelf)
    }
}
