/*
 * Lists State names as radio rows and keeps one row checked. The starting row is the one whose id
 * matches the initial selection. Tapping a row's radio button or its title moves the check to that
 * row, rebinds every row and hands the chosen State to callback.onObject with 0.
 */
package com.sydeza.paperboy.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.sydeza.paperboy.R
import com.sydeza.paperboy.adapter2.PaperViewHolder
import com.sydeza.paperboy.callbacks.ObjectCallback
import com.sydeza.paperboy.model.State

class SingleChoiceAdapter(
        private val items: List<State>?,
        private val callback: ObjectCallback,
        initialSelection: State?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays 0 when there is no initial selection or no id matches, so the first row starts
     * checked.
     */
    private var selectedPosition: Int = 0

    init {
        // The initial selection is stored in the companion object, so it is shared by all
        // instances and each new adapter overwrites it.
        SingleChoiceAdapter.initialSelection = initialSelection
        if (SingleChoiceAdapter.initialSelection != null && items != null && items.size > 0) {
            for (i in items.indices) {
                // Ids compare ignoring case, and the loop does not stop at a match, so the last
                // matching index wins.
                if (items[i] != null && items[i].id != null && items[i].id!!.equals(SingleChoiceAdapter.initialSelection?.id!!, ignoreCase = true)) {
                    selectedPosition = i
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as PaperViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): PaperViewHolder {
        val view = View.inflate(parent.context, R.layout.spinner_row_item, null)
        return PaperViewHolder(view)
    }

    fun bindHolder(holder: PaperViewHolder, position: Int) {
        holder.titleView.setText(items!![position].name)
        // Every bind sets the check state, because a reused holder may still show the previous
        // row's state.
        holder.radioButton.setChecked(position == selectedPosition)
        // A title tap calls performClick on the radio button, so both taps take the same path.
        holder.titleView.setOnClickListener(CheckClickListener(holder))
        holder.radioButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectedPosition = position
                notifyDataSetChanged()
                callback.onObject(items[position], 0)
            }
        })
    }

    override fun getItemCount(): Int {
        return if (items != null) items.size else 0
    }

    private class CheckClickListener(private val holder: PaperViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            holder.radioButton.performClick()
        }
    }

    companion object {
        private var initialSelection: State? = null
    }
}
