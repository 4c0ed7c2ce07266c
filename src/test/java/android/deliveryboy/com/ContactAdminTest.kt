/*
 * Drives the contact-admin form, opened from the home activity's menu, against a local WebService
 * and, for failures, a MockWebServer. Each test fills in the subject and comment through the real
 * views. It then checks the toast, the latest dialog, the fragment left in content_frame and what
 * the service received. waitFor bridges answers delivered from network threads back to the main
 * looper.
 */
package android.deliveryboy.com

import android.content.Context
import android.deliveryboy.com.utils.Global
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.widget.Toolbar
import android.widget.EditText
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import webservice.WebService

/**
 * Idles the main looper until the condition holds, for answers that come from other threads.
 */
fun waitFor(condition: () -> Boolean) {
    // At most 500 rounds with a 20 ms sleep, about ten seconds, before the final assert fails the
    // test.
    for (i in 1..500) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue(condition())
}

@RunWith(RobolectricTestRunner::class)
class ContactAdminTest {
    private val service = WebService(0)
    private lateinit var activity: HomeActivity

    @Before
    fun openContactAdmin() {
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Set after setup because onCreate's loadSettings overwrites DURL from the settings file;
        // the port is read back from the running service.
        Global.DURL = "http://localhost:${service.server.address.port}/webservices/Service.php"
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // Item 0 is the only menu item, added by onCreateOptionsMenu; selecting it swaps in
        // ContactAdmin with a back-stack entry.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        // Fragment commits run on the main looper, so it is idled before the fragment is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_frame) is ContactAdmin)
        // The replace paused HomeMapFragment, so its flag must now be false.
        assertFalse(HomeActivity.homeFragmentOpened)
    }

    @After
    fun stop() = service.server.stop(0)

    private fun submit(subject: String, comment: String): EditText {
        val subjectField = activity.findViewById<EditText>(R.id.subject)
        subjectField.setText(subject)
        activity.findViewById<EditText>(R.id.comment).setText(comment)
        activity.findViewById<android.view.View>(R.id.submit).performClick()
        return subjectField
    }

    /**
     * Gives null while no dialog has been shown.
     */
    private fun dialogMessage() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    @Test
    fun emptyFieldsAndNoConnectionStopBeforeTheRequest() {
        submit("", "comment")
        assertEquals("Please enter a subject", ShadowToast.getTextOfLatestToast())
        submit("subject", "")
        assertEquals("Please enter a comment", ShadowToast.getTextOfLatestToast())
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the test expects the server_notres dialog and no request at all.
        shadowOf(manager).setActiveNetworkInfo(null)
        submit("subject", "comment")
        assertEquals(Global.server_notres, dialogMessage())
        assertTrue(service.received.isEmpty())
    }

    @Test
    fun goodFormReachesTheServiceAndReturnsHome() {
        val subject = submit("Late pickup", "The shop was closed")
        // The reply comes back from a network thread, so the test polls the main looper instead of
        // checking once.
        waitFor { dialogMessage() == "Your message has been sent to the admin." }
        val sent = service.received.single()
        assertEquals(mapOf("method" to "contactAdmin", "appId" to "deliveryboy", "pageId" to "home", "appUserId" to "1",
                "appUserEmail" to "rider@example.com", "appUserName" to "Ann Lee", "appUserPhone" to "5550100",
                "subject" to "Late pickup", "comment" to "The shop was closed", "lang" to "en"), sent)
        // Success is expected to clear the subject and pop back to HomeMapFragment, whose resume
        // sets homeFragmentOpened again.
        assertEquals("", subject.text.toString())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_frame) is HomeMapFragment)
        assertTrue(HomeActivity.homeFragmentOpened)
    }

    @Test
    fun refusedFormShowsTheMessageAndKeepsTheFields() {
        // An empty user id is still sent. The service's refusal text is shown, and the form stays
        // open with its fields kept.
        Global.map["appUserId"] = ""
        val subject = submit("Late pickup", "The shop was closed")
        waitFor { dialogMessage() == "Missing appUserId" }
        assertEquals("", service.received.single()["appUserId"])
        assertEquals("Late pickup", subject.text.toString())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_frame) is ContactAdmin)
    }

    @Test
    fun failedRequestShowsServerNotRespondingWithTheError() {
        val server = MockWebServer()
        // A 500 answer and then a shut-down server are the two failure cases. Each is expected to
        // show server_notres followed by the message for that error.
        server.enqueue(MockResponse().setResponseCode(500).setBody("Internal Server Error"))
        Global.DURL = server.url("/").toString()
        submit("Late pickup", "The shop was closed")
        waitFor { dialogMessage() == Global.server_notres + "The server could not answer the request." }
        server.shutdown()
        submit("Late pickup", "The shop was closed")
        waitFor { dialogMessage() == Global.server_notres + "No connection to the server." }
    }
}
