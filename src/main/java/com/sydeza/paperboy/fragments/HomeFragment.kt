package com.sydeza.paperboy.fragments

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.StateListTypeToken
import com.sydeza.paperboy.adapter.ChannelSectionAdapter
import com.sydeza.paperboy.adapter.FragmentTabPagerAdapter
import com.sydeza.paperboy.adapter.SearchListAdapter
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.callbacks.ItemClickCallback
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.customui.MyViewPager
import com.sydeza.paperboy.database.PaperDatabase
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.model.ChannelPage
import com.sydeza.paperboy.model.State
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.IntentNavigator
import com.sydeza.paperboy.utils.ObservableLiveData
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import com.sydeza.paperboy.utils.SortableItem
import com.sydeza.paperboy.utils.UiHelper
import com.sydeza.paperboy.utils.UrlBuilder
import org.json.JSONObject

/**
 * The Home body: the search field, the offers card and the newspapers and magazines tabs
 * (HomeChildFragment, MagazineGridFragment), which observe the LiveData below. It loads the
 * channels of the picked languages, one language after another, or else those of the user's
 * state; it keeps the language lists in the publisher table and shows them from there offline.
 */
class HomeFragment : Fragment(), JsonFailureCallback, ItemClickCallback {

    /** The search text, or clearSearchHistoryAction once the search is cleared. */
    val searchText = ObservableLiveData<String>()
    /** 1 empties the grids, any other value scrolls them back to the top. */
    val stateData = ObservableLiveData<Int>()
    /** pageNo 0: search results, 1: the state's channels, 2: the languages' channels. */
    val papersData = ObservableLiveData<ChannelPage>()
    val magazinesData = ObservableLiveData<ChannelPage>()

    private val apiClient = ApiClient()
    private var appUtils: AppUtils? = null
    private val languages = ArrayList<String>()
    private var languageIndex = 0
    private var loading = false
    private val channels = ArrayList<ChannelItem>()
    private val searchCells = ArrayList<SortableItem>()
    private val searchItems = ArrayList<ChannelItem?>()
    private var searchAdapter: SearchListAdapter? = null
    private var searchList: ListView? = null
    private var tabsLayout: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        appUtils = AppUtils(activity)

        val tabs = FragmentTabPagerAdapter(childFragmentManager)
        tabs.addFragment(HomeChildFragment(), getString(R.string.NewsPapers))
        tabs.addFragment(MagazineGridFragment(), getString(R.string.Magazines))
        val pager = view.findViewById<MyViewPager>(R.id.viewPager)
        pager.adapter = tabs
        view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(pager)
        tabsLayout = view.findViewById(R.id.llTabs)

        val sections = ChannelSectionAdapter(activity!!, activity!!.localClassName, this)
        val sectionList = view.findViewById<RecyclerView>(R.id.rvSections)
        sectionList.layoutManager = LinearLayoutManager(activity)
        sectionList.adapter = sections
        sections.setSections(linkedMapOf(getString(R.string.offer_available_for_you) to ArrayList<ChannelItem>()))

        searchList = view.findViewById(R.id.lvSearch)
        searchAdapter = SearchListAdapter(activity, searchCells)
        searchList?.adapter = searchAdapter
        searchList?.setOnItemClickListener { _, _, position, _ -> searchItems[position]?.let { onItemClick(it, AppUtils.itemClickType()) } }
        view.findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { field, _, _ ->
            search(field.text.toString().trim())
            true
        }

