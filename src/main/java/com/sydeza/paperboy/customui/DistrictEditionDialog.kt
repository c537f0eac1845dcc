/*
 * Shows a single-choice list of district editions in an alert dialog and hands the chosen one back
 * when OK is pressed. newInstance stores the list, starting selection, callback, context and
 * position in companion fields, and onCreateDialog, onStart and the button listeners read them
 * from there, so newInstance must run first. This fragment is the adapter's ObjectCallback, and
 * onObject overwrites selectedDistrict with each non-null pick. DistrictOkListener then reads that
 * field and position to call the stored callback, while Cancel only closes the dialog and leaves
 * selectedDistrict as last set.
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
import com.sydeza.paperboy.adapter.DistrictAdapter
import com.sydeza.paperboy.callbacks.ObjectCallback
import com.sydeza.paperboy.model.DistrictEdition
import com.sydeza.paperboy.model.PaperDetail

@Suppress("IMPLICIT_CAST_TO_ANY")
class DistrictEditionDialog : DialogFragment(),
        ObjectCallback {

   /**
    * These fields are shared by every instance and by DistrictOkListener, so a later newInstance
    * call replaces the values an open dialog will use.
    */
   companion object {
       lateinit var mList: List<PaperDetail>
       lateinit var mCallback: ObjectCallback
       lateinit var selectedDistrict: DistrictEdition
       var context: Context? = null
       /**
        * Not used for layout; it is handed unchanged as the second argument of the callback.
        */
       var position: Int = 0

       fun newInstance(context: Context?, selected: DistrictEdition, list: List<PaperDetail>, callback: ObjectCallback, position: Int): DistrictEditionDialog {
           this.context = context
           mList = list
           this.position = position
           mCallback = callback
           selectedDistrict = selected
           return DistrictEditionDialog()
       }
   }

    private var recyclerView: RecyclerView? = null
    private var adapter: DistrictAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog? {
        try {

            // The buttons use singleton listeners, which reach the selection through the companion
            // fields rather than through this instance.
            val builder = AlertDialog.Builder(activity)
                    .setTitle(getString(R.string.main_edition))
                    .setPositiveButton(getString(R.string._ok), DistrictOkListener)
                    .setNegativeButton(getString(R.string.cancel), DistrictCancelListener)

            with(builder) {

                // Inflated with no parent, because setView below attaches it to the dialog.
                val view = activity.layoutInflater.inflate(R.layout.spinner_list_layout, null)

                this@DistrictEditionDialog.recyclerView = view.findViewById(R.id.rvSpinnerList) as RecyclerView
                this@DistrictEditionDialog.recyclerView!!.layoutManager = LinearLayoutManager(DistrictEditionDialog.context)
                // Passing this as the callback routes picks from the adapter into onObject, and
                // selectedDistrict is given as the starting choice.
                this@DistrictEditionDialog.adapter = DistrictAdapter(mList, this@DistrictEditionDialog, selectedDistrict)
                this@DistrictEditionDialog.recyclerView!!.adapter = this@DistrictEditionDialog.adapter
                this.setView(view)
                /** End of view Code  */

                return create()
            }


        } catch (t: NullPointerException) {
            // A null-pointer failure propagates unchanged, while any other exception is only
            // printed and the method falls through to return null.
            throw  t
        } catch (t: Exception) {
            t.printStackTrace()
        }

        return  null
    }

    override fun onObject(`object`: Any?, type: Int) {
        if (`object` != null) {
            // A null object is ignored, so the earlier choice stays, and any object that is not a
            // DistrictEdition fails this cast.
            selectedDistrict = `object` as DistrictEdition
        }
    }

    override fun onStart() {
        super.onStart()

        // The buttons exist only once super.onStart has shown the dialog, so they are recoloured
        // here. With no stored context, both keep their default colour.
        val positiveRes = DistrictEditionDialog.context?.resources
        if (positiveRes != null) {
            val blue = positiveRes.getColor(R.color.blueDarkHome)
            val dialog = this.dialog as AlertDialog
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(blue)
        }
        val negativeRes = DistrictEditionDialog.context?.resources
        if (negativeRes != null) {
            val blue = negativeRes.getColor(R.color.blueDarkHome)
            val dialog = this.dialog as AlertDialog
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(blue)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
