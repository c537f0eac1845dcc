/*
 * Shows the user's paper subscriptions in a RecyclerView and handles renewing and unsubscribing
 * from a row. bindHolder fills each row from the items list. Tapping a row's unsubscribe card
 * opens a confirmation dialog, and its OK button starts an ApiClient request with this adapter as
 * the JsonPageCallback. The reply arrives in onPageResponse or onFailure: both call
 * onListEmpty.onDisabled(false), and a success also logs analytics, clears the paper's local data
 * on a background thread, removes the row and reports an emptied list. Until setItems is called,
 * items is null and getItemCount reports zero rows.
 */
package com.sydeza.paperboy.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.google.android.gms.analytics.HitBuilders
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.R
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.callbacks.JsonPageCallback
import com.sydeza.paperboy.callbacks.ProgressCallback
import com.sydeza.paperboy.callbacks.ToggleCallback
import com.sydeza.paperboy.customui.CircularImageView
import com.sydeza.paperboy.customui.SwipeRevealLayout
import com.sydeza.paperboy.customui.TextViewRobotoMedium
import com.sydeza.paperboy.customui.ViewBinderHelper
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.Subscription
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.json.JSONObject

/**
 * onListEmpty gets onDisabled(true) when an unsubscribe request starts, onDisabled(false) when it
 * ends or throws, and onEnabled(true) once the last row is removed. onClickChannelItem gets renew
 * taps as the row position plus the renew button's view id.
 */
class SubscriptionsAdapter(private val mContext: Context, private var mRecyclerView: RecyclerView, private val onListEmpty: ToggleCallback, var onClickChannelItem: ProgressCallback ) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    JsonPageCallback {
       /**
        * inflateHolder overwrites this with each new holder, so it holds the most recently created
        * one rather than the tapped one. It is the holder handed to the unsubscribe dialog.
        */
       private var mlastHolder: SubscriptionViewHolder? = null
       /**
        * Set when an unsubscribe request starts.
        */
       private var pendingHolder: SubscriptionViewHolder? = null
       private val subscriptionUtils: AppUtils? =
           AppUtils(mContext)
       /**
        * Indexed by adapter position in both binding and removal, so a position must still be in
        * range when a response arrives.
        */
       private var items: ArrayList<Subscription>? = null
       /**
        * Keeps the swipe state of each row's SwipeRevealLayout, keyed by subscription id rather
        * than position, so recycled views don't carry another row's open state.
        */
       private val swipeHelper = ViewBinderHelper()

       override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
       {
           return inflateHolder(parent, viewType)
       }

       override fun getItemCount(): Int
       {
           return items?.size ?: 0
       }

       override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
       {
           bindHolder(holder as SubscriptionViewHolder, position)
       }

       fun inflateHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder
       {
           // Inflated with a null root, so the item layout's own layout params are not applied
           // against the RecyclerView.
           val view = View.inflate(parent.context, R.layout.my_subscription_list_item, null)
           mlastHolder = SubscriptionViewHolder(view)
           return mlastHolder as SubscriptionViewHolder
       }

