/*
 * Holds small UI helpers that keep no state. Each method returns without doing anything when its
 * argument is null or the device API level is too low, so callers can pass nullable views and
 * activities.
 */
package com.sydeza.paperboy.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.view.View
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.sydeza.paperboy.R

class UiHelper {

    fun showSnackbar(activity: Activity?, message: String) {

        if (activity != null) {
            try {
                // The activity's layout needs a view with id coordinatorLayout; when there is
                // none, Snackbar.make finds no parent and throws IllegalArgumentException, which
                // is caught, so nothing is shown.
                Snackbar.make(activity.findViewById(R.id.coordinatorLayout), message, Snackbar.LENGTH_LONG).show()
            } catch (e: IllegalArgumentException) {
                println("Problem in rendering snakbar view  ")
            }

        }
    }

    fun showProgress(progressView: CircularProgressView?) {
        if (progressView != null) {
            progressView.visibility = View.VISIBLE
            progressView.startAnimation()
        }

    }

    fun lockOrientation(activity: Activity?) {
        // Below API 26 the requested orientation is left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    fun hideProgress(progressView: CircularProgressView?) {
        if (progressView != null) {
            // The animation is stopped before the view is hidden; showProgress does the same two
            // steps in reverse order.
            progressView.stopAnimation()
            progressView.visibility = View.GONE
        }

    }

    /** Colours the status bar with the app's dark primary colour (API 21 and above). */
    fun colorStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.PrimaryDarkColor)
        }
    }

    /** Nothing reads a registry of open screens, so none is kept. */
    fun register(activity: Activity) {
    }

    companion object {

        fun newInstance(): UiHelper {
            return UiHelper()
        }

        /**
         * Each call returns a new helper object.
         */
        fun getInstance() = newInstance()
    }

}
