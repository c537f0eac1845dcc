/*
 * Feeds a sectioned list with sticky headers: setSections copies an ordered map of titles and item
 * lists into two parallel lists, and their indices are the section numbers the base adapter later
 * asks about. Header binding shows either a plain title or, for the offer section, a tappable card
 * that opens GrabonCopunActivity. Item binding picks the paper or magazine layout by item type and
 * loads its thumbnail with Glide. It then sets the read/subscribe, paid, discount and notification
 * labels, and sends taps to the click callback, setting the item's sortKey to "0" each time.
 */
package com.sydeza.paperboy.adapter

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.GrabonCopunActivity
import com.sydeza.paperboy.callbacks.ItemClickCallback
import com.sydeza.paperboy.customui.TextViewRobotoMedium
import com.sydeza.paperboy.customui.stickyheader.StickyHeaderAdapter
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * className is compared with one activity name to decide the read label on subscribable items, and
 * clickListener receives every tap on an item's views.
 */
class ChannelSectionAdapter(private val activity: Activity, private val className: String, private val clickListener: ItemClickCallback) : StickyHeaderAdapter() {

    /**
     * Parallel lists: sectionTitles[i] heads sectionItems[i]. Only setSections changes them,
     * clearing and filling both together, so their sizes always match.
     */
    private val sectionTitles: ArrayList<String>
    private val sectionItems: ArrayList<ArrayList<ChannelItem>>
    /**
     * Used only to build the HTML discount label in onBindItemViewHolder.
     */
    private val helper: AppUtils

    init {
        this.sectionTitles = ArrayList()
        this.sectionItems = ArrayList()
        helper = AppUtils(activity)
    }

    /**
     * Replaces all content. Section order follows the map's insertion order, so a map of {"A" to
     * [x], "B" to [y, z]} gives section 0 = "A" with one item and section 1 = "B" with two.
     */
    fun setSections(sections: LinkedHashMap<String, ArrayList<ChannelItem>>) {
        sectionTitles.clear()
        sectionItems.clear()
        for ((key, value) in sections) {
            // Each list is copied, so later adds or removes on the caller's lists don't reach the
            // adapter until setSections is called again; the ChannelItem objects themselves are
            // shared.
            var c = ArrayList<ChannelItem>()

            for (i in value.indices) {
                c.add(value[i])
            }

            sectionItems.add(c)
            sectionTitles.add(key)
        }

        // Both notifications follow the rebuild, so the item views and the section headers are
        // refreshed from the new lists.
        notifyDataSetChanged()
        notifySectionsChanged()
    }

    override fun getSectionCount(): Int {
        return sectionTitles.size
    }

