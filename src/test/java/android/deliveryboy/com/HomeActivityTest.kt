/*
 * Checks the cold start. The launch intent must resolve to HomeActivity. After setup, the toolbar
 * title, the menu item, the HomeMapFragment, the companion context and the high notification
 * channel must all be in place.
 */
package android.deliveryboy.com

import android.app.NotificationManager
import android.content.Context
import android.support.v7.widget.Toolbar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app as its launcher does and prints what the first screen shows (the README's start command).
 */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun startsWithToolbarHomeScreenAndChannels() {
        val context = RuntimeEnvironment.getApplication()
        // Read from the manifest, so pointing the launcher elsewhere fails here first.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(HomeActivity::class.java.name, launcher.component!!.className)
        val activity = Robolectric.buildActivity(HomeActivity::class.java, launcher).setup().get()
        // Runs any work posted to the main looper before the views are read.
        ShadowLooper.idleMainLooper()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val title = toolbar.findViewById<TextView>(R.id.toolbar_tv).text.toString()
        val home = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as HomeMapFragment
        // Printed for a reader of the test output; the asserts below do not depend on it.
        println("First screen: toolbar \"$title\", menu [${toolbar.menu.getItem(0).title}], home screen ${home.javaClass.simpleName} \"" +
                home.view!!.findViewById<TextView>(R.id.order).text + "\"")

        assertEquals("Delivery Boy", title)
        assertTrue(HomeActivity.homeFragmentOpened)
        assertEquals(activity, HomeActivity.context)
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Expects the channel created during onCreate, the one PushTest's notifications are posted
        // to.
        assertNotNull(manager.getNotificationChannel("high"))
    }
}
