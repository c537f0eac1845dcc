/*
 * Binds a list of ChannelItem records to list rows, each showing either a magazine layout or a
 * newspaper layout depending on the item's type. getView inflates a row only when no recycled view
 * is offered, caches its child views in an ItemViews holder kept in the view tag, and reuses that
 * holder afterwards. Because rows are recycled, the bind code sets each label's visibility in both
 * branches of every check. Thumbnails load through Glide, and the item's subscription flag, paid
 * status, discount and sortKey decide the action icon, labels and notification indicator. Every
 * click target reports the row position to the ProgressCallback and then sets that item's sortKey
 * to "0".
 */
package com.sydeza.paperboy.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sydeza.paperboy.R
import com.sydeza.paperboy.adapter2.ItemViews
import com.sydeza.paperboy.callbacks.ProgressCallback
import com.sydeza.paperboy.customui.CircularImageView
import com.sydeza.paperboy.customui.TextViewRobotoMedium
import com.sydeza.paperboy.customui.TextViewRobotoRegular
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import java.text.DecimalFormat

/**
 * className is compared only against "activities.AddAnotherSubscriptionActivity" to decide the
 * read label. channelItems is typed as a read-only List, but its elements are mutated by the click
 * handlers.
 */
class HomeChannelAdapter(private val context: Context, private var className: String, private val channelItems: List<ChannelItem>, private val onClickChannelItem: ProgressCallback) : BaseAdapter() {
    /**
     * Used only to turn the discount text into formatted HTML.
     */
    private val itemHelper: AppUtils
    private var appContext: Context? = null

    init {
        this.itemHelper = AppUtils(this.context)
        this.appContext = context
    }

    override fun getCount(): Int {
        return this.channelItems.size
    }

    /**
     * Returns the element itself, and an index outside the list throws. getView reads rows through
     * this method.
     */
    override fun getItem(position: Int): Any {
        return this.channelItems[position]
    }

