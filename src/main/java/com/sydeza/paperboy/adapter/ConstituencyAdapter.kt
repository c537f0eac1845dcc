/*
 * Lists the sub-editions (constituencies) of one district as radio-button rows and reports the
 * chosen one. The constructor keeps only the papers from that district, fixes the row count and
 * finds the row that matches the preselected edition. Binding checks only that row. Tapping a
 * row's title or its radio button updates the shared selectedPosition, rebinds every row and
 * passes the chosen SubEdition to the callback.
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
import com.sydeza.paperboy.model.SubEdition

class ConstituencyAdapter(papers: List<PaperDetail>, private val district: DistrictEdition, private val mCallback: ObjectCallback, private val mEditionSelected: SubEdition) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val constituencies = ArrayList<SubEdition>()
    override fun getItemCount(): Int {

        return this.itemCount
    }


    /**
     * Set once in init from the filtered list, which is not changed afterwards, so the count stays
     * valid.
     */
    private var itemCount: Int = 0
    /**
     * Stays 0 when no constituency matches the preselected edition, so the first row is shown
     * checked.
     */
    private var selectedPosition: Int = 0


    init {
        // Keep only the constituencies that belong to the given district
        for (i in 0 until papers.size) {
            // Example: papers whose main editions have district ids 5, 7, 5, with a district of id
            // 5, keep the sub-editions of papers 0 and 2, giving two rows. Papers with no main
            // edition or a null district id are skipped.
            if (papers.get(i)?.mainEdition?.districtId != null && district.districtId == papers.get(i)?.mainEdition?.districtId)
                constituencies.add(papers.get(i).subEdition as SubEdition)
        }

        itemCount = constituencies.size

        for (i in 0 until constituencies.size) {
            // A null id never selects a row, even when the preselected edition's id is also null,
            // and the first match wins.
            if (constituencies[i].id != null && constituencies[i].id == mEditionSelected.id) {
                selectedPosition = i
                break
            }
        }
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

            if (constituencies[position] != null) {
            vh.titleView!!.text = constituencies[position].name
            vh.radioButton!!.isChecked = position == selectedPosition
            vh.titleView.setOnClickListener(ConstituencyClickListener(vh))
            vh.radioButton.setOnClickListener {
                selectedPosition = position
                // Rebind all rows so only the selected radio button stays checked
                notifyDataSetChanged()

                // The second argument is always 0 here.
                mCallback.onObject(constituencies.get(position),0)

            }
        }
    }

    private class ConstituencyClickListener(private val holder: PaperViewHolder) : View.OnClickListener {

        override fun onClick(view: View) {
            // Sends title taps through the radio button's own listener, so both taps select and
            // report the row the same way.
            holder.radioButton!!.performClick()
        }
    }
}