       fun bindHolder(holder: SubscriptionViewHolder, position: Int)
       {
           val mySubscribedItem = items!![position]
           holder.titleView.text = mySubscribedItem.paper!!.name
           // Set here first, then replaced for complimentary subscriptions further down.
           holder.validTillView.text = mContext.getString(R.string.text_will_be_valid) + " " +
                   subscriptionUtils!!.getFormattedDate(mySubscribedItem.validTill!!.toLong())

           if (mySubscribedItem.paper!!.subEdition != null && mySubscribedItem.paper!!.subEdition!!.name != null)
           {
               holder.subEditionView.text = mContext.resources.getString(R.string.text_na)
           }

           // Each edition and state label falls back to a placeholder string when either the
           // object or its name is null, so a recycled row never keeps text from its previous
           // item.
           if (mySubscribedItem.paper!!.state != null)
           {
               if (mySubscribedItem.paper!!.state!!.name != null)
               {
                   holder.stateNameView.text = mySubscribedItem.paper!!.state!!.name
               } else
               {
                   holder.stateNameView.text = mContext.resources.getString(R.string.text_none)
               }
           } else
           {
               holder.stateNameView.text = mContext.resources.getString(R.string.text_none)
           }

           if (mySubscribedItem.paper!!.mainEdition != null)
           {
               if (mySubscribedItem.paper!!.mainEdition!!.name != null)
               {
                   holder.mainNameView.text = mySubscribedItem.paper!!.mainEdition!!.name
               } else
               {
                   holder.mainNameView.text = mContext.resources.getString(R.string.text_none)
               }
           } else
           {
               holder.mainNameView.text = mContext.resources.getString(R.string.text_none)
           }

           if (mySubscribedItem.paper!!.subEdition != null)
           {
               if (mySubscribedItem.paper!!.subEdition!!.name != null)
               {
                   holder.subEditionView.text = mySubscribedItem.paper!!.subEdition!!.name
               } else
               {
                   holder.subEditionView.text = mContext.resources.getString(R.string.text_none)
               }
           } else
           {
               holder.subEditionView.text = mContext.resources.getString(R.string.text_none)
           }

           // The placeholder is shown during loading and also on error. SOURCE caches the
           // originally downloaded image data.
           Glide.with(mContext)
               .load(mySubscribedItem.paper!!.imageUrl)
               .placeholder(R.drawable.placeholder)
               .centerCrop()
               .crossFade()
               .error(R.drawable.placeholder)
               .diskCacheStrategy(DiskCacheStrategy.SOURCE)
               .into(holder.paperImage)

           // Example: 11 days left gives grey text; 10 or fewer gives reddish orange.
           val daysLeft = subscriptionUtils.getDaysLeft(mySubscribedItem.validTill!!.toLong())
           if (daysLeft > 10)
           {
               holder.daysLeftView.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey))
           } else
           {
               holder.daysLeftView.setTextColor(ContextCompat.getColor(mContext, R.color.reddish_orange))
           }

           // INVISIBLE rather than GONE keeps the space of the hidden views, so complimentary rows
           // keep the same layout as paid ones.
           if (mySubscribedItem.complimentary)
           {
               holder.validTillView.text = mContext.resources.getString(R.string.text_complimentary_subscription)
               holder.daysLeftView.visibility = View.INVISIBLE
               holder.renewLayout.visibility = View.INVISIBLE
           } else
           {
               holder.daysLeftView.visibility = View.VISIBLE
               holder.daysLeftView.text = daysLeft.toString() + " " + mContext.resources.getString(R.string.text_days_left)
               holder.renewLayout.visibility = View.VISIBLE
           }

           holder.renewButton.setOnClickListener {
               // The row's position when tapped, so rows that moved up after a removal renew their own paper.
               onClickChannelItem.onProgress(holder.adapterPosition, R.id.tvRenewbtn)
           }

           // The id is converted with toString, so the key is "null" when the id is null.
           swipeHelper.bind(holder.swipeLayout, mySubscribedItem.id.toString())
           // Wires the unsubscribe card. The listener is replaced on every bind, so it always
           // reads the holder's current position.
           holder.bindEntry(mySubscribedItem)
       }

       /**
        * Example title: the unsubscribe header, a space, then the paper name in double quotes.
        */
       private fun showUnsubscribeDialog(holder: SubscriptionViewHolder?, position: Int)
       {
           val mySubscribedItem = items?.get(position)
           val paperTitle = mySubscribedItem!!.paper!!.name
           val alertTitle = mContext.resources.getString(R.string.alert_header_unsubscribe) + " " + "\"" + paperTitle + "\""
           val paperType = mySubscribedItem.paper?.type
           val isPaid = mySubscribedItem!!.paper!!.paperPaid
           // The paid message is chosen only for a paperPaid of "true" in any letter case. Null or
           // any other value gets the free-paper message.
           val alertMsg = if (isPaid != null && isPaid!!.equals("true", true)) {
               mContext.resources.getString(R.string.alert_msg_unsubcribe_paid_paper)
           } else {
               mContext.resources.getString(R.string.alert_msg_unsubcribe_free_paper)
           }

           AlertDialog.Builder(mContext, R.style.PBAlertDialogTheme)
               .setTitle(alertTitle)
               .setMessage(alertMsg)
               .setCancelable(true)
               .setPositiveButton(R.string._ok) { dialog, id ->
                   requestUnsubscribe(holder, position)
                   dialog.dismiss()
               }
               .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
               .setOnCancelListener { dialog -> dialog.dismiss() }
               .show()
       }

       /**
        * Bandwidth sampling begins here and stops in onPageResponse or onFailure, so it covers the
        * whole request.
        */
       private fun requestUnsubscribe(holder: SubscriptionViewHolder?, position: Int)
       {

           try{
               if (subscriptionUtils!!.isNetworkConnected() && mContext != null && subscriptionUtils != null)
               {

                   com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().startSampling()
                   pendingHolder = holder
                   // Called before the request starts, and any exception thrown in this block
                   // calls onDisabled(false) in the catch.
                   onListEmpty.onDisabled(true)
                   val apiClient = ApiClient()
                   var subId = items?.get(position)!!.id!!
                   // The URL is built from the subscription id, while the row position goes to
                   // ApiClient alongside it and is the position that onPageResponse indexes.
                   val url = subscriptionUtils.buildSubscriptionUrl(subId)
                   apiClient.unsubscribe(mContext, position, url, this@SubscriptionsAdapter)

               }
               else {
                   // With no connection no request is sent and onListEmpty is not called.
                   showToast(mContext.resources.getString(R.string.internet_alert))

               }
           }
           catch (e: Exception)
           {
               e.printStackTrace()
               onListEmpty.onDisabled(false)
           }

       }

       /**
        * The shared steps run for any caseValue; only code31 changes the list.
        */
       override fun onPageResponse(jsonObject: JSONObject, caseValue: Int, position: Int)
       {
           onListEmpty.onDisabled(false)
           com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().stopSampling()
           subscriptionUtils!!.showSlowNetworkToast()
           when (caseValue) {
               ApiKeys.code31 -> {
                   // The subscription and its paper id are read before removeAt, because after
                   // removal that index points to the next subscription.
                   val sub = items?.get(position)
                   trackUnsubscribe(sub!!)
                   val paperIds = items?.get(position)!!.paper!!.id
                   removePaper(paperIds)
                   items?.removeAt(position)
                   val mController = mContext.applicationContext as AppController
                   // The application controller then holds the same list object as this adapter,
                   // so later removals and setItems calls change it as well.
                   mController.magazineList = items!!
                   // Notified after removal so the RecyclerView animates the row away. Example:
                   // removing position 2 of 5 leaves 4 rows, and rows 3 and 4 shift to 2 and 3.
                   notifyItemRemoved(position)
                   if (items?.size == 0)
                   {
                       onListEmpty.onEnabled(true)
                   }

               }

           }
       }

       /**
        * Null or empty ids are skipped. The database calls and the broadcast run on a new thread,
        * so this returns before they finish.
        */
       private fun removePaper(paperId: String?)
       {
           try{
               if (paperId != null && paperId.length > 0)
               {
                   val thread = Thread(Runnable {
                       PaperDatabase.getInstance().removePaper(mContext, paperId)
                       PaperDatabase.getInstance().setNotificationTrack(mContext, paperId, "0")
                       // A local broadcast carrying the paper id under "data", sent only after the
                       // database calls on that thread return.
                       val notificationCount = Intent("paperboy.notification.count")
                       notificationCount.putExtra("data", paperId)
                       LocalBroadcastManager.getInstance(mContext).sendBroadcast(notificationCount)
                   })
                   thread.start()

               }
           }
           catch (e: Exception)
           {
               e.printStackTrace()
           }

       }

       /**
        * Also ends bandwidth sampling and shows the slow-network toast, as onPageResponse does.
        */
       override fun onFailure(volleyError: com.android.volley.VolleyError)
       {
           onListEmpty.onDisabled(false)
           com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().stopSampling()
           subscriptionUtils!!.showSlowNetworkToast()
           val errorCode = subscriptionUtils!!.getErrorMessage(volleyError)
           // Timeouts show a generic network message. Other errors show the text from
           // getErrorMessage and rebind every row.
           if (volleyError is com.android.volley.TimeoutError)
           {
               showToast(mContext.resources.getString(R.string.network_error))
           } else
           {
               showToast(errorCode)
               notifyDataSetChanged()
           }

       }

       /**
        * The first call keeps the passed list itself, so the caller shares it with this adapter.
        * Later calls clear the held list and copy the new contents into it, keeping that same list
        * object.
        */
       fun setItems(dataList: ArrayList<Subscription>)
       {
           if (items == null)
           {
               this.items = dataList
           } else
           {
               items?.clear()
               if (items != null)
               {
                   items?.addAll(dataList)
               }

           }
           notifyDataSetChanged()
       }

       //        Item Holder Class
       inner class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
       {

           var titleView = itemView.findViewById(R.id.tvPaperTitle) as TextView
           var validTillView = itemView.findViewById(R.id.tvValidTill) as TextView
           var daysLeftView = itemView.findViewById(R.id.tvDaysLeft) as TextView
           val swipeLayout = itemView.findViewById(R.id.parent_layout) as SwipeRevealLayout
           /**
            * Private, and wired only through bindEntry, which the adapter calls at the end of
            * bindHolder.
            */
           private var unsubscribeLayout: CardView = itemView.findViewById(R.id.unsubscribeLayout)
           var stateNameView = itemView.findViewById(R.id.tvStateName) as TextView
           var mainNameView = itemView.findViewById(R.id.tvMainName) as TextView
           var subEditionView = itemView.findViewById(R.id.tvSubEditionName) as TextView
           var paperImage = itemView.findViewById(R.id.civPaperImage) as CircularImageView
           var renewButton = itemView.findViewById(R.id.tvRenewbtn) as TextViewRobotoMedium
           var renewLayout = itemView.findViewById(R.id.Renewbtn_ll) as LinearLayout

           fun bindEntry(mySubscribedItem: Subscription)
           {
               unsubscribeLayout.setOnClickListener {
                   // adapterPosition is read at click time, so it reflects removals since the row
                   // was bound.
                   showUnsubscribeDialog(mlastHolder, adapterPosition)
               }

           }
       }

       /**
        * Uses LENGTH_LONG for every message, including the network errors.
        */
       fun showToast(message: String?)
       {
           Toast.makeText(mContext, message, Toast.LENGTH_LONG).show()
       }

       fun trackUnsubscribe(myPapersEntity: Subscription)
       {
           // Both values are read from preferences. The user id is set on Firebase when it is
           // non-empty, otherwise the email if that is non-empty, otherwise neither.
           val user_id = PrefsUtil.getString2(mContext, PrefKeys.key_user_id)
           val user_email = PrefsUtil.getString2(mContext, PrefKeys.emailKey)
           // validTill is converted to a Long here and used as the event label, e.g. "ANDROID_"
           // followed by that number.
           val subDefaultId = myPapersEntity.validTill!!.toLong()
           val appController = mContext.applicationContext as AppController
           val firebaseAnalytics = FirebaseAnalytics.getInstance(mContext)

           if (user_id != null && user_id.length > 0)
           {
               firebaseAnalytics.setUserId(user_id)
           } else if (user_email != null && user_email.length > 0)
           {
               firebaseAnalytics.setUserId(user_email)
           }

           val current_paper = Bundle()
           current_paper.putString(FirebaseAnalytics.Param.ITEM_NAME, "UNSUBSCRIBED_PAPER")
           current_paper.putString(FirebaseAnalytics.Param.VALUE, myPapersEntity.paper?.name)
           current_paper.putString(FirebaseAnalytics.Param.ITEM_ID, myPapersEntity.id)
           // The Firebase event carries the fixed item name, the paper name as value and the
           // subscription id.
           firebaseAnalytics.logEvent("UNSUBSCRIBED", current_paper)

           val t = appController.getTracker()
           // Category is "UNSUBSCRIBED_" plus the trimmed paper name, and action is the paper id
           // and user id joined by an underscore.
           t.send(HitBuilders.EventBuilder()
                   .setCategory("UNSUBSCRIBED_" + myPapersEntity.paper?.name?.trim().toString())
                   .setAction(myPapersEntity.paper?.id + "_" + user_id)
                   .setLabel("ANDROID_" + subDefaultId)
                   .build())

//           logging un-subscribe
           sendUnsubscribeTag(myPapersEntity)
       }

       private fun sendUnsubscribeTag(subscription: Subscription)
       {
           // Key and value both come from format strings filled with the upper-cased paper name,
           // so each paper gets its own tag key.
           val tags = JSONObject()
           tags.put(mContext.resources.getString(R.string.subscribe_state_, subscription.paper?.name?.toUpperCase()),
               mContext.resources.getString(R.string._unsubscribe, subscription.paper?.name?.toUpperCase()))
           OneSignal.sendTags(tags)
       }

}
