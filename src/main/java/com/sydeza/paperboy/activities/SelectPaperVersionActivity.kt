package com.sydeza.paperboy.activities

import android.support.v7.app.AppCompatActivity

/**
 * Where a tap on a Home paper goes (extras AppConstants.IntentKeys.channelItemExtra, activityExtra,
 * dataExtra). The screen itself comes with the subscriptions part.
 */
class SelectPaperVersionActivity : AppCompatActivity()
