/*
 * Shows the parent HomeFragment's paper list in a grid and turns taps on grid items into
 * navigation. observeData subscribes to three LiveData streams held by the parent: search text, a
 * state code and page data. Each stream updates views or the shared paperList that
 * HomeChannelAdapter reads, so the list is changed in place and the adapter only needs
 * notifyDataSetChanged. The adapter reports item actions back through onProgress, which picks the
 * next screen from the host activity type and the action code. The parent must be a HomeFragment,
 * and onAttach must run before onCreateView so that hostActivity is set when the adapter is built.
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
import com.sydeza.paperboy.model.ChannelPage
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.IntentNavigator
import com.sydeza.paperboy.utils.UiHelper
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class HomeChildFragment : Fragment(), ProgressCallback {

    private var rootView: View? = null
    /**
     * The same list instance is handed to the adapter by reference, so it is cleared and refilled
     * rather than replaced.
     */
    private val paperList = ArrayList<ChannelItem>()
    var gridView: GridView? = null
        private set
    private var adapter: HomeChannelAdapter? = null
    private var noDataView: TextView? = null
    private var appHelper: AppUtils? = null
    private var hostActivity: FragmentActivity? = null
    /**
     * Last search text from the parent; it goes along with navigation in onProgress and is left
     * unchanged when the clear-search action arrives.
     */
    private var filterText: String? = null
    private var viewCache: HashMap<Int, View>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Read with !! in observeData and onProgress, so onAttach must come before both.
            hostActivity = activity

            appHelper = AppUtils(context)

        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement ")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiHelper.getInstance().lockOrientation(activity)
        // appHelper is already set here because onAttach runs before onCreate.
        appHelper?.trackScreen(R.string.home_paper_screen)
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.fragment_home_child, container, false)
        // Views are bound before observeData so the observers and the adapter find the grid and
        // the message view.
        bindViews()

        observeData()

        return rootView
    }

    private fun bindViews() {

        gridView = rootView!!.findViewById<View>(R.id.grid) as GridView
        noDataView = rootView!!.findViewById<View>(R.id.tvDataNotAvail) as TextView

    }

    private fun observeData() {

        // The parent holds the data; this fragment's view is the lifecycle owner for every observer
        // below, so a destroyed view's observers are removed and a recreated view adds its own.
        val parentFragment = parentFragment

        (parentFragment as HomeFragment).searchText.observe(viewLifecycleOwner, Observer { s ->
            if (s.equals(AppConstants.ExtraKeys.clearSearchHistoryAction, ignoreCase = true))
                // The clear action only empties the no-data message; filterText keeps its previous
                // value.
                noDataView!!.text = ""
            else
                filterText = s.toString()
        })

        // State 1 resets the list, any other state scrolls back to the top
        parentFragment.stateData.observe(viewLifecycleOwner, Observer<Int> { state ->
            if (state != null && state == 1) {
                if (gridView == null) return@Observer

                // If activity is null the whole reset is skipped, paperList.clear included.
                activity?.runOnUiThread {
                    paperList.clear()
                    adapter?.notifyDataSetChanged()
                    noDataView?.visibility = View.GONE
                    gridView?.visibility = View.VISIBLE
                }

            } else {
                // Runs 100 ms later on the grid's message queue; if gridView is null nothing is
                // posted and the grid is not scrolled.
                gridView?.postDelayed({
                    gridView?.smoothScrollToPosition(0)
                    adapter?.notifyDataSetChanged()
                    noDataView?.visibility = View.GONE
                    gridView?.visibility = View.VISIBLE
                }, 100)

            }
        })

        parentFragment.papersData.observe(viewLifecycleOwner, Observer<ChannelPage> { page ->
            if (page == null) return@Observer

            val channelList = page.channelList

            // A non-empty list replaces all of paperList and shows the grid; null or empty goes to
            // the message branch, which leaves paperList as it was.
            if (channelList != null && channelList.size > 0) {
                noDataView?.visibility = View.GONE
                gridView?.visibility = View.VISIBLE
                paperList.clear()
                paperList.addAll(channelList)
                adapter?.notifyDataSetChanged()
            } else {

                // pageNo picks the empty message: 0 gives the general no-paper text, 2 the
                // language text, and 1 or any other value the state text, so pageNo 5 shows the
                // same message as 1.
                when (page.pageNo) {
                    0 -> noDataView?.text = getString(R.string.alert_no_paper_or_magazine_found, getString(R.string.NewsPapers), getString(R.string.newsPapers), getString(R.string.newsPapers))
                    1 -> noDataView?.text = getString(R.string.sorry_currently_there_are_data_in_state, getString(R.string.newsPapers))
                    2 -> noDataView?.text = getString(R.string.sorry_currently_there_are_data_in_language, getString(R.string.newsPapers))
                    else -> noDataView?.text = getString(R.string.sorry_currently_there_are_data_in_state, getString(R.string.newsPapers))
                }

                noDataView?.visibility = View.VISIBLE
                gridView?.visibility = View.GONE

            }

        })

        // The observers above deliver once the view is started, after the adapter below is set;
        // the adapter calls stay null-safe.
        val callingClass = hostActivity!!.localClassName
        // The adapter gets the activity's local class name, the shared list and this fragment as
        // its ProgressCallback.
        adapter = HomeChannelAdapter(hostActivity!!, callingClass, paperList, this)
        gridView?.adapter = adapter


    }

    /**
     * Called by the adapter with an index into paperList and an action code; without network only
     * a snackbar is shown, and an index outside paperList makes the lookup throw
     * IndexOutOfBoundsException.
     */
    override fun onProgress(position: Int, action: Int) {

        if (!appHelper!!.isNetworkConnected())
            UiHelper.getInstance().showSnackbar(activity, getString(R.string.text_internet_alert))
        else {
            val channel = paperList[position]

            val callingActivity = hostActivity

            // Inside AddAnotherSubscriptionActivity only action 2 does anything: it starts
            // AddSubscriptionActivity for a result, tagged with the add-another action and
            // carrying filterText when it is non-empty.
            if (callingActivity is AddAnotherSubscriptionActivity) {

                if (action == 2) {
                    val intent = Intent(callingActivity, AddSubscriptionActivity::class.java)
                    // The cast throws ClassCastException if the channel object is not Serializable
                    // at runtime.
                    intent.putExtra(AppConstants.ExtraKeys.channelItemExtra, channel as Serializable)
                    intent.putExtra(AppConstants.ExtraKeys.activityExtra, AppConstants.ExtraKeys.addAnotherSubscriptionAction)
                    if (filterText != null && filterText!!.isNotEmpty())
                        intent.putExtra(AppConstants.ExtraKeys.dataExtra, filterText!!.toString())
                    startActivityForResult(intent, AppConstants.requestCodeAddSubscription)
                }

            } else {
                // In other hosts, action 1 routes by the paperPaid string: "true" in any case,
                // such as "TRUE", opens the subscription screen, while null or any other value
                // opens version selection. Action 2 always opens the subscription screen, and
                // other codes do nothing.
                if (action == 1) {
                    val paperPaid = channel.paperPaid

                    if (paperPaid != null && paperPaid.equals("true", ignoreCase = true))
                        IntentNavigator.getInstance().openAddSubscription(hostActivity!!, channel, filterText)
                    else
                        IntentNavigator.getInstance().openSelectPaperVersion(hostActivity!!, channel, filterText)
                } else if (action == 2)
                    IntentNavigator.getInstance().openAddSubscription(hostActivity!!, channel, filterText)
            }

        }
    }

    /**
     * Empties viewCache when it exists; onDestroyView calls it so cached views do not outlive the
     * fragment's view.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
