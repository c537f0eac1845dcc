/*
 * Shows a fixed disclaimer inside HomeActivity and routes Back to the home selection while the
 * activity's others container is visible. onAttach stores the host as context, tracker and
 * SelectionCallback listener, which onCreate and the Back handler use later. onCreateView inflates
 * the web-view layout, hides its logo and renders the disclaimer HTML into a TextView.
 */
package com.sydeza.paperboy.fragments

import android.content.Context
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.HomeActivity
import com.sydeza.paperboy.callbacks.SelectionCallback
import com.sydeza.paperboy.utils.AppUtils

class DisclaimerFragment : Fragment() {
    private var context: Context? = null
    private var listener: SelectionCallback? = null
    private lateinit var rootView: View
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var webView: TextView
    private lateinit var logoImageView: ImageView
    /**
     * Stays null unless the host is HomeActivity, so onCreate's safe call then skips tracking.
     */
    private var tracker: AppUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onAttach has already run by this point, so tracker is set whenever the host is
        // HomeActivity.
        tracker?.trackScreen(R.string.disclaimer_screen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.activity_webview, container, false)
        enableOptionsMenu(rootView)
        bindCoordinatorLayout()
        webView = rootView.findViewById(R.id.webview) as TextView
        logoImageView = rootView.findViewById(R.id.ivLogoHeader) as ImageView
        // The logo header in activity_webview is hidden on this screen.
        logoImageView.visibility = View.GONE

        // Html.fromHtml turns the markup into styled text that the TextView shows, so no page is
        // loaded here.
        webView.setText(Html.fromHtml("<body bgcolor=\"#F2F2F2\">\n    \n<font face=\"AvenirNext-Medium\" size=\"3\">\n<font face=\"AvenirNext-Regular\" size=\"3\">\n <p> The information contained in this website is for general information purposes only. We endeavor to keep the information up to date and correct, we make no representations or warranties of any kind, express or implied, about the completeness, accuracy, reliability, suitability or availability with respect to the website or the information, products, services, or related graphics contained on the website for any purpose. Any reliance you place on such information is therefore strictly at your own risk. </p>\n\n<p>In no event will we be liable for any loss or damage including without limitation, indirect or consequential loss or damage, or any loss or damage whatsoever arising from loss of data or profits arising out of, or in connection with, the use of this website.</p>\n\n<p>Through this website you are able to link to other websites which are not under the control of NEWSDESK. We have no control over the nature, content and availability of those sites. The inclusion of any links does not necessarily imply a recommendation or endorse the views expressed within them.</p>\n\n<p>Every effort is made to keep the website up and running smoothly. However, NEWSDESK takes no responsibility for, and will not be liable for, the website being temporarily unavailable due to technical issues beyond our control\n</p>\n </font>\n </font>\n</body>"))
        return rootView
    }

    private fun enableOptionsMenu(view: View) {
        setHasOptionsMenu(true)
    }

    private fun bindCoordinatorLayout() {
        coordinatorLayout = rootView.findViewById(R.id.crParentLayout) as CoordinatorLayout
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Any other host leaves context, tracker and listener null, so this screen expects
            // HomeActivity as its host.
            if (context is HomeActivity) {
                this.context = context
                tracker = AppUtils(context)
                // Throws ClassCastException if HomeActivity does not implement SelectionCallback,
                // and the catch rethrows it with the host in the message.
                listener = context as SelectionCallback
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ")
        }

    }

    override fun onResume() {
        super.onResume()
        // The root view must be focusable in touch mode and hold focus, or its key listener
        // receives no Back events.
        view!!.isFocusableInTouchMode = true
        view!!.requestFocus()
        view!!.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                val activity = activity as HomeActivity
                // Back is consumed and routed to the home selection only while othersContainer is
                // on screen; otherwise the false below lets the activity handle Back as usual.
                if (activity.othersContainer.isShown) {
                    listener!!.onSelected(R.id.ivHome)
                    return@setOnKeyListener true
                }
            }
            false
        }

    }

}
