/*
 * Fills a magazine grid from three LiveData streams on the parent HomeFragment and turns adapter
 * taps into subscription screens. setupObservers registers observers on searchText, stateData and
 * magazinesData, then builds the adapter over magazines. The observers edit that list or swap
 * between the grid and the empty message, then notify the adapter. onProgress picks a destination
 * from the host activity, the action code and the paid flag, passing along the last search text.
 */
package com.sydeza.paperboy.fragments

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.AddAnotherSubscriptionActivity
import com.sydeza.paperboy.activities.AddSubscriptionActivity
import com.sydeza.paperboy.adapter.HomeChannelAdapter
import com.sydeza.paperboy.callbacks.ProgressCallback
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.utils.UiHelper
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.IntentNavigator
import java.io.Serializable

class MagazineGridFragment : Fragment(), ProgressCallback {

    private lateinit var rootView: View

    var gridView: GridView? = null
    private var adapter: HomeChannelAdapter? = null
    private var emptyView: TextView? = null
    private var activity: FragmentActivity? = null
    private var appUtils: AppUtils? = null
    /**
     * Last search text from the parent; it is forwarded to subscription screens and left unchanged
     * by the clear action.
     */
    private var filterText: String? = null
    /**
     * Items shown in the grid; the observers replace or clear this list and then call
     * notifyDataSetChanged.
     */
    private val magazines = ArrayList<ChannelItem>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            activity = getActivity()
            appUtils = AppUtils(context)
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiHelper.getInstance().lockOrientation(getActivity())
        appUtils?.trackScreen(R.string.home_magazine_screen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_home_child, container, false)
        bindViews()
        // Observers are set up before the view is returned. LiveData delivers nothing until the
        // view lifecycle is started, so the adapter built at the end of setupObservers exists
        // before any callback runs.
        setupObservers()
        return rootView
    }

    private fun bindViews() {
        gridView = rootView.findViewById(R.id.grid) as GridView
        emptyView = rootView.findViewById(R.id.tvDataNotAvail) as TextView
    }


    private fun setupObservers() {
        (parentFragment as HomeFragment).searchText.observe(viewLifecycleOwner, Observer<String> { text ->
            if (text.equals(AppConstants.ExtraKeys.clearSearchHistoryAction, true)) {
                emptyView!!.text = ""
            } else {
                filterText = text.toString()
            }
        })
        (parentFragment as HomeFragment).stateData.observe(viewLifecycleOwner, Observer { state ->
            if (state == null || state != 1) {
                // For any state except 1, including null, the list is kept: after a 100 ms delay
                // the grid scrolls to the top, refreshes and hides the empty message.
                gridView?.postDelayed({
                    gridView?.smoothScrollToPosition(0)
                    adapter?.notifyDataSetChanged()
                    emptyView?.visibility = View.GONE
                    gridView?.visibility = View.VISIBLE
                }, 100)
            } else {
                gridView?.let {
                    getActivity()?.runOnUiThread {
                        // State 1 empties the grid: the list is cleared and the grid is shown with
                        // no items and no empty message.
                        magazines.clear()
                        adapter?.notifyDataSetChanged()
                        emptyView?.visibility = View.GONE
                        gridView?.visibility = View.VISIBLE
                    }
                }
            }
        })

        (parentFragment as HomeFragment).magazinesData.observe(viewLifecycleOwner, Observer { magazineData ->
            if (magazineData != null) {
                // A non-empty channelList replaces the whole list; for example, 12 incoming items
                // after 5 old ones leave exactly 12.
                if (magazineData.channelList?.isNotEmpty() == true) {
                    emptyView?.visibility = View.GONE
                    gridView?.visibility = View.VISIBLE
                    magazines.clear()
                    magazines.addAll(magazineData.channelList!!)
                    adapter?.notifyDataSetChanged()
                } else {
                    // With no items, pageNo picks the message: 0 gives the general not-found text,
                    // 2 the language text, and 1 or any other value the state text, so pageNo 3
                    // shows the state message.
                    when (magazineData.pageNo) {
                        0 -> emptyView?.text = resources.getString(R.string.alert_no_paper_or_magazine_found,
                                resources.getString(R.string.Magazines),
                                resources.getString(R.string.magazines),
                                resources.getString(R.string.magazines))
                        1 -> emptyView?.text = resources.getString(R.string.sorry_currently_there_are_data_in_state, resources.getString(R.string.magazines))
                        2 -> emptyView?.text = resources.getString(R.string.sorry_currently_there_are_data_in_language, resources.getString(R.string.magazines))
                        else -> emptyView?.text = resources.getString(R.string.sorry_currently_there_are_data_in_state, resources.getString(R.string.magazines))
                    }
                    emptyView?.visibility = View.VISIBLE
                    gridView?.visibility = View.GONE
                }
            }
        })
        // activity is set in onAttach, which precedes onCreateView, so the !! holds once the
        // fragment is attached.
        adapter = HomeChannelAdapter(activity!!, activity!!.localClassName, magazines, this)
        gridView?.adapter = adapter
    }

    override fun onProgress(position: Int, action: Int) {
        // Offline taps only show a snackbar, and nothing is opened.
        if (appUtils!!.isNetworkConnected()) {
            val item = magazines[position]
            // Inside AddAnotherSubscriptionActivity only action 2 does anything: it opens
            // AddSubscriptionActivity for a result, marked with the add-another action.
            if (activity is AddAnotherSubscriptionActivity) {
                if (action == 2) {
                    val intent = Intent(activity, AddSubscriptionActivity::class.java)
                    intent.putExtra(AppConstants.ExtraKeys.channelItemExtra, item as Serializable)
                    intent.putExtra(AppConstants.ExtraKeys.activityExtra, AppConstants.ExtraKeys.addAnotherSubscriptionAction)
                    // The data extra is added only when filterText is non-null and
                    // non-empty.
                    if (filterText?.isNotEmpty() == true){
                        intent.putExtra(AppConstants.ExtraKeys.dataExtra, filterText.toString())
                    }
                    startActivityForResult(intent, AppConstants.requestCodeAddSubscription)
                }
            } else {
                if (action == 1) {
                    // Action 1 checks paperPaid without regard to case: "TRUE" opens add
                    // subscription, while null or "false" opens paper version selection.
                    if (item.paperPaid != null && item.paperPaid.equals("true", ignoreCase = true)) {
                        IntentNavigator.getInstance().openAddSubscription(activity!!, item as Serializable, filterText)
                    } else {
                        IntentNavigator.getInstance().openSelectPaperVersion(activity!!, item as Serializable, filterText)
                    }

                } else {
                    // Action 2 always opens add subscription here, and other action codes are
                    // ignored.
                    if (action == 2)
                        IntentNavigator.getInstance().openAddSubscription(activity!!, item as Serializable, filterText)
                }
            }
        } else {
            UiHelper.getInstance().showSnackbar(getActivity(), resources.getString(R.string.text_internet_alert))
        }

    }
}
