/*
 * Wraps the app's private SharedPreferences file, named after the package, in typed save, read and
 * delete calls. Each construction replaces the shared prefsHelper instance, and all writes go
 * through one Editor created at construction and committed synchronously.
 */
package android.deliveryboy.com.gcm

import android.content.Context
import android.content.SharedPreferences

class PrefsHelper(context: Context) {

    companion object {
        /**
         * Set by the init block, so reading it before any PrefsHelper is constructed throws
         * UninitializedPropertyAccessException.
         */
        lateinit var prefsHelper: PrefsHelper
    }

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    private val editor: SharedPreferences.Editor


    init {
        prefsHelper = this
        editor = sharedPreferences.edit()
    }

    fun delete(key: String?) {
        if (sharedPreferences.contains(key)) {
            editor.remove(key).commit()
        }
    }

    fun savePref(key: String?, value: Any?) {
        // Removes and commits any old entry first, so passing null just deletes the key.
        delete(key)
        if (value is Boolean) {
            editor.putBoolean(key, value)
        } else if (value is Int) {
            editor.putInt(key, value)
        } else if (value is Float) {
            editor.putFloat(key, value)
        } else if (value is Long) {
            editor.putLong(key, value)
        } else if (value is String) {
            editor.putString(key, value)
        } else if (value is Enum<*>) {
            // Enums are stored by toString(), so reading them back yields a String, not the enum.
            editor.putString(key, value.toString())
        } else if (value == null) {
            // a null value only removes the key
        } else {
            throw RuntimeException("Attempting to save non-primitive preference")
        }

        editor.commit()
    }

    fun <T> getPref(key: String?): T? {
        val list = sharedPreferences.all
        // Unchecked cast: a wrong T fails only where the caller uses the value.
        return list.get(key) as T
    }

    fun <T> getPref(key: String?, defValue: T): T? {
        val list = sharedPreferences.all
        val v = list.get(key)
        // The default applies only when the key is absent.
        return if (v == null) defValue else v as T
    }

    fun isPrefExists(key: String?): Boolean {
        return sharedPreferences.contains(key)
    }

    fun clearAllPref() {
        editor.clear();
        editor.commit();
    }
}
