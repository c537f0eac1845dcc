/*
 * Shows an alert dialog that lists papers in a vertical RecyclerView and reports the chosen
 * sub-edition back to a caller. Every input is kept in companion fields set by newInstance, so
 * newInstance must run before the dialog is created, and a later call overwrites the state for all
 * instances. The adapter reports each pick through onObject, which replaces the stored selection.
 * The OK listener then reads that selection and the position from the companion and passes them to
 * the caller's callback.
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
import com.sydeza.paperboy.adapter.ConstituencyAdapter
import com.sydeza.paperboy.callbacks.ObjectCallback
import com.sydeza.paperboy.model.DistrictEdition
import com.sydeza.paperboy.model.PaperDetail
import com.sydeza.paperboy.model.SubEdition

class SubEditionDialogFragment : DialogFragment(), ObjectCallback {

    private lateinit var recyclerView: RecyclerView
    private var adapter: ConstituencyAdapter? = null

    companion object {
        /**
         * Not used here for lookup, it is passed back to the callback unchanged together with the
         * selection.
         */
        var position: Int = 0
        lateinit var mEditionSelected: SubEdition
        lateinit var mDistrictEditionSelected: DistrictEdition
        var subEditionList: List<PaperDetail>? = null
        var appContext: Context? = null
        lateinit var mCallback: ObjectCallback

        fun newInstance(context: Context?, district: DistrictEdition,
                        subEdition: SubEdition, papers: List<PaperDetail>,
                        callback: ObjectCallback, position: Int): SubEditionDialogFragment {
            appContext = context
            subEditionList = papers
            this.position = position
            mCallback = callback
            mEditionSelected = subEdition
            mDistrictEditionSelected = district
            return SubEditionDialogFragment()
        }
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {

        val builder = AlertDialog.Builder(activity)
                .setTitle(getString(R.string.sub_edition))
                .setPositiveButton(getString(R.string._ok), SubEditionOkListener)
                .setNegativeButton(getString(R.string.cancel), SubEditionCancelListener)

        val inflater = activity.layoutInflater
        val dialogView = inflater.inflate(R.layout.spinner_list_layout, null)

        recyclerView = dialogView.findViewById(R.id.rvSpinnerList) as RecyclerView
        val layoutManager = LinearLayoutManager(appContext)
        recyclerView.layoutManager = layoutManager

        // With a null or empty list no adapter is set and the list stays blank, so OK returns the
        // sub-edition given to newInstance.
        subEditionList?.let {
            if (it.size > 0) {
                adapter = ConstituencyAdapter(it, mDistrictEditionSelected, this, mEditionSelected)
                recyclerView.adapter = adapter
            }
        }
        builder.setView(dialogView)
        return builder.create()
    }

    override fun onObject(obj: Any?, position: Int) {
        // A null pick leaves the previous selection in place.
        obj?.let { mEditionSelected = obj as SubEdition }
    }

    override fun onStart() {
        super.onStart()

        // The buttons are recolored only after super.onStart, because by then the dialog has been
        // shown and its buttons exist. Without a context no color is applied.
        appContext?.resources?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(it.getColor(R.color.blueDarkHome))
        }

        appContext?.resources?.let {
            (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(it.getColor(R.color.blueDarkHome))
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
