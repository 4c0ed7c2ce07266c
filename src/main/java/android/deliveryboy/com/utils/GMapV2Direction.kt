/*
 * Requests a driving route between two points from the Google Directions web service and turns the
 * returned points into a blue polyline for a map. Units follow Global.units and the key comes from
 * Global.mapkey. The HTTP read goes through OkHttpRequestClient and parsing through
 * PathJSONParser. Every exception is caught and printed, so callers never see one.
 */
package android.deliveryboy.com.utils

import android.graphics.Color
import android.text.TextUtils
import android.util.Log

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions

import org.json.JSONObject

class GMapV2Direction {

    var polyLineOptions: PolylineOptions? = null

    fun getDocument(start: LatLng, end: LatLng): PolylineOptions? {

        // Any Global.units value other than "mile", such as "km", gives metric.
        var units = "metric"
        if (Global.units.equals("km")) {
            units = "metric"
        } else if (Global.units.equals("mile")) {
            units = "imperial"
        }

        val url = "https://maps.googleapis.com/maps/api/directions/json?" + "origin=" + start.latitude + "," + start.longitude + "&destination=" + end.latitude + "," + end.longitude + "&sensor=false&units=" + units + "&mode=driving" + "&key=" + Global.mapkey

        // the API key is left out of the log
        Log.i("GOOGLE URL Route", url.substringBefore("&key="))

        try {
            val jsonData = OkHttpRequestClient.readMapUrlAPI(url)

            try {

                var routes: List<List<HashMap<String, String>>>? = null

                try {
                    if (!TextUtils.isEmpty(jsonData)) {
                        val jObject = JSONObject(jsonData)

                        routes = PathJSONParser().parse(jObject)

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    if (!routes!!.isEmpty()) {

                        for (path in routes) {
                            val points = ArrayList<LatLng>()
                            // A fresh PolylineOptions is made per route, so after the loop the
                            // field holds only the last route's points.
                            polyLineOptions = PolylineOptions()
                            for (point in path) {
                                // Each point map must carry "lat" and "lng" strings. A missing key
                                // or an unparsable number throws, and the catch below then skips
                                // the remaining routes.
                                val lat = point["lat"]!!.toDouble()
                                val lng = point["lng"]!!.toDouble()
                                val position = LatLng(lat, lng)

                                points.add(position)
                            }
                            polyLineOptions!!.addAll(points)
                            polyLineOptions!!.width(6f)
                            polyLineOptions!!.color(Color.BLUE)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()

        }

        // Returns the field, which still holds an earlier call's polyline when this call builds
        // none.
        return polyLineOptions
    }

    companion object {
        const val MODE_DRIVING = "driving"
        const val MODE_WALKING = "walking"
    }
}
