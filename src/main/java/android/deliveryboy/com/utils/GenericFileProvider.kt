/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package android.deliveryboy.com.utils

import android.support.v4.content.FileProvider

class GenericFileProvider : FileProvider()
