/*
 * Shows GrabonEntity offers as cards with a merchant name, a description and a thumbnail, and
 * reports the tapped entry through ItemsCallback. onCreateViewHolder inflates the card layout into
 * a GrabonViewHolder that looks up its views once. onBindViewHolder fills those views from the
 * entry at the same position, loads the image with Glide and fades the card in. The adapter holds
 * the list it was given rather than a copy, so the item count follows that list.
 */
package com.sydeza.paperboy.adapter

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sydeza.paperboy.R
import com.sydeza.paperboy.callbacks.ItemsCallback
import com.sydeza.paperboy.customui.TextViewRobotoRegular
import com.sydeza.paperboy.model.GrabonEntity
import com.sydeza.paperboy.utils.AppUtils

class GrabonAdapter(private val mContext: Context, private val grabonList: ArrayList<GrabonEntity>,
                    private val onClickItem: ItemsCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val helper: AppUtils

    init {
        helper = AppUtils(mContext)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemView(holder as GrabonViewHolder, position);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType);
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): GrabonViewHolder {
        val view = View.inflate(parent.getContext(), R.layout.grobon_item, null)
        return GrabonViewHolder(view)
    }

    /**
     * Fades the view from transparent to opaque over 300 ms. This runs on every bind, including
     * when a recycled card scrolls back into view.
     */
    fun animateIn(view: View) {
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 300
        view.startAnimation(anim)
    }

    fun bindItemView(holder: GrabonViewHolder, position: Int){
        val grabon = grabonList[position]

        // The string template turns the value into text before trimming, so a null merchant shows
        // as the word null.
        holder.merchantName.text = "${grabon.merchant}".trim()

        holder.description.text = "${grabon.description}".trim()

        // Center-crops the thumbnail and cross-fades it in. It shows the placeholder drawable if
        // loading fails and caches the transformed result on disk.
        Glide.with(mContext).load(grabon.thumbnailUrl).centerCrop().crossFade().error(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.thumbnail)
        animateIn(holder.cardView)
        if (holder.cardView != null)
            // The listener captures the entry from this bind, so a recycled card reports the item
            // it currently shows.
            holder.cardView.setOnClickListener { v -> onClickItem.onItems(grabon) }
    }

    override fun getItemCount(): Int {
        return grabonList.size
    }

    inner class GrabonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var merchantName: TextView
        internal var description: TextViewRobotoRegular
        internal var validity: TextViewRobotoRegular
        internal var cardView: CardView
        internal var thumbnail: ImageView

        /**
         * Views are looked up once per holder and reused across binds.
         */
        init {
            merchantName = itemView.findViewById(R.id.tvgrabonMerchant) as TextView
            description = itemView.findViewById(R.id.tvgrabonDesc) as TextViewRobotoRegular
            validity = itemView.findViewById(R.id.tvgrabonvalidity) as TextViewRobotoRegular
            cardView = itemView.findViewById(R.id.card_view) as CardView
            thumbnail = itemView.findViewById(R.id.ivgrabonthumb) as ImageView
        }
    }
}
