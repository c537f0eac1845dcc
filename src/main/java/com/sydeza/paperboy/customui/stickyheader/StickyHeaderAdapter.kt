package com.sydeza.paperboy.customui.stickyheader

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * A RecyclerView adapter for a list in sections: each section is a header row followed by its
 * items. Subclasses give the sections and make and bind the header and item holders.
 */
abstract class StickyHeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    open class HeaderHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView)

    open class ItemHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView)

    abstract fun getSectionCount(): Int

    abstract fun getItemCountInSection(section: Int): Int

    abstract fun onCreateHeaderViewHolder(parent: ViewGroup, headerType: Int): HeaderHolder

    abstract fun onCreateItemViewHolder(parent: ViewGroup, itemType: Int): ItemHolder

    abstract fun onBindHeaderViewHolder(viewHolder: HeaderHolder, sectionIndex: Int)

    abstract fun onBindItemViewHolder(viewHolder: ItemHolder, sectionIndex: Int, itemIndex: Int)

    /** Section and item index of each row (the item index is -1 on a header row). */
    private var rows = ArrayList<IntArray>()

    fun notifySectionsChanged() {
        rows = ArrayList()
        for (section in 0 until getSectionCount()) {
            rows.add(intArrayOf(section, -1))
            for (item in 0 until getItemCountInSection(section)) rows.add(intArrayOf(section, item))
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = if (rows[position][1] < 0) headerType else itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == headerType) onCreateHeaderViewHolder(parent, viewType) else onCreateItemViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (holder is HeaderHolder) onBindHeaderViewHolder(holder, row[0]) else onBindItemViewHolder(holder as ItemHolder, row[0], row[1])
    }

    companion object {
        private const val headerType = 0
        private const val itemType = 1
    }
}
