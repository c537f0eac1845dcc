package com.sydeza.paperboy.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.sydeza.paperboy.R
import com.sydeza.paperboy.utils.SortableItem

/**
 * Each SortableItem becomes either a section header or a search row. The 0 resource id is never used
 * to inflate because getView picks its own layouts.
 */
class SearchListAdapter(context: Context?, list: ArrayList<SortableItem>) : ArrayAdapter<SortableItem>(context, 0, list) {

  private val inflater: LayoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    val item = getItem(position) as SortableItem
    val reusableView: View
    // Here isSelected marks a section header, not a user choice. Header rows are made
    // non-clickable so only real results respond to taps.
    if (item.isSelected) {

      reusableView = inflater.inflate(R.layout.list_section_header, null)
      reusableView.setClickable(false)
      val header = reusableView.findViewById(R.id.section_header) as TextView
      header.text = item.label

    } else {

      reusableView = inflater.inflate(R.layout.home_list_search_item, null)
      val name = reusableView.findViewById(R.id.name) as TextView
      name.text = item.label

    }

    return reusableView
  }

}
