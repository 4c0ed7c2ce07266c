package android.deliveryboy.com.utils.networks.volley.http

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

import java.io.ByteArrayOutputStream

object AppHelper {


    /**
     * Encodes a drawable resource as PNG bytes; the resource must resolve to a BitmapDrawable, or
     * the cast or the null check throws.
     */
    fun getFileDataFromDrawable(context: Context?, id: Int): ByteArray {
        val drawable = ContextCompat.getDrawable(context!!, id) as BitmapDrawable?
        val bitmap = drawable!!.bitmap
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 0 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Encodes an already loaded drawable as JPEG bytes; anything other than a BitmapDrawable
     * throws ClassCastException.
     */
    fun getFileDataFromDrawable(context: Context?, drawable: Drawable): ByteArray {
        val bitmap = (drawable as BitmapDrawable).bitmap
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Quality 80 trades some detail for smaller output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }
}
