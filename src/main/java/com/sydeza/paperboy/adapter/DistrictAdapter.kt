/*
 * Builds a de-duplicated list of district editions from the papers, shows them as radio-button
 * rows and reports the chosen district through a callback. The constructor keeps one main edition
 * per district id, finds the row for the preselected district and fixes the row count. Binding
 * checks only the row at selectedPosition. Tapping a title or radio button moves that selection,
 * rebinds all rows and hands the DistrictEdition to the callback, while getDistricts returns the
 * same list the rows are bound from.
 */
package com.sydeza.paperboy.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.sydeza.paperboy.R
import com.sydeza.paperboy.adapter2.PaperViewHolder
import com.sydeza.paperboy.callbacks.ObjectCallback
import com.sydeza.paperboy.model.DistrictEdition
import com.sydeza.paperboy.model.PaperDetail

class DistrictAdapter(papers: List<PaperDetail>, private val mCallback: ObjectCallback, private val mEditionSelected: DistrictEdition) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val districts = ArrayList<DistrictEdition>()
    private var itemCount: Int = 0
    private var selectedPosition: Int = 0


    /**
     * Returns the adapter's own list rather than a copy, so changes made through it reach later
     * binds, while itemCount keeps the value computed in init.
     */
    fun getDistricts(): ArrayList<DistrictEdition> {
        return districts
    }

    init {
        // The first entry is taken when it has a main edition; later ones only when their district
        // is not listed yet
        papers.firstOrNull()?.mainEdition?.let { districts.add(it) }
        // Example: main editions with district ids 3, 3, 8, 3 yield districts 3 and 8 in
        // first-seen order. The first paper's edition is kept even when its district id is null,
        // but later papers need a non-null id.
        for (i in 1 until papers.size) {

            if (papers[i].mainEdition?.districtId != null) {
                var isAvailable = false
                // A linear scan of the districts collected so far, so in the worst case the build
                // time grows with the square of the number of papers.
                for (j in 0 until districts.size) {

                    if (districts.get(j).districtId == papers[i].mainEdition?.districtId) {
                        isAvailable = true
                        break
                    }
                }

                if (!isAvailable)
                    districts.add(papers[i].mainEdition as DistrictEdition)
            }

        }


        // If no district id matches, selectedPosition stays 0 and the first row appears checked.
        for (i in 0 until districts.size) {

            if (districts[i].districtId != null && districts[i].districtId == mEditionSelected.districtId) {
                selectedPosition = i
                break
            }
        }

        itemCount = districts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemView(holder as PaperViewHolder, position);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType);
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): PaperViewHolder {
        val view = View.inflate(parent.context, R.layout.spinner_row_item, null)
        return PaperViewHolder(view)
    }

    fun bindItemView(vh: PaperViewHolder,position: Int){
        try {
            // A district with a null name leaves the recycled holder showing its previous text and
            // click listeners.
            if (districts.get(position).name != null) {
                vh.titleView.text = districts.get(position).name
                vh.radioButton!!.isChecked = position == selectedPosition
                vh.titleView.setOnClickListener(DistrictClickListener(vh))

                vh.radioButton.setOnClickListener {
                    selectedPosition = position
                    // Rebind all rows so only the selected radio button stays checked
                    notifyDataSetChanged()

                    mCallback.onObject(districts.get(position), 0)
                }
            }
        } catch (e: Exception) {
            // Any failure while binding is only printed, so the row keeps whatever state it had.
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {

        return itemCount
    }

    private class DistrictClickListener(private val holder: PaperViewHolder) : View.OnClickListener {

        override fun onClick(view: View) {
            // Title taps reuse the radio button's listener, so selection and callback run in one
            // place.
            holder.radioButton!!.performClick()
        }
    }
}
