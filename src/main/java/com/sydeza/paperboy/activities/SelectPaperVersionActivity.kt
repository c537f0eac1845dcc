package com.sydeza.paperboy.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.sydeza.paperboy.R
import com.sydeza.paperboy.utils.AppConstants

/**
 * Where a tap on a free paper goes (from Home or a notification, with the subscribe screen's extras):
 * the paper's version (edition) is picked with the same dialogs, then read (ReaderRecyclerViewActivity)
 * or subscribed to.
 */
class SelectPaperVersionActivity : AddSubscriptionActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val read = findViewById<View>(R.id.tvReadBtn)
        read.visibility = View.VISIBLE
        read.setOnClickListener { readEdition() }
    }

    private fun readEdition() {
        val edition = pickedEdition()
        if (edition == null) {
            showMessage(getString(R.string.select_edition_alert))
        } else {
            startActivity(Intent(this, ReaderRecyclerViewActivity::class.java)
                    .putExtra(AppConstants.ExtraKeys.paperIdExtra, edition.id)
                    .putExtra(AppConstants.ExtraKeys.paperNameExtra, edition.name)
                    .putExtra(AppConstants.ExtraKeys.imageUrlExtra, edition.imageUrl)
                    .putExtra(AppConstants.ExtraKeys.lastUpdatedExtra, edition.lastUploaded))
        }
    }
}
