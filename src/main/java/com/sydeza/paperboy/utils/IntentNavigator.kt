/*
 * Opens one of two screens, the add-subscription screen or the paper-version picker. Both methods
 * put the same extras on the intent: the passed Serializable item, a marker naming the home screen
 * as the caller, and an optional extra string. Each then starts the screen with a right-to-left
 * slide.
 */
package com.sydeza.paperboy.utils

import android.app.Activity
import android.content.Intent
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.AddSubscriptionActivity
import com.sydeza.paperboy.activities.SelectPaperVersionActivity
import java.io.Serializable

class IntentNavigator {

    fun openAddSubscription(activity: Activity, value: Serializable, thirdActivity: String?) {
        val intent = Intent(activity, AddSubscriptionActivity::class.java)
        intent.putExtra(AppConstants.ExtraKeys.channelItemExtra, value);
        intent.putExtra(AppConstants.ExtraKeys.activityExtra, AppConstants.ExtraKeys.homeExtra)
        // The extra string is added only when it is non-null and non-empty, so the opened screen
        // sees a missing extra in both of those cases.
        if (thirdActivity != null && thirdActivity.isNotEmpty())
            intent.putExtra(AppConstants.ExtraKeys.dataExtra, thirdActivity.toString())
        activity.startActivity(intent)
        // The animation has to follow startActivity directly to replace the default transition for
        // this launch.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

    }

    fun openSelectPaperVersion(activity: Activity, value: Serializable, thirdActivity: String?) {
        val intent = Intent(activity, SelectPaperVersionActivity::class.java)
        intent.putExtra(AppConstants.ExtraKeys.channelItemExtra, value);
        intent.putExtra(AppConstants.ExtraKeys.activityExtra, AppConstants.ExtraKeys.homeExtra)
        if (thirdActivity != null && thirdActivity.isNotEmpty())
            intent.putExtra(AppConstants.ExtraKeys.dataExtra, thirdActivity.toString())
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

    }

    companion object {

        fun newInstance(): IntentNavigator {
            return IntentNavigator()
        }

        /**
         * Each call builds a new navigator, so callers share no instance and no state.
         */
        fun getInstance() = newInstance()
    }
}
