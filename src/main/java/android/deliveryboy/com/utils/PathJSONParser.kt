package android.deliveryboy.com.utils

import org.json.JSONObject

/**
 * Turns a directions answer into one list per route, holding the points of its steps' encoded polylines
 * as maps with "lat" and "lng" strings.
 */
class PathJSONParser {

    fun parse(jObject: JSONObject): List<List<HashMap<String, String>>> {
        val routes = ArrayList<List<HashMap<String, String>>>()
        val jRoutes = jObject.getJSONArray("routes")
        for (i in 0 until jRoutes.length()) {
            val path = ArrayList<HashMap<String, String>>()
            val jLegs = jRoutes.getJSONObject(i).getJSONArray("legs")
            for (j in 0 until jLegs.length()) {
                val jSteps = jLegs.getJSONObject(j).getJSONArray("steps")
                for (k in 0 until jSteps.length()) {
                    for (point in decodePoly(jSteps.getJSONObject(k).getJSONObject("polyline").getString("points"))) {
                        path.add(hashMapOf("lat" to point.first.toString(), "lng" to point.second.toString()))
                    }
                }
            }
            routes.add(path)
        }
        return routes
    }

    /**
     * Decodes the encoded polyline format: each coordinate is a delta of the previous one, in 1e-5 degrees.
     */
    private fun decodePoly(encoded: String): List<Pair<Double, Double>> {
        val poly = ArrayList<Pair<Double, Double>>()
        var index = 0
        var lat = 0
        var lng = 0
        fun next(): Int {
            var result = 0
            var shift = 0
            var b: Int
            do {
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            return if (result and 1 != 0) (result shr 1).inv() else result shr 1
        }
        while (index < encoded.length) {
            lat += next()
            lng += next()
            poly.add(Pair(lat / 1E5, lng / 1E5))
        }
        return poly
    }
}
