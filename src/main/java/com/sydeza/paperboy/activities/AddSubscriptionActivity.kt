/*
 * Loads the states offered and then this paper's sub-editions (code11, then code12). The
 * sub-editions replace the stored sub-edition rows for the paper's name and become the editions
 * the three dialogs choose from. The dialogs' picks come back through onObject, which narrows
 * state, then main edition, then sub-edition, and turns the first row of subscriptions into the
 * chosen edition through clearEdition and pickEdition. Subscribing posts that row's id and plan.
 * The order that comes back either opens Checkout, whose success is confirmed with the order id
 * kept in orderId, or goes straight to fetching the user's subscriptions (code10).
 */
package com.sydeza.paperboy.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.android.volley.VolleyError
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.google.gson.Gson
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.R
import com.sydeza.paperboy.adapter.SubscriptionListAdapter
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.callbacks.IndexCallback
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.callbacks.ObjectCallback
import com.sydeza.paperboy.customui.DistrictEditionDialog
import com.sydeza.paperboy.customui.StateEditionDialog
import com.sydeza.paperboy.customui.SubEditionDialogFragment
import com.sydeza.paperboy.database.DatabaseSchema
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.model.DistrictEdition
import com.sydeza.paperboy.model.PaperDetail
import com.sydeza.paperboy.model.PaymentDataResponse
import com.sydeza.paperboy.model.State
import com.sydeza.paperboy.model.SubEdition
import com.sydeza.paperboy.model.Subscription
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import com.sydeza.paperboy.utils.UiHelper
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Subscribes the user to an edition of the paper in the channelItemExtra extra. The paper's editions
 * (subEditionsUrl) are kept in the sub-edition table and picked with the state, main edition and
 * sub-edition dialogs; the row shows the pick with its price and validity. A free edition is
 * subscribed at once; a paid one only once its payment (Checkout) is made. The user's subscriptions
 * are then stored in the my-papers table and the screen closes with RESULT_OK (the add-another grid
 * starts it for a result). A renewal (renewSubscribedItemExtra) starts with its edition picked.
 */
