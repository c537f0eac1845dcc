/*
 * Reads and writes single app settings, plus a full sign-out reset. Each value lives in its own
 * SharedPreferences file whose name is its key, so clearing a file removes only that one value.
 * Writes go through commit, which saves to disk before returning. Readers that accept a null
 * context hand back a fallback rather than failing, while NullPointerExceptions are re-thrown.
 */
package com.sydeza.paperboy.utils

import android.content.Context
import com.sydeza.paperboy.database.PaperDatabase
import com.razorpay.Checkout

// Each value is kept in its own preferences file named after its key
object PrefsUtil {

    fun putString(context: Context, key: String, value: String) {
        val settings = context.getSharedPreferences(key, android.content.Context.MODE_PRIVATE)
        // The Boolean result of commit is ignored, so a failed write goes unnoticed by the caller.
        settings.edit().putString(key, value).commit()
    }

    fun putBoolean(c: Context, key: String, value: Boolean) {
        val settings = c.getSharedPreferences(key, android.content.Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    fun putDouble(c: Context, key: String, value: Double) {
        val settings = c.getSharedPreferences(key, android.content.Context.MODE_PRIVATE)
        // SharedPreferences has no double type, so the raw IEEE bits are kept as a long; getDouble
        // reverses this, and a missing key reads as bits 0, which is 0.0.
        val editor = settings.edit().putLong(key, java.lang.Double.doubleToLongBits(value))
        editor.commit()
    }

    fun putInt(c: Context, key: String, value: Int) {
        val settings = c.getSharedPreferences(key, android.content.Context.MODE_PRIVATE)

        settings.edit().putInt(key, value).commit()
    }

    /**
     * Has the same effect as putInt.
     */
    fun putIntPreference(c: Context, key: String, value: Int) {
        val settings = c.getSharedPreferences(key, android.content.Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    /**
     * Fallbacks differ by case: a missing key gives null, a null context gives "", and any
     * exception other than a NullPointerException is printed and gives "".
     */
    fun getString2(c: Context?, key: String): String? {

        try {
            if (c != null) {
                val settings = c.getSharedPreferences(key, android.content.Context.MODE_PRIVATE)
                return settings.getString(key, null)
            }
            return ""
        } catch (nullPointerExcption: NullPointerException) {
            throw nullPointerExcption
        } catch (exe: Exception) {
            exe.printStackTrace()
            return ""
        }

    }

    /**
     * A missing key and a null context both give 0, the same as a stored 0.
     */
    fun getInt2(c: Context?, key: String): Int {
        try {
            if (c != null) {
                val settings = c.getSharedPreferences(key, android.content.Context.MODE_PRIVATE)
                return settings.getInt(key, 0)
            }
            return 0
        } catch (nullPointerExcption: NullPointerException) {
            throw nullPointerExcption
        } catch (exe: Exception) {
            exe.printStackTrace()
            return 0
        }

    }

    /**
     * Reads the long written by putDouble and turns its bits back into a double.
     */
    fun getDouble(c: Context?, key: String): Double {

        try {
            if (c != null) {
                val prefs = c.getSharedPreferences(key, android.content.Context.MODE_PRIVATE)
                val ppLong = prefs.getLong(key, 0)
                return java.lang.Double.longBitsToDouble(ppLong)
            }
            return 0.0
        } catch (nullPointerExcption: NullPointerException) {
            throw nullPointerExcption
        } catch (exe: Exception) {
            exe.printStackTrace()
            return 0.0
        }

    }

    /*
     * this is to get Boolean preference
     */
    fun getBoolean2(context: Context, key: String): Boolean {
        // The context is non-null here, so only an exception thrown while reading leads to false.
        try {
            val settings = context.getSharedPreferences(
                key, android.content.Context.MODE_PRIVATE
            )
            return settings.getBoolean(key, false)
        } catch (exe: Exception) {
            exe.printStackTrace()
            return false
        }

    }

    /**
     * A missing key also gives the supplied default, but a caught non-null-pointer exception gives
     * false even when the default is true.
     */
    fun getBooleanOrDefault(c: Context?, key: String, value: Boolean): Boolean {

        try {
            if (c != null) {
                val settings = c.getSharedPreferences(key, android.content.Context.MODE_PRIVATE)
                return settings.getBoolean(key, value)
            }
            // A null context returns the supplied default.
            return value
        } catch (nullPointerExcption: NullPointerException) {
            throw nullPointerExcption
        } catch (exe: Exception) {
            exe.printStackTrace()
            return false
        }

    }

    fun getIntOrZero(c: Context?, key: String): Int {
        // There is no try block, so any exception from reading reaches the caller; the elvis only
        // covers a null from the safe call.
        return if (c != null) c.getSharedPreferences(key, android.content.Context.MODE_PRIVATE)?.getInt(key, 0) ?: 0 else 0

    }

    /*
     * this is to delete shared preference data
     */
    fun clearPrefs(context: Context, name: String) {
        val settings = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // apply saves in the background, unlike the commit calls in the setters.
        settings.edit().clear().apply()
    }

    fun resetAppData(context: Context) {
        // One try covers every step, so an exception stops all steps after it; a failing table
        // clear, for example, leaves the Checkout data and the notifications untouched.
        try {
            // The user, the location and the languages
            clearPrefs(context, PrefKeys.key_user_id)
            clearPrefs(context, PrefKeys.authToken)
            clearPrefs(context, PrefKeys.loggedInKey)
            clearPrefs(context, PrefKeys.profileSavedFlag)
            clearPrefs(context, PrefKeys.googleSignedIn)
            clearPrefs(context, PrefKeys.emailKey)
            clearPrefs(context, PrefKeys.loginKey())
            clearPrefs(context, PrefKeys.nameKey())
            clearPrefs(context, PrefKeys.phoneKey())
            clearPrefs(context, PrefKeys.phoneVerifiedKey())
            clearPrefs(context, PrefKeys.emailVerifiedKey())
            clearPrefs(context, PrefKeys.verifiedKey())
            clearPrefs(context, PrefKeys.verifyKey())
            clearPrefs(context, PrefKeys.latitudeKey)
            clearPrefs(context, PrefKeys.longitudeKey)
            clearPrefs(context, PrefKeys.locationFetchedKey)
            clearPrefs(context, PrefKeys.addressKey)
            clearPrefs(context, PrefKeys.stateKey)
            clearPrefs(context, PrefKeys.selectedNamesKey())
            clearPrefs(context, PrefKeys.languageListKey())
            PaperDatabase.getInstance().clearMainEditions(context)
            PaperDatabase.getInstance().clearSubEditions(context)
            PaperDatabase.getInstance().clearPaperTable(context)
            // Removes the user data stored by the Razorpay checkout library.
            Checkout.clearUserData(context)
            // The thread cancels notifications about a second later, after this method has already
            // returned.
            NotificationClearThread(context).start()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
