/*
 * Caches the views of one channel list row so binding code reads them from fields instead of
 * searching the view tree on every bind. The holder extends StickyHeaderAdapter.ItemHolder, so the
 * sticky header adapter can pass it around as its item holder. A row carries three groups of
 * views: a paper area with a circular thumbnail and a name, and a magazine area with its own
 * thumbnail and name. The third group is the option-button widgets: read, paid and discount
 * labels, a plus image and a notification indicator.
 */
package com.sydeza.paperboy.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.sydeza.paperboy.R
import com.sydeza.paperboy.customui.CircularImageView
import com.sydeza.paperboy.customui.TextViewRobotoMedium
import com.sydeza.paperboy.customui.TextViewRobotoRegular
import com.sydeza.paperboy.customui.stickyheader.StickyHeaderAdapter

class ChannelViewHolder(itemView: View) : StickyHeaderAdapter.ItemHolder(itemView) {

  val paperLayout: RelativeLayout
  val magazineLayout: RelativeLayout
  val magazineThumb: ImageView
  val magazineName: TextView
  val gradientLayout: RelativeLayout
  val paperThumb: CircularImageView
  val paperName: TextView
  private val homeListLayout: LinearLayout
  val optionButtonLayout: RelativeLayout
  val readLabel: TextViewRobotoRegular
  val paidLabel: TextViewRobotoRegular
  val paidDiscountLabel: TextViewRobotoRegular
  val plusImage: ImageView
  val optionText: TextViewRobotoMedium
  val notificationIndicator: RelativeLayout

  /**
   * Each lookup runs once per holder. Every result is cast to a non-null type, so construction
   * throws if the inflated layout lacks any of these fifteen ids or holds a view of another class
   * under one of them.
   */
  init {
    this.paperLayout = itemView.findViewById(R.id.llParentChannelItem_paper) as RelativeLayout
    this.magazineLayout = itemView.findViewById(R.id.llParentChannelItemMagazine) as RelativeLayout
    this.magazineThumb = itemView.findViewById(R.id.ivMagazinethumb) as ImageView
    this.magazineName = itemView.findViewById(R.id.tvMagazineName) as TextView
    this.gradientLayout = itemView.findViewById(R.id.gradient_rl) as RelativeLayout
    this.paperThumb = itemView.findViewById(R.id.ivpaperthumb) as CircularImageView
    this.paperName = itemView.findViewById(R.id.tvpapername) as TextView
    this.homeListLayout = itemView.findViewById(R.id.home_list_layout) as LinearLayout
    this.optionButtonLayout = itemView.findViewById(R.id.rlButtonOption) as RelativeLayout
    this.readLabel = itemView.findViewById(R.id.text_label_read) as TextViewRobotoRegular
    this.paidLabel = itemView.findViewById(R.id.text_label_paid) as TextViewRobotoRegular
    this.paidDiscountLabel = itemView.findViewById(R.id.text_label_paid_discount) as TextViewRobotoRegular
    this.plusImage = itemView.findViewById(R.id.image_view_plus) as ImageView
    this.optionText = itemView.findViewById(R.id.textOption) as TextViewRobotoMedium
    this.notificationIndicator = itemView.findViewById(R.id.relative_layout_notification_indicator) as RelativeLayout
  }
}
