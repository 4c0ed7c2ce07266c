// Stand-in for Google Maps' LatLng and PolylineOptions, as plain data: the served maps AAR brings Play services'
// own common classes, which clash with the stand-ins beside this file.
package com.google.android.gms.maps.model

import android.graphics.Color

data class LatLng(val latitude: Double, val longitude: Double)

class PolylineOptions {
    val points = ArrayList<LatLng>()
    var width = 10f
        private set
    var color = Color.BLACK
        private set

    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }

    fun width(width: Float) = apply { this.width = width }

    fun color(color: Int) = apply { this.color = color }
}
