/*
 * Drives the home screen against the local TestServer and checks which papers and magazines it
 * lists. It covers lists built from stored language picks or from the stored state, search, the
 * stored list shown offline, and where taps lead. Each test first writes preferences through
 * PrefsUtil, then builds HomeActivity either directly or from the intent another screen started.
 * It then waits until the body fragment holds both child fragments and the paper grid has items.
 * The grid helpers reach into HomeFragment's child fragment manager, so they only work once that
 * fragment sits in flContainerBody.
 */
package com.sydeza.paperboy.activities

import android.content.Context
import android.net.ConnectivityManager
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.sydeza.paperboy.R
import com.sydeza.paperboy.TestServer
import com.sydeza.paperboy.fragments.HomeChildFragment
import com.sydeza.paperboy.fragments.HomeFragment
import com.sydeza.paperboy.fragments.MagazineGridFragment
import com.sydeza.paperboy.model.ChannelItem
import com.sydeza.paperboy.pumpUntil
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before every test so the screens' network requests have a server to answer them.
        TestServer.start()
    }

    /**
     * Writes the picks as a JSON array of names under the selected-names key, the same form
     * StartTest finds the language screen storing after Continue.
     */
    private fun pickLanguages(vararg names: String) =
            PrefsUtil.putString(app, PrefKeys.selectedNamesKey(), com.google.gson.Gson().toJson(names))

    private fun body(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.flContainerBody) as HomeFragment

    /**
     * Takes the first HomeChildFragment; gridView!! throws if that fragment's view is not built
     * yet, so call it only after openHome's wait.
     */
    private fun papersGrid(home: HomeActivity) = body(home).childFragmentManager.fragments.filterIsInstance<HomeChildFragment>().first().gridView!!

    /**
     * Found the same way as the paper grid; tests read it after its fragment exists, which
     * openHome's two-fragment wait covers.
     */
    private fun magazinesGrid(home: HomeActivity) = body(home).childFragmentManager.fragments.filterIsInstance<MagazineGridFragment>().first().gridView!!

    /**
     * Reads names from the adapter rather than from laid-out child views, so items scrolled off
     * screen are counted too and the order is the adapter's order.
     */
    private fun names(grid: GridView) = (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as ChannelItem).name }

    /**
     * A null intent gives the activity a default launch intent; passing an intent another screen
     * started lets a test follow the app's real navigation with its extras.
     */
    private fun openHome(intent: android.content.Intent? = null): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        // Loading is asynchronous, so this waits for both child fragments (papers and magazines)
        // and a non-empty paper grid; a case that listed no papers would never meet this
        // condition.
        pumpUntil { body(home).childFragmentManager.fragments.size == 2 && papersGrid(home).adapter.count > 0 }
        return home
    }

    @Test
    fun homeOpensFromTheLanguageScreenWithThePickedLanguagesPapersAndMagazines() {
        val languages = Robolectric.buildActivity(LanguageSelectionActivity::class.java).setup().get()
        val grid = languages.findViewById<GridView>(R.id.languageGrid)
        // Waits until more than three cells are laid out, because cells are found by child index
        // and the picked languages must already have views.
        pumpUntil { grid.childCount > 3 }
        for (name in listOf("English", "Hindi")) {
            // The child index is taken from the language's position in the activity's languages
            // list, which assumes cells are laid out in list order starting at index 0.
            grid.getChildAt(languages.languages.indexOfFirst { it.name == name }).findViewById<View>(R.id.langbg_iv).performClick()
        }
        languages.findViewById<View>(R.id.tvContinue_ll).performClick()
        // The intent the language screen fired on Continue; building Home from it carries over
        // whatever extras that screen set.
        val next = shadowOf(languages).nextStartedActivity
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        pumpUntil { body(home).childFragmentManager.fragments.size == 2 && papersGrid(home).adapter.count > 0 }

        assertEquals(listOf("Morning Courier", "City Ledger", "Prabhat Darpan", "Lok Vani"), names(papersGrid(home)))
        // Selecting the second tab brings up the magazine list; getTabAt(1)!! fails if the layout
        // has fewer than two tabs.
        home.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        assertEquals(listOf("Weekend Reader", "Tech Monthly", "Kahani Sangrah"), names(magazinesGrid(home)))
    }

    @Test
    fun homeFromAddAnotherSubscriptionListsBothPickedLanguagesOnce() {
        pickLanguages("English", "Hindi")
        val another = Robolectric.buildActivity(AddAnotherSubscriptionActivity::class.java).setup().get()
        another.findViewById<View>(R.id.ivHome).performClick()
        val home = openHome(shadowOf(another).nextStartedActivity)
        // Each of the four names appears exactly once, so coming in through that screen's home
        // icon must not list a language's papers twice.
        assertEquals(listOf("Morning Courier", "City Ledger", "Prabhat Darpan", "Lok Vani"), names(papersGrid(home)))
    }

    @Test
    fun withNoLanguagesTheUsersStateIsListed() {
        // Only a state is stored and no language picks, so Home falls back to the papers and
        // magazines for that state.
        PrefsUtil.putString(app, PrefKeys.stateKey, "Karnataka")
        val home = openHome()
        assertEquals(listOf("Morning Courier", "Belaku Dina"), names(papersGrid(home)))
        assertEquals(listOf("Weekend Reader"), names(magazinesGrid(home)))
    }

    /**
     * Setting the text alone does not search; firing the IME search action runs the activity's
     * editor-action handling, which starts the search.
     */
    private fun search(home: HomeActivity, text: String) {
        val field = home.findViewById<EditText>(R.id.etSearch)
        field.setText(text)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun aSearchListsTheMatchingNamesAndAnUnmatchedOneTheEmptyMessage() {
        pickLanguages("English")
        val home = openHome()
        val results = home.findViewById<ListView>(R.id.lvSearch)
        search(home, "er")
        pumpUntil { results.isShown }
        // Each row is rendered through getView and read as TextView text, so section headers and
        // matching names come out mixed in display order.
        val shown = (0 until results.adapter.count).map { (results.adapter.getView(it, null, results) as TextView).text.toString() }
        assertEquals(listOf("Newspapers", "Morning Courier", "City Ledger", "Magazines", "Weekend Reader"), shown)

        search(home, "gazette")
        // The no-results message is looked up from the grid's root view because it sits outside
        // the search list.
        val message = papersGrid(home).rootView.findViewById<TextView>(R.id.tvDataNotAvail)
        pumpUntil { !results.isShown && message.isShown }
        // The message is formatted with the section title once and its lowercase form twice, here
        // for newspapers.
        assertEquals(home.getString(R.string.alert_no_paper_or_magazine_found, "Newspapers", "newspapers", "newspapers"), message.text.toString())

        // An empty query must hide both the results and the message and bring back the full paper
        // grid.
        search(home, "")
        pumpUntil { papersGrid(home).isShown && !message.isShown && papersGrid(home).adapter.count > 0 }
        assertEquals(listOf("Morning Courier", "City Ledger"), names(papersGrid(home)))

        search(home, "Courier & Ledger") // sent whole, so no name matches
        pumpUntil { !results.isShown && message.isShown }
    }

    @Test
    fun offlineHomeShowsTheStoredList() {
        pickLanguages("Hindi")
        // The first, online launch fetches the Hindi list, which the offline launch below must
        // then find stored.
        openHome()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // With no active network the app sees itself as offline.
        connectivity.setActiveNetworkInfo(null)
        val home = openHome()
        // Sorted before comparing because only the contents of the stored list are checked here,
        // not their order.
        assertEquals(listOf("Lok Vani", "Prabhat Darpan"), names(papersGrid(home)).sortedBy { it })
        assertEquals(listOf("Kahani Sangrah"), names(magazinesGrid(home)))
    }

    private fun tap(home: HomeActivity, position: Int, target: Int): android.content.Intent {
        val grid = papersGrid(home)
        // getView builds a fresh, detached cell, so the click works only because the listener is
        // attached inside getView; the return value is whatever Home started next.
        grid.adapter.getView(position, null, grid).findViewById<View>(target).performClick()
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun tappingAPaperOpensVersionsWhenFreeAndTheSubscriptionWhenPaid() {
        pickLanguages("English")
        val home = openHome()

        // Position 0 is the free paper and position 1 the paid one, as the assertions below show.
        val free = tap(home, 0, R.id.llParentChannelItem_paper)
        assertEquals(SelectPaperVersionActivity::class.java.name, free.component!!.className)
        assertEquals("pb101", (free.getSerializableExtra(AppConstants.ExtraKeys.channelItemExtra) as ChannelItem).id)
        // The activity extra names Home as the caller of the version screen.
        assertEquals(AppConstants.ExtraKeys.homeExtra, free.getStringExtra(AppConstants.ExtraKeys.activityExtra))

        val paid = tap(home, 1, R.id.llParentChannelItem_paper)
        assertEquals(AddSubscriptionActivity::class.java.name, paid.component!!.className)
        assertEquals("City Ledger", (paid.getSerializableExtra(AppConstants.ExtraKeys.channelItemExtra) as ChannelItem).name)

        // The Subscribe button of a free paper goes to the subscription too
        assertEquals(AddSubscriptionActivity::class.java.name, tap(home, 0, R.id.rlButtonOption).component!!.className)
    }

    @Test
    fun theOffersCardOpensTheOffers() {
        pickLanguages("English")
        val home = openHome()
        val sections = home.findViewById<RecyclerView>(R.id.rvSections)
        // Builds and binds position 0 with its own view type, which is the header row that holds
        // the offers card.
        val header = sections.adapter!!.createViewHolder(sections, sections.adapter!!.getItemViewType(0))
        sections.adapter!!.bindViewHolder(header, 0)
        header.itemView.findViewById<View>(R.id.card_view_grabon).performClick()
        assertEquals(GrabonCopunActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHomeIconClosesTheContentScreen() {
        pickLanguages("English")
        val home = openHome()
        // Putting any fragment into the content area makes othersContainer visible, which the home
        // icon must then undo.
        home.showOthers(Fragment())
        pumpUntil { home.othersContainer.isShown }
        home.findViewById<View>(R.id.ivHome).performClick()
        // Removing the fragment is a transaction that may run later, so the test waits for the
        // container to be empty before checking visibility.
        pumpUntil { home.supportFragmentManager.findFragmentById(R.id.othersContainer) == null }
        assertFalse(home.othersContainer.isShown)
        assertTrue(papersGrid(home).isShown)
    }
}
