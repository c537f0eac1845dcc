/*
 * Shows PaperDetail rows in a RecyclerView: the paper name, state and edition names, a
 * free-subscription status, a plan and price line, a Glide-loaded image and a remove button. Data
 * arrives through setSubscriptions, which may adopt the caller's own list. Each bind fills its
 * views from the row's fields. The remove button only reports the row position to the
 * IndexCallback; removing the row and pushing the new list back is left to that callback's owner.
 */
package com.sydeza.paperboy.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.sydeza.paperboy.R
import com.sydeza.paperboy.callbacks.IndexCallback
import com.sydeza.paperboy.customui.CircularImageView
import com.sydeza.paperboy.model.PaperDetail
import com.sydeza.paperboy.utils.AppUtils

class SubscriptionListAdapter(
        private val context: Context,
        private val removedListener: IndexCallback,
        private var paperCount: Int?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until the first setSubscriptions call; until then getItemCount returns 0, so no
     * row is bound.
     */
    private var subscriptions: MutableList<PaperDetail>? = null
    private val appUtils: AppUtils = AppUtils(context)
    inner class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvPaperTitle) as TextView
        val priceView: TextView = itemView.findViewById(R.id.tvPaperPrice) as TextView
        val freeStatusView: TextView = itemView.findViewById(R.id.tvFreeSubscriptionCountStatus) as TextView
        val stateView: TextView = itemView.findViewById(R.id.tvStateName) as TextView
        val mainNameView: TextView = itemView.findViewById(R.id.tvMainName) as TextView
        val subEditionView: TextView = itemView.findViewById(R.id.tvSubEditionName) as TextView
        val imageView: CircularImageView = itemView.findViewById(R.id.civPaperImage) as CircularImageView
        val removeButton: ImageButton = itemView.findViewById(R.id.ibRemove) as ImageButton
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns SubscriptionViewHolder.
        bindSubscription(holder as SubscriptionViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType)
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val view = View.inflate(parent.context, R.layout.subscription_list_item, null)
        return SubscriptionViewHolder(view)
    }

    fun bindSubscription(holder: SubscriptionViewHolder, position: Int) {
        val paperDetail: PaperDetail = subscriptions!![position]
        val title = paperDetail.name
        holder.titleView.text = title
        // The price view first shows the name; it is overwritten only when title is longer than
        // four characters, and hidden otherwise.
        holder.priceView.text = title
        // Each of these three labels falls back to "None" when the object or its name is null.
        holder.stateView.text = if (paperDetail.state != null && paperDetail.state?.name != null) (paperDetail.state?.name) else "None"
        holder.mainNameView.text = if (paperDetail.mainEdition != null && paperDetail.mainEdition?.name != null) (paperDetail.mainEdition?.name) else "None"
        holder.subEditionView.text = if (paperDetail.subEdition != null && paperDetail.subEdition?.name != null) (paperDetail.subEdition?.name) else "None"
        // A paperPaid of "false", in any letter case, marks an unpaid paper. The free status
        // appears only while paperCount is below 2; pageCount 0 shows one_of_two and pageCount 1
        // shows two_of_two.
        if (paperDetail.paperPaid != null && paperDetail.paperPaid.equals("false", ignoreCase = true)) {
            if (paperCount!! < 2) {
                holder.freeStatusView.visibility = View.VISIBLE
                if (paperDetail.pageCount < 2) {
                    if (paperDetail.pageCount == 0) {
                        holder.freeStatusView.setText(R.string.one_of_two)
                    }
                    if (paperDetail.pageCount == 1) {
                        holder.freeStatusView.setText(R.string.two_of_two)
                    }
                }
            } else {
                holder.freeStatusView.visibility = View.GONE
            }
        } else {
            holder.freeStatusView.visibility = View.GONE
        }
        // For a title of more than four characters with quantity "150", the price reads "<period
        // label>  Subscription  ₹ 150". The status text is also replaced with the validity text
        // plus the title, but its visibility is left as set above.
        if (paperDetail.title.length > 4) {
            holder.priceView.visibility = View.VISIBLE
            if (paperDetail.quantity != null && paperDetail.quantity!!.isNotEmpty()) {
                holder.priceView.text = appUtils.getSubscriptionPeriodLabel(paperDetail.plan) + "  Subscription" + "  \u20B9 " + paperDetail.quantity
            } else {
                holder.priceView.text = appUtils.getSubscriptionPeriodLabel(paperDetail.plan) + "  Subscription free"
            }
            holder.freeStatusView.text = context.getString(R.string.text_will_be_valid) + " " + paperDetail.title
        } else {
            holder.priceView.visibility = View.GONE
        }
        // The placeholder shows while loading and on failure; RESULT caches the transformed,
        // center-cropped image on disk.
        Glide.with(context).load(paperDetail.imageUrl).placeholder(R.drawable.placeholder).centerCrop().crossFade().error(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.imageView)
        // The listener captures the position at bind time; notifyDataSetChanged in
        // setSubscriptions rebinds every row so the captured positions are refreshed.
        holder.removeButton.setOnClickListener { notifyRemoveListener(position) }
    }

    override fun getItemCount(): Int {
        return if (subscriptions == null) 0 else subscriptions!!.size
    }

    /**
     * The first call keeps the caller's list itself, so later calls clear and refill that same
     * caller-owned list; a call with that list itself keeps its contents.
     */
    fun setSubscriptions(dataList: MutableList<PaperDetail>) {
        if (subscriptions == null) {
            subscriptions = dataList
        } else if (subscriptions !== dataList) {
            // Clearing first would wipe the source if it were the same list, which is why identity
            // is checked above.
            subscriptions!!.clear()
            subscriptions!!.addAll(dataList)
        }
        // Every row is rebound because the list may have been adopted or refilled.
        notifyDataSetChanged()
    }

    private fun notifyRemoveListener(position: Int) {
        // Only reports the index; the adapter itself removes nothing.
        removedListener.onIndex(position)
    }

}