        loadChannels()
        return view
    }

    /** Loads the channels from the server, or from the publisher table when offline; one load at a time. */
    fun loadChannels() {
        val context = activity ?: return
        if (loading) return
        languages.clear()
        val picked = PrefsUtil.getString2(context, PrefKeys.selectedNamesKey())
        if (picked != null && picked.isNotEmpty()) languages.addAll(Gson().fromJson<ArrayList<String>>(picked, StringListTypeToken().type))
        channels.clear()
        languageIndex = 0
        loading = true
        stateData.setValue(1)
        if (!appUtils!!.isNetworkConnected())
            showStoredChannels()
        else if (languages.isNotEmpty())
            apiClient.fetchChannelList(context, UrlBuilder(context).buildLanguageUrl(languages[0]), this)
        else
            apiClient.fetchStateList(context, ApiUrls.editionsUrl, this)
    }

    private fun showStoredChannels() {
        for (language in languages) PaperDatabase.getInstance().getPapersByLang(activity!!, language)?.let { channels.addAll(it) }
        showChannels(if (languages.isEmpty()) 1 else 2)
    }

    private fun showChannels(pageNo: Int) {
        loading = false
        // Subscribed (Read): the my-papers table holds the subscribed edition's id, the paper's id and "-" and more
        for (item in channels) item.flag = PaperDatabase.getInstance().isPaperSaved(activity!!, item.id + "-%") == true
        papersData.setValue(ChannelPage(channels.filter { isPaper(it) }, pageNo))
        magazinesData.setValue(ChannelPage(channels.filter { !isPaper(it) }, pageNo))
    }

    private fun isPaper(item: ChannelItem) = item.type.equals(AppConstants.ExtraKeys.paperExtra, ignoreCase = true)

    private fun parseChannels(response: JSONObject): List<ChannelItem> =
            Gson().fromJson(response.getJSONArray(AppConstants.ExtraKeys.dataExtra).toString(), MagazineListTypeToken().type)

    override fun onResponse(response: JSONObject, statusCode: Int) {
        val context = activity ?: return
        when (statusCode) {
            ApiKeys.code35 -> {
                // The state list: the user's state (stored by name) gives the id to list by
                val states: List<State?> = Gson().fromJson(response.getJSONArray(AppConstants.ExtraKeys.dataExtra).toString(), StateListTypeToken().type)
                val stateName = PrefsUtil.getString2(context, PrefKeys.stateKey)
                val state = states.firstOrNull { it?.name != null && it.name.equals(stateName, ignoreCase = true) }
                if (state == null) showChannels(1)
                else apiClient.fetchChannelList(context, UrlBuilder(context).buildStateUrl(state.id, 1), this)
            }
            ApiKeys.code25 -> {
                val items = parseChannels(response)
                channels.addAll(items)
                if (languages.isEmpty()) {
                    showChannels(1)
                } else {
                    if (languageIndex == 0) PaperDatabase.getInstance().clearPapers(context)
                    PaperDatabase.getInstance().savePapers(context, items, languages[languageIndex])
                    languageIndex++
                    if (languageIndex < languages.size)
                        apiClient.fetchChannelList(context, UrlBuilder(context).buildLanguageUrl(languages[languageIndex]), this)
                    else
                        showChannels(2)
                }
            }
            ApiKeys.code2 -> showSearchResults(parseChannels(response))
        }
    }

    /** A list that cannot be loaded is shown as stored; the error is shown in a snackbar. */
    override fun onFailure2(error: VolleyError) {
        val context = activity ?: return
        UiHelper.getInstance().showSnackbar(context, appUtils?.getErrorMessage(error) ?: getString(R.string.network_error))
        if (loading) {
            channels.clear()
            showStoredChannels()
        }
    }

    /** Searches the channels by name; an empty text ends the search and shows the lists again. */
    private fun search(text: String) {
        val context = activity ?: return
        if (text.isEmpty()) {
            searchText.setValue(AppConstants.ExtraKeys.clearSearchHistoryAction)
            showSearchList(false)
            loadChannels()
        } else {
            searchText.setValue(text)
            apiClient.fetchSearchResults(context, UrlBuilder(context).buildQueryUrl(text), this)
        }
    }

    /** The matches under a newspapers and a magazines header; no match shows the grids' message. */
    private fun showSearchResults(items: List<ChannelItem>) {
        searchCells.clear()
        searchItems.clear()
        addSearchSection(R.string.NewsPapers, items.filter { isPaper(it) })
        addSearchSection(R.string.Magazines, items.filter { !isPaper(it) })
        searchAdapter?.notifyDataSetChanged()
        if (items.isEmpty()) {
            papersData.setValue(ChannelPage(items, 0))
            magazinesData.setValue(ChannelPage(items, 0))
        }
        showSearchList(items.isNotEmpty())
    }

    private fun addSearchSection(title: Int, items: List<ChannelItem>) {
        if (items.isEmpty()) return
        val header = SortableItem(getString(title))
        header.select()
        searchCells.add(header)
        searchItems.add(null)
        for (item in items) {
            searchCells.add(SortableItem(item.name.toString()))
            searchItems.add(item)
        }
    }

    private fun showSearchList(show: Boolean) {
        searchList?.visibility = if (show) View.VISIBLE else View.GONE
        tabsLayout?.visibility = if (show) View.GONE else View.VISIBLE
    }

    /** A paid paper, or a tap on the option button, goes to the subscription; a free one to its versions. */
    override fun onItemClick(item: ChannelItem, position: Int) {
        val host = activity ?: return
        if (position == AppUtils.itemClickType() && !item.paperPaid.equals("true", ignoreCase = true))
            IntentNavigator.getInstance().openSelectPaperVersion(host, item, searchText.value)
        else
            IntentNavigator.getInstance().openAddSubscription(host, item, searchText.value)
    }
}
