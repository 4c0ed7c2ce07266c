/*
 * Covers the helpers around the screens: directions fetched through OkHttpRequestClient and turned
 * into a polyline, the location settings check, drawable encoding, the preferences helper and the
 * file provider. An interceptor sends network calls to a MockWebServer. The settings check is
 * judged by what it prints.
 */
package android.deliveryboy.com.utils

import android.content.Context
import android.deliveryboy.com.R
import android.deliveryboy.com.gcm.PrefsHelper
import android.deliveryboy.com.utils.networks.volley.http.AppHelper
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.LocationManager
import android.support.v4.content.FileProvider
import com.google.android.gms.maps.model.LatLng
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Builds one route with one leg whose steps carry the given encoded polylines, the shape
     * PathJSONParser.parse walks.
     */
    private fun route(vararg polylines: String) =
            """{"legs":[{"steps":[${polylines.joinToString(",") { """{"polyline":{"points":"$it"}}""" }}]}]}"""

    @Test
    fun directionsGiveTheLastRoutesPointsAsABluePolyline() {
        val server = MockWebServer()
        // Three answers in order: two routes, then an empty body, then HTML, one for each
        // getDocument call below.
        server.enqueue(MockResponse().setBody("""{"routes":[${route("_p~iF~ps|U")},${route("_p~iF~ps|U_ulLnnqC", "_mqNvxq`@")}]}"""))
        server.enqueue(MockResponse().setBody(""))
        server.enqueue(MockResponse().setBody("<html>quota</html>"))
        // Rewrites the scheme, host and port of every request to point at the mock server while
        // keeping the path and query, so the directions URL that was built can still be checked.
        OkHttpRequestClient.client = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
        // Expected to appear as units=imperial in the request.
        Global.units = "mile"

        val line = GMapV2Direction().getDocument(LatLng(38.5, -120.2), LatLng(43.252, -126.453))!!
        // The expected points are those of the last route: three points from its two steps. The
        // first route's single point is not part of the line.
        assertEquals(listOf(LatLng(38.5, -120.2), LatLng(40.7, -120.95), LatLng(2.552, -5.503)), line.points)
        assertEquals(Color.BLUE, line.color)
        assertEquals(6f, line.width)
        val asked = server.takeRequest().requestUrl!!
        assertEquals("imperial", asked.queryParameter("units"))
        assertEquals("38.5,-120.2", asked.queryParameter("origin"))
        // An empty body and a non-JSON body are both expected to give null rather than throw.
        assertNull(GMapV2Direction().getDocument(LatLng(0.0, 0.0), LatLng(1.0, 1.0)))
        assertNull(GMapV2Direction().getDocument(LatLng(0.0, 0.0), LatLng(1.0, 1.0)))
        server.shutdown()
    }

    /**
     * GoogleSettingsApi reports by printing, so System.out is swapped for a buffer and restored in
     * finally even when the check throws.
     */
    private fun settingsCheck(): String {
        val out = System.out
        val printed = ByteArrayOutputStream()
        System.setOut(PrintStream(printed))
        try {
            GoogleSettingsApi(context)
            // The settings result is delivered on the main looper, so the looper is idled before
            // the output is read.
            ShadowLooper.idleMainLooper()
        } finally {
            System.setOut(out)
        }
        return printed.toString()
    }

    @Test
    fun locationSettingsCheckFollowsTheGpsProvider() {
        val manager = shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // Three provider states give three outputs: enabled prints SUCCESS, disabled asks for
        // resolution, and a removed provider means the setting cannot be changed.
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        assertEquals("Bundle null\nSUCCESS\n", settingsCheck())
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertTrue(settingsCheck().endsWith("\nLocationSettingsStatusCodes.RESOLUTION_REQUIRED\n"))
        manager.removeProvider(LocationManager.GPS_PROVIDER)
        assertTrue(settingsCheck().endsWith("\nSETTINGS_CHANGE_UNAVAILABLE\n"))
    }

    /**
     * Native graphics mode makes bitmap compression produce real image bytes, so the file headers
     * can be checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun drawablesBecomePngAndJpegBytes() {
        val png = AppHelper.getFileDataFromDrawable(context, R.drawable.icon_launcher)
        // A resource id is expected to give PNG, whose signature starts with 0x89 then P, N, G.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png.copyOf(4))
        val drawable = BitmapDrawable(context.resources, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        val jpeg = AppHelper.getFileDataFromDrawable(context, drawable)
        // A drawable object is expected to give JPEG, which starts with the FF D8 FF marker.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte()), jpeg.copyOf(3))
    }

    enum class Vehicle { BIKE }

    @Test
    fun preferencesSaveReadDeleteAndClear() {
        val prefs = PrefsHelper(context)
        // One value of each primitive type; each is expected to come back equal and with the same
        // type.
        val values = mapOf("on" to true, "count" to 3, "ratio" to 0.5f, "since" to 7L, "name" to "Ann")
        for ((key, value) in values) prefs.savePref(key, value)
        for ((key, value) in values) assertEquals(value, prefs.getPref<Any>(key))
        prefs.savePref("vehicle", Vehicle.BIKE)
        // An enum is stored by its name.
        assertEquals("BIKE", prefs.getPref<String>("vehicle"))
        assertEquals("Ann", prefs.getPref("name", "default"))
        assertEquals("default", prefs.getPref("missing", "default"))
        // Saving null removes the key.
        prefs.savePref("name", null)
        assertFalse(prefs.isPrefExists("name"))
        try {
            // A list is refused with a RuntimeException, and afterwards the key is expected to be
            // absent.
            prefs.savePref("count", listOf(1))
            throw AssertionError("a list was saved")
        } catch (e: RuntimeException) {
            assertEquals("Attempting to save non-primitive preference", e.message)
        }
        assertFalse(prefs.isPrefExists("count"))
        prefs.delete("on")
        assertFalse(prefs.isPrefExists("on"))
        prefs.clearAllPref()
        // clearAllPref is expected to empty the preferences file named after the package.
        assertTrue(context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).all.isEmpty())
    }

    @Test
    fun fileProviderSharesTheAppsFiles() {
        val file = File(context.filesDir, "receipt.txt")
        file.writeText("order 42")
        // The authority must match the provider in the manifest; the files segment is the expected
        // mapping of filesDir.
        val uri = FileProvider.getUriForFile(context, "android.deliveryboy.com.fileprovider", file)
        assertEquals("content://android.deliveryboy.com.fileprovider/files/receipt.txt", uri.toString())
        assertEquals("order 42", context.contentResolver.openInputStream(uri)!!.reader().readText())
    }
}