    /**
     * The id is just the position, so ids move with the data when items are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ItemViews
        val view: View
        if (convertView == null) {
            // Runs only for a fresh row. Every later bind of this view reuses the holder built
            // below instead of calling findViewById again.
            view = (this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.home_list_item_child, null)
            holder = ItemViews()
            holder.paperLayout = view.findViewById(R.id.llParentChannelItem_paper)  as RelativeLayout
            holder.magazineLayout = view.findViewById(R.id.llParentChannelItemMagazine)  as RelativeLayout
            holder.magazineThumb = view.findViewById(R.id.ivMagazinethumb)  as ImageView// ImageView
            holder.gradientLayout = view.findViewById(R.id.gradient_rl)  as RelativeLayout
            holder.magazineName = view.findViewById(R.id.tvMagazineName)  as TextView // TextView
            holder.paperThumb = view.findViewById(R.id.ivpaperthumb)  as CircularImageView // ImageView
            holder.paperName = view.findViewById(R.id.tvpapername)  as TextView // TextView
            holder.homeListLayout = view.findViewById(R.id.home_list_layout)  as LinearLayout// LinearLayout
            holder.optionButtonLayout = view.findViewById(R.id.rlButtonOption)  as RelativeLayout
            holder.readLabel = view.findViewById(R.id.text_label_read)  as TextViewRobotoRegular
            holder.paidLabel = view.findViewById(R.id.text_label_paid)  as TextViewRobotoRegular
            holder.paidDiscountLabel = view.findViewById(R.id.text_label_paid_discount)  as TextViewRobotoRegular
            holder.plusImage = view.findViewById(R.id.image_view_plus)  as ImageView // ImageView
            holder.optionText = view.findViewById(R.id.textOption)  as TextViewRobotoMedium // TextView
            holder.notificationIndicator = view.findViewById(R.id.relative_layout_notification_indicator)  as RelativeLayout
            // Storing the holder in the tag is what lets the else branch recover the cached child
            // views.
            view.tag = holder
        } else {
            view = convertView
            // The cast assumes every recycled view came from the inflate branch above, since only
            // those carry an ItemViews tag.
            holder = convertView.tag as ItemViews
        }

        // If the element is not a ChannelItem, nothing is bound and a recycled view keeps its
        // previous row's content.
        val item = getItem(position) as? ChannelItem
        if (item != null) {
            // Any exception thrown while binding is printed, and the row is returned with whatever
            // parts were already set.
            try{
                // Any type other than paperExtra (compared ignoring case) is shown with the
                // magazine layout.
                if (!item.type.equals(AppConstants.ExtraKeys.paperExtra, ignoreCase = true)) {
                    //<editor-fold desc="MAGAZINE_CONTENT">
                    holder.paperLayout?.visibility = View.GONE
                    holder.magazineLayout?.visibility = View.VISIBLE
                    // Clearing first cancels a load still pending from the row this view showed
                    // before, so an old image cannot land here.
                    Glide.clear(holder.magazineThumb)
                    holder.magazineName?.text = item.name
                    // pageImgThumb is used when present and gets the book placeholder. Otherwise
                    // imageUrl is loaded with the generic placeholder and a listener that changes
                    // nothing.
                    if (item.pageImgThumb != null) {
                        Glide.with(this.context).load(item.pageImgThumb)
                                .crossFade().dontAnimate().placeholder(R.drawable.placeholder_book)
                                .error(R.drawable.placeholder_book).diskCacheStrategy(DiskCacheStrategy.RESULT).listener(object : com.bumptech.glide.request.RequestListener<String, GlideDrawable> {
                                    // Returning false lets Glide go on to show the error drawable.
                                    // The scale type is switched first so that drawable is not
                                    // stretched.
                                    override fun onException(e: Exception?, model: String?, target: com.bumptech.glide.request.target.Target<GlideDrawable>, isFirstResource: Boolean): Boolean {
                                        holder.magazineThumb?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                        return false
                                    }

                                    // Returning false leaves Glide to put the resource into the
                                    // target as usual. This callback only adjusts layout and scale
                                    // type.
                                    override fun onResourceReady(resource: GlideDrawable?, model: String, target: com.bumptech.glide.request.target.Target<GlideDrawable>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                                        // On tablets the gradient layout gets a 140 px top margin
                                        // and the image keeps its aspect ratio. On phones the
                                        // image is stretched to fill.
                                        if (context.getResources().getBoolean(R.bool.isTabletType)) {
                                            val layoutParams = RelativeLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.MATCH_PARENT
                                            )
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
                        // Set before loading because ImageLoadListener never touches the scale
                        // type.
                        holder.magazineThumb?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        Glide.with(this.context).load(item.imageUrl).crossFade().dontAnimate().error(R.drawable.placeholder).placeholder(R.drawable.placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT).listener(ImageLoadListener()).into(holder.magazineThumb)
                    }
                    //</editor-fold>
                } else {
                    //<editor-fold desc="NEWSPAPER_CONTENT">
                    holder.paperLayout?.visibility = View.VISIBLE
                    holder.magazineLayout?.visibility = View.GONE
                    holder.paperName?.text = item.name
                    // Same reason as the magazine thumb: drop any in-flight load from the view's
                    // previous row.
                    Glide.clear(holder.paperThumb)
                    Glide.with(this.context).load(item.imageUrl).crossFade().dontAnimate().centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.paperThumb)
                    //</editor-fold>
                }

                // INVISIBLE keeps the label's space.
                if (item.flag) {
                    // Subscribed item: offer the read action
                    holder.readLabel!!.visibility = View.INVISIBLE
                    holder.plusImage!!.setImageDrawable(this.context.getResources().getDrawable(R.drawable.read_eye))
                    holder.optionText!!.text = this.context.getResources().getString(R.string.text_read)
                } else {
                    // Not subscribed: offer the subscribe action
                    holder.plusImage!!.setImageDrawable(this.context.getResources().getDrawable(R.drawable.iv_plus))
                    holder.optionText!!.text = this.context.getResources().getString(R.string.text_subscribe)
                    // On this screen the read label stays hidden for unsubscribed items, whatever
                    // their paid status.
                    if (className.equals("activities.AddAnotherSubscriptionActivity", ignoreCase = true)) {
                        holder.readLabel!!.visibility = View.INVISIBLE
                    } else {
                        // paperPaid is a string, so only "true" in any letter case counts as paid.
                        // Null or any other text shows the read label.
                        if (item.paperPaid != null && item.paperPaid!!.equals("true", ignoreCase = true)) {
                            holder.readLabel!!.visibility = View.INVISIBLE
                        } else {
                            holder.readLabel!!.visibility = View.VISIBLE
                        }
                    }
                }

                // Paid status is checked whether or not the item is subscribed, so a subscribed
                // paid item still gets a paid or discount label.
                if (item.paperPaid != null && item.paperPaid!!.equals("true", ignoreCase = true)) {
                    // Paid item: show the discount if there is one, else the paid label
                    if (item.discount != null && !item.discount.equals("") && !item.discount.equals("0") && item.discount?.toDoubleOrNull() != null) {
                        // Discount is floored and printed with no decimals, so "12.7" becomes
                        // "12%" over "OFF" on a second line. A value such as "0.0" passes the
                        // check above and shows "0% OFF"; a non-numeric one shows the paid label.
                        val d = DecimalFormat("##")
                        holder.paidDiscountLabel?.visibility = View.VISIBLE
                        holder.paidLabel?.visibility = View.GONE
                        val floor = Math.floor(item.discount?.toDouble()!!)
                        // fromHtml renders the <br> as a line break between the percentage and
                        // "OFF".
                        holder.paidDiscountLabel?.text = itemHelper.fromHtml(d.format(floor) + "%" + "<br>OFF")
                    } else {
                        holder.paidDiscountLabel?.visibility = View.GONE
                        holder.paidLabel?.visibility = View.VISIBLE
                        holder.paidLabel?.text = this.context.getString(R.string.paid)
                    }
                } else {
                    holder.paidDiscountLabel?.visibility = View.GONE
                    holder.paidLabel?.visibility = View.GONE
                }

                // Only "1" (ignoring case) shows the indicator. The fade-in restarts every time
                // the row is bound, for example when it scrolls back into view. Any other value,
                // including the "0" set on click, hides it.
                if(item.sortKey.equals("1",ignoreCase =true)){
                    holder.notificationIndicator?.visibility = View.VISIBLE
                    holder.notificationIndicator?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein))
                }

                else
                {
                    holder.notificationIndicator?.visibility = View.GONE
                }

                // Listeners are replaced on every bind so that each one captures this bind's
                // position, not the position the recycled view held before.
                holder.paperLayout!!.setOnClickListener {
                    onClickChannelItem.onProgress(position, AppUtils.itemClick)
                    // Clearing sortKey on click means the next bind of this position hides
                    // notificationIndicator. The current row keeps showing it until it is rebound.
                    channelItems[position].sortKey = "0"
                }

                holder.magazineLayout!!.setOnClickListener {
                    onClickChannelItem.onProgress(position, AppUtils.itemClick)
                    channelItems[position].sortKey = "0"
                }

                holder.magazineThumb!!.setOnClickListener{
                    onClickChannelItem.onProgress(position, AppUtils.itemClick)
                    channelItems[position].sortKey = "0"
                }

                holder.paperThumb!!.setOnClickListener{
                    onClickChannelItem.onProgress(position, AppUtils.itemClick)
                    channelItems[position].sortKey = "0"
                }

                // Unlike the other click targets, this one passes optionClickType as the second
                // argument instead of itemClick.
                holder.optionButtonLayout!!.setOnClickListener { v ->
                    onClickChannelItem.onProgress(position, AppUtils.optionClickType())
                    // Like the item clicks, choosing the option clears the item's sortKey.
                    channelItems[position].sortKey = "0" }

            }catch(e:Exception){
                // The exception is only printed. The view is still returned below so the list
                // keeps a row at this position.
                e.printStackTrace()
            }

        }
        // A view is always returned, even when the item could not be bound.
        return view
    }

    /**
     * Both callbacks return false and do nothing else, so Glide applies the placeholder, the error
     * drawable and the loaded image exactly as it would with no listener.
     */
    class ImageLoadListener : com.bumptech.glide.request.RequestListener<String, GlideDrawable> {
        override fun onException(
            e: Exception?,
            model: String?,
            target: com.bumptech.glide.request.target.Target<GlideDrawable?>,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: GlideDrawable?,
            model: String,
            target: com.bumptech.glide.request.target.Target<GlideDrawable?>,
            isFromMemoryCache: Boolean,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

    }
}
