/*
 * Hosts the FAQ layout inside HomeActivity with the same attach, tracking and Back handling as the
 * disclaimer screen: onAttach sets tracker and listener from a HomeActivity host, onCreate reports
 * the FAQ screen, and onResume makes Back return home while othersContainer is shown.
 */
package com.sydeza.paperboy.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.HomeActivity
import com.sydeza.paperboy.callbacks.SelectionCallback
import com.sydeza.paperboy.utils.AppUtils

/**
 * A simple [Fragment] subclass.
 */
class FaqFragment : Fragment() {

    private lateinit var rootView: View
    private var context: Context? = null
    private var listener: SelectionCallback? = null
    private var tracker: AppUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // tracker is null here unless onAttach saw a HomeActivity host, in which case the FAQ
        // screen is reported.
        tracker?.trackScreen(R.string.faq_screen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.faq_fragment_layout, container, false)
        enableOptionsMenu(rootView)
        initViews()
        return rootView
    }

    private fun enableOptionsMenu(view: View) {
        setHasOptionsMenu(true)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            if (context is HomeActivity) {
                this.context = context
                tracker = AppUtils(context)
                // If HomeActivity lacks SelectionCallback the cast fails, and the catch rethrows
                // the exception with the host named.
                listener = context as SelectionCallback
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ")
        }

    }

    override fun onResume() {
        super.onResume()
        view!!.isFocusableInTouchMode = true
        view!!.requestFocus()
        view!!.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                val activity = activity as HomeActivity
                // Returning true stops the default Back handling only while othersContainer is
                // visible; the final false lets every other key through.
                if (activity.othersContainer.isShown) {
                    listener!!.onSelected(R.id.ivHome)
                    return@setOnKeyListener true
                }
            }
            false
        }

    }


    private fun initViews() {

    }


}