open class AddSubscriptionActivity : AppCompatActivity(), JsonFailureCallback, ObjectCallback, IndexCallback,
        PaymentResultListener, View.OnClickListener {

    /**
     * Read from the starting intent; its id, name, image and paid flag seed the first row, and its
     * id selects the sub-editions to load.
     */
    private var channelItem: ChannelItem? = null
    private val appUtils = AppUtils(this)
    private val apiClient = ApiClient()
    /**
     * The rows handed to the adapter; onCreate puts exactly one in, and subscribe, pickedEdition
     * and the payment description read only the row at index 0.
     */
    private val subscriptions = ArrayList<PaperDetail>()
    private var adapter: SubscriptionListAdapter? = null
    /**
     * Every state from the code11 answer; the state dialog is offered only those with at least one
     * entry in editions.
     */
    private var allStates: List<State> = ArrayList()
    /**
     * The sub-editions read back from the database after the code12 answer; it stays empty if that
     * answer held none, so the state button then reports no editions.
     */
    private var editions: List<PaperDetail> = ArrayList()
    /**
     * Changing it drops selectedDistrict and resets the row, so a main edition picked under one
     * state is not kept for another.
     */
    private var selectedState: State? = null
    private var selectedDistrict: DistrictEdition? = null
    /**
     * Set from the code9 order when payment is needed, and sent with the payment id in
     * onPaymentSuccess.
     */
    private var orderId: String? = null
    /**
     * End of the subscription being renewed in milliseconds, or 0 when the extra is missing or not
     * a number; pickEdition starts the new month from the later of this and now.
     */
    private var validTill: Long = 0
    private var stateView: TextView? = null
    private var mainEditionView: TextView? = null
    private var subEditionView: TextView? = null
    private var progressView: CircularProgressView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_subscription)
        channelItem = intent.getSerializableExtra(AppConstants.ExtraKeys.channelItemExtra) as ChannelItem?
        validTill = intent.getStringExtra(AppConstants.ExtraKeys.validTillExtra)?.toLongOrNull() ?: 0
        stateView = findViewById(R.id.tvStateEdition)
        mainEditionView = findViewById(R.id.tvMainEdition)
        subEditionView = findViewById(R.id.tvSubEdition)
        progressView = findViewById(R.id.progressLoader)
        findViewById<TextView>(R.id.tvPaperName).text = channelItem?.name
        // The three edition rows, the subscribe button and back all go to onClick; a view absent
        // from the layout is skipped by the null-safe call.
        for (view in arrayOf<View?>(stateView, mainEditionView, subEditionView, findViewById(R.id.tvSubscribeBtn), findViewById(R.id.ivBack)))
            view?.setOnClickListener(this)

        // The row shows the paper until an edition is picked.
        val paper = PaperDetail()
        paper.id = channelItem?.id
        paper.name = channelItem?.name
        paper.imageUrl = channelItem?.imageUrl
        paper.paperPaid = channelItem?.paperPaid ?: "false"
        // The number of free papers stored, 0 if the query gives null; it goes to the adapter and
        // into the row's pageCount, which clearEdition and pickEdition carry over.
        val freePapers = PaperDatabase.getInstance().countFreePapers(this) ?: 0
        paper.pageCount = freePapers
        subscriptions.add(paper)
        adapter = SubscriptionListAdapter(this, this, freePapers)
        val list = findViewById<RecyclerView>(R.id.rvSubscriptionList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter!!.setSubscriptions(subscriptions)
        // Without a network nothing is fetched, and the dialogs then have no editions to offer.
        loadEditions()
    }

    private fun loadEditions() {
        if (!appUtils.isNetworkConnected()) {
            showMessage(getString(R.string.text_internet_alert))
            return
        }
        UiHelper.getInstance().showProgress(progressView)
        // The code11 answer in onResponse starts the sub-edition fetch, and the loader stays up
        // until the code12 answer hides it.
        apiClient.fetchMainEditions(this, ApiKeys.code11, ApiUrls.editionsUrl, this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> finish()
            R.id.tvStateEdition -> {
                // For example, with states A, B and C known but editions only in A and C, the
                // dialog lists A and C.
                val states = allStates.filter { state -> editions.any { it.state?.id == state.id } }
                if (states.isEmpty()) showMessage(getString(R.string.text_no_editions))
                else StateEditionDialog.newInstance(this, selectedState, states, this, 0).show(fragmentManager, "state")
            }
            R.id.tvMainEdition -> {
                // Each level needs the one above it picked first: state, then main edition, then
                // sub-edition.
                if (selectedState == null) showMessage(getString(R.string.select_state_first))
                else DistrictEditionDialog.newInstance(this, selectedDistrict ?: DistrictEdition(), editionsOfState(), this, 0).show(fragmentManager, "main_edition")
            }
            R.id.tvSubEdition -> {
                // The sub-edition dialog is given the first row's current sub-edition, or an empty
                // one, as its preselection.
                if (selectedDistrict == null) showMessage(getString(R.string.select_main_edition_first))
                else SubEditionDialogFragment.newInstance(this, selectedDistrict!!, subscriptions[0].subEdition ?: SubEdition(), editionsOfState(), this, 0).show(fragmentManager, "sub_edition")
            }
            R.id.tvSubscribeBtn -> subscribe()
        }
    }

    private fun editionsOfState() = editions.filter { it.state?.id == selectedState?.id }

    /** A pick from one of the three dialogs; position is the row it is for. */
    override fun onObject(obj: Any?, statusCode: Int) {
        when (obj) {
            is State -> if (obj.id != selectedState?.id) {
                // A new state clears the main edition and resets the row; picking the same state
                // again changes nothing.
                selectedState = obj
                selectedDistrict = null
                clearEdition(statusCode)
            }
            is DistrictEdition -> if (obj.districtId != null && obj.districtId != selectedDistrict?.districtId) {
                // A main edition with no district id, such as the empty placeholder the dialog is
                // given, is ignored, as is picking the current one again.
                selectedDistrict = obj
                clearEdition(statusCode)
            }
            is SubEdition -> editionsOfState().firstOrNull {
                // The sub-edition id alone is not enough: the match also needs the picked district
                // within the picked state, and with no match the row is left as it is.
                it.mainEdition?.districtId == selectedDistrict?.districtId && it.subEdition?.id == obj.id
            }?.let { pickEdition(it, statusCode) }
        }
        // The labels are refreshed on every call, even when the pick was ignored; the sub-edition
        // label reads from the row, so clearEdition blanks it.
        stateView?.text = selectedState?.name
        mainEditionView?.text = selectedDistrict?.name
        subEditionView?.text = subscriptions.getOrNull(statusCode)?.subEdition?.name
    }

    /** The row goes back to the bare paper until a sub-edition is picked again. */
    private fun clearEdition(position: Int) {
        val paper = PaperDetail()
        val row = subscriptions[position]
        paper.id = channelItem?.id
        paper.name = row.name
        paper.imageUrl = row.imageUrl
        paper.paperPaid = row.paperPaid
        paper.pageCount = row.pageCount
        // Replacing the row drops its subEdition, which is what subscribe and pickedEdition test.
        subscriptions[position] = paper
        adapter?.notifyDataSetChanged()
    }

    /** The row becomes the edition, for a month from today (or from the end of the renewed one). */
    private fun pickEdition(edition: PaperDetail, position: Int) {
        // The one-month price, or "0" when the edition has no subscription types.
        val price = edition.subscriptionTypes?.oneMonth ?: "0"
        // The paid status, like pageCount, comes from the row being replaced, not from the
        // edition.
        edition.paperPaid = subscriptions[position].paperPaid
        edition.plan = "one_month"
        // quantity holds the price only for a paid paper (paperPaid "true" in any case); for a
        // free one it is empty.
        edition.quantity = if (edition.paperPaid.equals("true", true)) price else ""
        edition.pageCount = subscriptions[position].pageCount
        // Example: renewing a subscription that ends 10 days from now gives a date 40 days from
        // now; with validTill 0 or already past, the date is 30 days from now.
        edition.title = appUtils.getFormattedDate(Math.max(validTill, System.currentTimeMillis()) + TimeUnit.DAYS.toMillis(30))
        subscriptions[position] = edition
        adapter?.notifyDataSetChanged()
    }

    /** The remove button of a row: with no row left there is nothing to subscribe to. */
    override fun onIndex(index: Int) {
        subscriptions.removeAt(index)
        adapter?.notifyDataSetChanged()
        // Removing the last row closes the screen without setting a result.
        if (subscriptions.isEmpty()) finish()
    }

    private fun subscribe() {
        val edition = subscriptions[0]
        // The checks run in order (login, then a picked sub-edition, then network), and only the
        // first failing one is reported.
        if (!PrefsUtil.getBoolean2(this, PrefKeys.loggedInKey)) {
            showMessage(getString(R.string.login_to_subscribe))
            // Login is told the preview screen is its source; this screen stays open beneath it.
            startActivity(Intent(this, LoginActivity::class.java)
                    .putExtra(AppConstants.ExtraKeys.activityExtra, getString(R.string.preview_screen)))
        } else if (edition.subEdition == null) {
            showMessage(getString(R.string.select_edition_alert))
        } else if (!appUtils.isNetworkConnected()) {
            showMessage(getString(R.string.text_internet_alert))
        } else {
            val params = Bundle()
            // The edition's own id is sent as paper_id, with the one_month plan that pickEdition
            // set.
            params.putString("paper_id", edition.id)
            params.putString("plan", edition.plan)
            UiHelper.getInstance().showProgress(progressView)
            apiClient.subscribePaper(this, ApiUrls.userSubscriptionsV1Url, params, this)
        }
    }

    override fun onResponse(response: JSONObject, statusCode: Int) {
        val gson = Gson()
        when (statusCode) {
            ApiKeys.code11 -> {
                // Nulls in the parsed list are dropped; sub-editions are fetched only after the
                // states are in, filtered by this paper's id.
                allStates = gson.fromJson<ArrayList<State?>>(response.getJSONArray(ApiKeys.data).toString(), StateListTypeToken().type).filterNotNull()
                apiClient.fetchSubEditions(this, ApiKeys.code12, ApiUrls.subEditionsUrl + "paper_id=" + channelItem?.id, this)
            }
            ApiKeys.code12 -> {
                UiHelper.getInstance().hideProgress(progressView)
                val found = gson.fromJson<ArrayList<PaperDetail?>>(response.getJSONArray(ApiKeys.data).toString(), EditionListTypeToken().type).filterNotNull()
                if (found.isNotEmpty()) {
                    // The first edition's paper name keys the stored rows: every row under that
                    // name is deleted, replaced by this answer and read back, so editions reflects
                    // the database and not the raw answer.
                    val name = found[0].name!!
                    PaperDatabase.getInstance().deleteSubEditions(this, name)
                    PaperDatabase.getInstance().saveSubEditions(this, found)
                    editions = PaperDatabase.getInstance().querySubEditions(this, null, DatabaseSchema.SubEditionColumns.paperNameColumn +
                            DatabaseSchema.SqlSyntax.equalsPlaceholder, arrayOf(name), null) ?: ArrayList()
                }
                // A renewal starts with its own edition picked.
                editions.firstOrNull { it.id == channelItem?.id }?.let {
                    // The levels are applied in order so each guard in onObject sees the level
                    // above already set; each call also refreshes the labels.
                    onObject(it.state, 0)
                    onObject(it.mainEdition, 0)
                    onObject(it.subEdition, 0)
                }
            }
            ApiKeys.code9 -> {
                val order = gson.fromJson(response.toString(), PaymentDataResponse::class.java).data?.subscriptionOrder
                // When paymentNeeded is false or absent, or there is no order at all, Checkout is
                // skipped and the user's subscriptions are fetched directly.
                if (order?.paymentNeeded == true) {
                    orderId = order.id
                    val options = JSONObject()
                    options.put("name", getString(R.string.app_name))
                    options.put("description", subscriptions[0].name)
                    options.put("order_id", order.id)
                    options.put("currency", "INR")
                    // Checkout takes the smallest currency unit, so an amount of 199.5 becomes
                    // 19950; a missing amount becomes 0.
                    options.put("amount", Math.round((order.amount ?: 0f) * 100))
                    Checkout().open(this, options)
                } else {
                    apiClient.fetchSubscriptions(this, ApiUrls.userSubscriptionsV1Url, this)
                }
            }
            // This answer also leads straight to reloading the user's subscriptions.
            ApiKeys.code29 -> apiClient.fetchSubscriptions(this, ApiUrls.userSubscriptionsV1Url, this)
            ApiKeys.code10 -> {
                UiHelper.getInstance().hideProgress(progressView)
                // The whole list of the user's subscriptions, not just the new one, is synced to
                // the database and set as AppController's magazineList.
                val mine = gson.fromJson<ArrayList<Subscription?>>(response.getJSONArray(ApiKeys.data).toString(), SubscriptionListTypeToken().type).filterNotNull()
                PaperDatabase.getInstance().syncPapers(this, mine)
                (applicationContext as AppController).magazineList = mine
                Toast.makeText(this, getString(R.string.subscription_success, subscriptions[0].name), Toast.LENGTH_LONG).show()
                // RESULT_OK tells the starting screen a subscription was added; the other exits
                // (back, or the list emptied) finish without it.
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onPaymentSuccess(paymentId: String) {
        // orderId was set by the code9 answer before Checkout opened.
        apiClient.completeSubscription(this, ApiUrls.subscriptionsQueryUrl + "order_id=" + orderId + "&payment_id=" + paymentId, this)
    }

    override fun onPaymentError(code: Int, description: String) {
        // The failure code and description are not shown; the user sees only the generic payment
        // failure text.
        UiHelper.getInstance().hideProgress(progressView)
        showMessage(getString(R.string.payment_failed))
    }

    override fun onFailure2(error: VolleyError) {
        UiHelper.getInstance().hideProgress(progressView)
        // The server's own error text comes first; the network error text is used when none can be
        // read.
        showMessage(appUtils.getErrorMessage(error) ?: getString(R.string.network_error))
    }

    protected fun showMessage(message: String) {
        UiHelper.getInstance().showSnackbar(this, message)
    }

    /** The edition picked in the first row, or null. */
    protected fun pickedEdition(): PaperDetail? = subscriptions.getOrNull(0)?.takeIf { it.subEdition != null }
}