    /**
     * section must be below getSectionCount(); an index outside that range throws from the list
     * lookup.
     */
    override fun getItemCountInSection(section: Int): Int {
        return sectionItems[section].size
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerType: Int): StickyHeaderAdapter.HeaderHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.header_layout, parent, false)
        return HeaderViewHolder(itemView)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemType: Int): StickyHeaderAdapter.ItemHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.home_list_item_child, parent, false)
        return ChannelViewHolder(itemView)
    }

    override fun onBindHeaderViewHolder(viewHolder: StickyHeaderAdapter.HeaderHolder, sectionIndex: Int) {
        val header = viewHolder as HeaderViewHolder
        val title = sectionTitles[sectionIndex]
        // The offer section is recognised by a case-insensitive match with a string resource, and
        // only that section shows the card. Every branch sets the visibility of both views,
        // because a recycled header may have shown the other form.
        if (title.equals(activity.resources.getString(R.string.offer_available_for_you), ignoreCase = true)) {
            header.titleView.visibility = View.GONE
            header.cardView.visibility = View.VISIBLE
            // A new listener is set on each bind and replaces the one from the header's previous
            // use.
            header.cardView.setOnClickListener {
                val intent = Intent(activity, GrabonCopunActivity::class.java)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }

        } else {
            // The card is hidden here, so a holder that last showed the offer card now shows only
            // the text title.
            header.titleView.text = title
            header.titleView.visibility = View.VISIBLE
            header.cardView.visibility = View.GONE
        }

    }

    override fun onBindItemViewHolder(viewHolder: StickyHeaderAdapter.ItemHolder, sectionIndex: Int, itemIndex: Int) {
        val holder = viewHolder as ChannelViewHolder
        // Items are looked up by the same indices given to getItemCountInSection, so itemIndex
        // must be below that section's size.
        val item = sectionItems[sectionIndex][itemIndex] as? ChannelItem

        if (item != null) {
            try {
                // Only items whose type matches the paper extra key, ignoring case, use the paper
                // layout. Every other type, including an unknown one, falls to the magazine
                // layout.
                if (item.type.equals(AppConstants.ExtraKeys.paperExtra, ignoreCase = true)) {
                    holder.paperLayout?.visibility = View.VISIBLE
                    holder.magazineLayout?.visibility = View.GONE
                    holder.paperName?.text = item.name
                    // Clearing first cancels any load still running for this recycled view, so an
                    // older item's image can't arrive after the new one.
                    Glide.clear(holder.paperThumb)
                    Glide.with(activity).load(item.imageUrl).crossFade().dontAnimate().centerCrop().placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.paperThumb)
                } else {
                    holder.paperLayout?.visibility = View.GONE
                    holder.magazineLayout?.visibility = View.VISIBLE
                    Glide.clear(holder.magazineThumb)
                    holder.magazineName?.text = item.name

                    // A page thumbnail is preferred for magazines; without one, the else branch
                    // below loads imageUrl instead.
                    if (item.pageImgThumb != null) {

                        Glide.with(activity).load(item.pageImgThumb).crossFade().dontAnimate().placeholder(R.drawable.placeholder_book)
                                .error(R.drawable.placeholder_book).diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .listener(object : RequestListener<String, GlideDrawable> {
                                    // Returning false lets Glide show the error placeholder
                                    // itself; only the scale type is changed first so the
                                    // placeholder is not stretched.
                                    override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>, isFirstResource: Boolean): Boolean {
                                        holder.magazineThumb?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                        return false
                                    }

                                    override fun onResourceReady(resource: GlideDrawable?, model: String, target: Target<GlideDrawable>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {

                                        // On tablets the gradient layout is pushed down by a
                                        // 140-pixel top margin and the cover keeps its
                                        // proportions. On phones the cover is stretched with
                                        // FIT_XY to fill the view.
                                        if (activity.resources.getBoolean(R.bool.isTabletType)) {
                                            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                                            layoutParams.setMargins(0, 140, 0, 0)
                                            holder.gradientLayout?.layoutParams = layoutParams
                                            holder.magazineThumb?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                        } else {
                                            holder.magazineThumb?.scaleType = ImageView.ScaleType.FIT_XY

                                        }

                                        return false
                                    }
                                }).into(holder.magazineThumb)
                    } else {

                        // The scale type is set before the load starts, so the placeholder and the
                        // loaded image both use CENTER_INSIDE.
                        holder.magazineThumb?.scaleType = ImageView.ScaleType.CENTER_INSIDE

                        Glide.with(activity).load(item.imageUrl).crossFade().dontAnimate().error(R.drawable.placeholder)
                                .placeholder(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .listener(NoOpImageListener()).into(holder.magazineThumb)
                    }
                }

                // flag decides between the read and subscribe states. The label, icon and text are
                // set in both branches so a recycled row keeps nothing from its previous item.
                if (item.flag) {
                    //Paper is readable
                    holder.readLabel?.visibility = View.INVISIBLE
                    holder.plusImage?.setImageDrawable(activity.resources
                            .getDrawable(R.drawable.read_eye))
                    holder.optionText?.text = activity.resources
                            .getString(R.string.text_read)
                } else {
                    //Paper is subscribable
                    holder.plusImage!!.setImageDrawable(activity.resources.getDrawable(R.drawable.iv_plus))
                    holder.optionText?.text = activity.resources
                            .getString(R.string.text_subscribe)

                    // On that one screen the read label stays hidden for subscribable items;
                    // elsewhere it shows only when the item is not paid.
                    if (className.equals("activities.AddAnotherSubscriptionActivity", ignoreCase = true)) {
                        holder.readLabel?.visibility = View.INVISIBLE
                    } else {
                        if (item.paperPaid != null && item.paperPaid!!.equals("true", ignoreCase = true)) {
                            holder.readLabel?.visibility = View.INVISIBLE
                        } else {
                            holder.readLabel?.visibility = View.VISIBLE
                        }
                    }
                }

                // Example: paperPaid "TRUE" with discount "12.7" shows the discount label
                // "12%<br>OFF". With discount "0", an empty or non-numeric discount, or a null
                // one, the plain paid label shows instead. When paperPaid is not "true", both
                // labels are hidden.
                if (item.paperPaid != null && item.paperPaid!!.equals("true", ignoreCase = true)) {

                    if (item.discount != null && !item.discount.equals("", ignoreCase = false) && !item.discount.equals("0", ignoreCase = false) && item.discount!!.toDoubleOrNull() != null) {

                        val df = DecimalFormat("##")
                        holder.paidDiscountLabel?.visibility = View.VISIBLE
                        holder.paidLabel?.visibility = View.GONE
                        // floor then the "##" pattern drops the fraction: 12.7 becomes 12.0 and is
                        // formatted as "12".
                        var s = df.format(Math.floor(item.discount!!.toDouble()))
                        holder.paidDiscountLabel?.text = helper.fromHtml("$s%<br>OFF")

                    } else {
                        holder.paidDiscountLabel?.visibility = View.GONE
                        holder.paidLabel?.visibility = View.VISIBLE
                        holder.paidLabel?.text = activity.getString(R.string.paid)
                    }

                } else {
                    holder.paidDiscountLabel?.visibility = View.GONE
                    holder.paidLabel?.visibility = View.GONE
                }

                // Only a sortKey of exactly "1", compared ignoring case, shows the indicator; each
                // bind restarts its fade-in animation.
                if (item.sortKey != null && item.sortKey!!.equals("1", ignoreCase = true)) {
                    holder.notificationIndicator?.visibility = View.VISIBLE
                    holder.notificationIndicator?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fadein))
                } else {
                    holder.notificationIndicator?.visibility = View.GONE
                }

                // Every tap sets sortKey to "0", but the indicator stays visible until the row is
                // bound again.
                holder.paperLayout!!.setOnClickListener {
                    clickListener.onItemClick(item, AppUtils.itemClickType())
                    item.sortKey = "0"
                }

                holder.magazineLayout!!.setOnClickListener {
                    clickListener.onItemClick(item, AppUtils.itemClickType())
                    item.sortKey = "0"
                }
                holder.magazineThumb!!.setOnClickListener {
                    clickListener.onItemClick(item, AppUtils.itemClickType())
                    item.sortKey = "0"
                }
                holder.paperThumb!!.setOnClickListener {
                    clickListener.onItemClick(item, AppUtils.itemClickType())
                    item.sortKey = "0"
                }
                // The option button reports optionClickType, while the four listeners above report
                // itemClickType.
                holder.optionButtonLayout!!.setOnClickListener {
                    clickListener.onItemClick(item, AppUtils.optionClickType())
                    item.sortKey = "0"
                }
            } catch (e: Exception) {
                // Any failure while binding is only printed, and the row keeps whatever state it
                // had reached before the failure.
                e.printStackTrace()
            }

        }
    }

    /**
     * Looks up its two views once, when the holder is created, so each bind only reads the stored
     * references.
     */
    internal class HeaderViewHolder(itemView: View) : StickyHeaderAdapter.HeaderHolder(itemView) {
        var titleView: TextViewRobotoMedium
        var cardView: CardView

        init {
            titleView = itemView.findViewById(R.id.tvHeadePapers) as TextViewRobotoMedium
            cardView = itemView.findViewById(R.id.card_view_grabon) as CardView
        }
    }
}
