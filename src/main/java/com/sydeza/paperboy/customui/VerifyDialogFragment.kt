/*
 * Shows a verification dialog whose title depends on stored preferences, and reports which of its
 * three buttons was tapped through an IntCallback. Callers go through create(), which stores the
 * context and callback in the companion object before building the fragment. onCreateDialog later
 * reads that stored context, and onClick passes the tapped view's id to the stored callback.
 * Because both values are static, the most recent create() call decides them for every instance.
 */
package com.sydeza.paperboy.customui

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sydeza.paperboy.R
import com.sydeza.paperboy.callbacks.IntCallback
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil

class VerifyDialogFragment : DialogFragment(), View.OnClickListener {

    override fun onCreateDialog(bundle: Bundle?): Dialog {

        // The title stays empty when neither preference lookup returns non-null. The verified key
        // is checked first, so it takes precedence when both keys are present.
        var title: String = ""
        if (PrefsUtil.getString2(mContext, PrefKeys.verifiedKey()) != null) {
            title = resources.getString(R.string.text_verified)
        } else if (PrefsUtil.getString2(mContext, PrefKeys.verifyKey()) != null) {
            title = resources.getString(R.string.text_verify)
        }

        val builder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_alert_verify, null)

        val tvTitle = dialogView.findViewById(R.id.tv_title) as TextView

        val tvVerified = dialogView.findViewById(R.id.tv_alert_verified) as TextViewRobotoRegular
        val tvVerify = dialogView.findViewById(R.id.tv_alert_verify) as TextViewRobotoRegular
        val tvCancel = dialogView.findViewById(R.id.tv_alert_cancel) as TextViewRobotoRegular

        tvVerified.setOnClickListener(this)
        tvVerify.setOnClickListener(this)
        tvCancel.setOnClickListener(this)

        tvTitle.text = title

        builder.setView(dialogView)

        val dialog = builder.create()

        return dialog


    }

    override fun onStart() {
        super.onStart()
    }

    override fun onClick(view: View) {

        // Each branch forwards the clicked view's own resource id, so the callback must compare
        // against these same R.id values. Clicks on any other view are ignored.
        when (view.id) {
            R.id.tv_alert_cancel -> {
                mCallback.onValue(R.id.tv_alert_cancel)

            }
            R.id.tv_alert_verified -> {
                mCallback.onValue(R.id.tv_alert_verified)
            }
            R.id.tv_alert_verify -> {
                mCallback.onValue(R.id.tv_alert_verify)
            }
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        private var mContext: Context? = null
        /**
         * Must be assigned through create() before any button is clicked, because reading a
         * lateinit property before assignment throws.
         */
        lateinit var mCallback: IntCallback

        fun setContext(context: Context?) {
            mContext = context
        }

        fun create(context: Context?, callback: IntCallback): VerifyDialogFragment {
            setContext(context)
            mCallback = callback
            return VerifyDialogFragment()
        }

    }

}
