/*
 * Shows a single-choice list of states in an alert dialog and hands the picked state back through
 * a callback when OK is pressed. newInstance puts the context, list, starting selection, callback
 * and position in companion fields. onCreateDialog and StateOkListener later read them from there.
 * This fragment serves as the adapter's ObjectCallback, and onObject updates selectedState with
 * each non-null pick. Every companion field is nullable, so with no callback set, OK only closes
 * the dialog.
 */
package com.sydeza.paperboy.customui

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.sydeza.paperboy.R
import com.sydeza.paperboy.adapter.SingleChoiceAdapter
import com.sydeza.paperboy.callbacks.ObjectCallback
import com.sydeza.paperboy.model.State

@Suppress("IMPLICIT_CAST_TO_ANY")
class StateEditionDialog : DialogFragment(),
        ObjectCallback {

    /**
     * These fields are shared across instances, so a second newInstance call replaces what any
     * open dialog and StateOkListener will use.
     */
    companion object {
        var callback: ObjectCallback? = null
        var context: Context? = null
        var position: Int = 0
        var stateList: List<State>? = null
        var selectedState: State? = null

        fun newInstance(context: Context?, selected: State?, list: List<State>?, callback: ObjectCallback?, position: Int): StateEditionDialog {
            this.context = context
            stateList = list
            this.position = position
            this.callback = callback
            selectedState = selected
            return StateEditionDialog()
        }
    }


    private var recyclerView: RecyclerView? = null
    private var adapter: SingleChoiceAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(activity)
                .setTitle(getString(R.string.state_edition))
                .setPositiveButton(getString(R.string._ok), StateOkListener)
                .setNegativeButton(getString(R.string.cancel), StateCancelListener)

        val view = activity.layoutInflater.inflate(R.layout.spinner_list_layout, null)

        recyclerView = view.findViewById(R.id.rvSpinnerList) as RecyclerView
        recyclerView!!.layoutManager = LinearLayoutManager(StateEditionDialog.context)
        // stateList and selectedState may still be null here, and they are passed to the adapter
        // as they are.
        adapter = SingleChoiceAdapter(stateList, this, selectedState)
        recyclerView!!.adapter = adapter

        builder.setView(view)

        return builder.create()
    }

    override fun onObject(`object`: Any?, type: Int) {
        if (`object` != null) {
            // A null pick is skipped, keeping the previous selection. A non-State object fails
            // this cast.
            selectedState = `object` as State
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs after super.onStart has shown the dialog, when getButton can return the buttons. If
        // context is null, the default colours remain.
        StateEditionDialog.context?.resources?.let {
            val blue = it.getColor(R.color.blueDarkHome)
            val dialog = this.dialog as AlertDialog
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(blue)
        }

        StateEditionDialog.context?.resources?.let {
            val blue = it.getColor(R.color.blueDarkHome)
            val dialog = this.dialog as AlertDialog
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(blue)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
