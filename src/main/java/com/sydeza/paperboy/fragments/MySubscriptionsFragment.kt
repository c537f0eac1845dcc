/*
 * Each time the screen resumes, it shows the subscriptions stored in the local paper table, then
 * asks the server for the current list when a network is up. The server's list is written back to
 * the table through syncPapers and pruneMissingPapers, kept on the application object, and shown
 * in place of the stored one. The fragment is its own adapter's callback: onEnabled shows or hides
 * the empty message, onDisabled shows or hides the progress loader, and onProgress receives row
 * taps. A reply or a failure always hides the loader, and a failure leaves the stored list on
 * screen.
 */
package com.sydeza.paperboy.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.android.volley.VolleyError
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.google.gson.Gson
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.AddAnotherSubscriptionActivity
import com.sydeza.paperboy.activities.AddSubscriptionActivity
import com.sydeza.paperboy.activities.SubscriptionListTypeToken
import com.sydeza.paperboy.adapter.SubscriptionsAdapter
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.callbacks.ProgressCallback
import com.sydeza.paperboy.callbacks.ToggleCallback
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.Subscription
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.UiHelper
import org.json.JSONObject

/**
 * My subscriptions (HomeActivity's renew screen): the user's subscriptions from the server, kept in
 * the my-papers table (which is shown until the server answers). A row renews (the subscribe screen
 * for its paper) or unsubscribes (SubscriptionsAdapter); "add another" opens the Home grid in
 * AddAnotherSubscriptionActivity.
 */
class MySubscriptionsFragment : Fragment(), JsonFailureCallback, ToggleCallback, ProgressCallback {

    /**
     * The list the adapter starts with, and the list in which onProgress looks up a tapped row by
     * its position.
     */
    private val items = ArrayList<Subscription>()
    private var adapter: SubscriptionsAdapter? = null
    private var emptyView: View? = null
    private var progressView: CircularProgressView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_my_subscriptions, container, false)
        emptyView = view.findViewById(R.id.tvNoSubscriptions)
        progressView = view.findViewById(R.id.progressLoader)
        val list = view.findViewById<RecyclerView>(R.id.rvMySubscriptions)
        list.layoutManager = LinearLayoutManager(activity)
        // This fragment is passed for both callback parameters, so the adapter's toggles and taps
        // return to onEnabled, onDisabled and onProgress.
        adapter = SubscriptionsAdapter(activity!!, list, this, this)
        list.adapter = adapter
        adapter!!.setItems(items)
        view.findViewById<View>(R.id.tvAddAnother).setOnClickListener {
            startActivity(Intent(activity, AddAnotherSubscriptionActivity::class.java))
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // The stored list is shown first, so the screen has content offline and while the request
        // runs; a null from the table counts as no subscriptions.
        show(PaperDatabase.getInstance().getAllPapers(activity) ?: ArrayList())
        if (AppUtils(activity).isNetworkConnected()) {
            // The loader appears only when a request is actually sent; onResponse and onFailure2
            // both hide it.
            onDisabled(true)
            ApiClient().fetchSubscriptions(activity!!, ApiUrls.userSubscriptionsV1Url, this)
        }
    }

    private fun show(subscriptions: List<Subscription>) {
        adapter?.setItems(ArrayList(subscriptions))
        onEnabled(items.isEmpty())
    }

    override fun onResponse(response: JSONObject, statusCode: Int) {
        // The loader is hidden before the status check, so a reply with any other status code also
        // ends it.
        onDisabled(false)
        // The reply can arrive after the fragment has left its activity; in that case nothing is
        // parsed or stored.
        if (statusCode == ApiKeys.code10 && activity != null) {
            // Null entries in the data array are dropped, so a reply of [a, null, b] yields two
            // subscriptions.
            val mine = Gson().fromJson<ArrayList<Subscription?>>(response.getJSONArray(ApiKeys.data).toString(), SubscriptionListTypeToken().type).filterNotNull()
            PaperDatabase.getInstance().syncPapers(activity!!, mine)
            PaperDatabase.getInstance().pruneMissingPapers(activity!!, mine)
            (activity!!.applicationContext as AppController).magazineList = mine
            show(mine)
        }
    }

    override fun onFailure2(error: VolleyError) {
        onDisabled(false)
        // The server's own message is shown when present; an error with no readable message falls
        // back to network_error.
        Toast.makeText(activity, AppUtils(activity).getErrorMessage(error) ?: getString(R.string.network_error), Toast.LENGTH_LONG).show()
    }

    /** The list is empty (true) or not. */
    override fun onEnabled(enabled: Boolean) {
        emptyView?.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /** A request is under way (true) or over. */
    override fun onDisabled(disabled: Boolean) {
        if (disabled) UiHelper.getInstance().showProgress(progressView) else UiHelper.getInstance().hideProgress(progressView)
    }

    /** A row's Renew: the subscribe screen for its paper, from the end of this subscription. */
    override fun onProgress(progress: Int, max: Int) {
        // progress carries the tapped row's position and max the id of the tapped view; getOrNull
        // returns null for a position past the end of items, so nothing opens.
        val subscription = items.getOrNull(progress)
        if (max == R.id.tvRenewbtn && subscription != null) {
            // mapPaperDetails returns null when the subscription has no paper, so the channel item
            // extra can be null.
            startActivity(Intent(activity, AddSubscriptionActivity::class.java)
                    .putExtra(AppConstants.ExtraKeys.channelItemExtra, AppUtils(activity).mapPaperDetails(subscription))
                    .putExtra(AppConstants.ExtraKeys.renewSubscribedItemExtra, true)
                    .putExtra(AppConstants.ExtraKeys.validTillExtra, subscription.validTill)
                    .putExtra(AppConstants.ExtraKeys.sidExtra, subscription.id))
        }
    }
}
