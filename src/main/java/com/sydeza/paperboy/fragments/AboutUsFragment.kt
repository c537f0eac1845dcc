/*
 * Shows a fixed block of HTML-formatted text about the app inside a host HomeActivity, and sends
 * the user home when back is pressed. onAttach stores the host as context, AppUtils and
 * SelectionCallback. Because the framework calls onAttach before onCreate, the screen tracking in
 * onCreate only runs when the host is a HomeActivity. onCreateView inflates the layout, looks up
 * views and renders the markup into a TextView. onResume then gives the root view focus so its key
 * listener can catch the back key.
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
import android.widget.TextView
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.HomeActivity
import com.sydeza.paperboy.callbacks.SelectionCallback
import com.sydeza.paperboy.utils.AppUtils

class AboutUsFragment : Fragment() {

    private var context: Context? = null
    private var rootView: View? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    private var appUtils: AppUtils? = null
    private var homeNavigator: SelectionCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // appUtils is assigned in onAttach, which runs before onCreate. For any host other than
        // HomeActivity it stays null, and the safe call skips tracking.
        appUtils?.trackScreen(R.string.aboutus_screen)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.activity_webview, container, false)
        initViews(rootView)
        setUpListeners()
        // The view with id webview is cast to TextView, so the layout must declare it as a
        // TextView or this line throws ClassCastException.
        val txtHtml = rootView!!.findViewById<View>(R.id.webview) as TextView
        txtHtml.text = Html.fromHtml("<body bgcolor=\"#F2F2F2\">\n" +
                "\n" +
                "<font face=\"AvenirNext-Medium\" size=\"4\">\n" +
                "<font face=\"AvenirNext-Regular\" size=\"4\">\n" +
                " <p> Paperboy is an online news discovery and distribution application that aggregates newspapers and magazines accessible on any platform. With a clean and simple interface, the app contains no pop up ads or interferences, and lets one access their news both in online and offline mode; thus, making it easy to for people to read the newspapers at their convenience.\n" +
                "</p>\n" +
                "\n" +
                "\n" +
                "<p> The idea was born from a simple idea of the importance of newspapers in all our lives. All of us are familiar with having grown up with the daily habit of reading newspapers as a ritual either in the morning or at some time during the day. However, a large part of the nostalgia comes from reading a particular newspaper presented in a particular formal be it English or Regional. Paperboy provides you the same experience of reading your favourite newspaper but on a screen which is the in-vogue format of choice today. Imagine you are travelling and are craving your daily dose of your favourite newspaper. Paperboy is then your answer at your fingertips.</p>\n" +
                "\n" +
                "\n" +
                " </font>\n" +
                " </font>\n" +
                "</body>")
        return rootView
    }

    private fun initViews(view: View?) {
        // Lets this fragment add items to the host's options menu.
        setHasOptionsMenu(true)
        coordinatorLayout = view!!.findViewById<View>(R.id.crParentLayout) as CoordinatorLayout
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            if (context is HomeActivity) {
                this.context = context as Context
                appUtils = AppUtils(context)
                // This cast throws ClassCastException if HomeActivity does not implement
                // SelectionCallback, and the catch rethrows it with the host's description.
                homeNavigator = context as SelectionCallback
            }
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement ")
        }
    }

    override fun onResume() {
        super.onResume()
        val view: View = this.view!!
        // The root view must be focusable and focused, or back key events go elsewhere and the
        // listener below never sees them.
        view.setFocusableInTouchMode(true)
        view.requestFocus()
        view.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                val activity = activity as HomeActivity
                // Back is consumed only while othersContainer is visible, and it switches to the
                // home selection. In every other case, returning false lets the activity handle
                // back as usual.
                if (activity.othersContainer.isShown) {
                    homeNavigator!!.onSelected(R.id.ivHome)
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    private fun setUpListeners() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
