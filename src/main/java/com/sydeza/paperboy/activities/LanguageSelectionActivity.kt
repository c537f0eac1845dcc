/*
 * Shows a grid of languages for the reader to pick from. When online it loads the list from the
 * server; when offline it loads a cached JSON copy from preferences; when neither gives data it
 * shows a retry view. onCreate binds the views and sets up the client and utilities before
 * loadLanguages runs, because loadLanguages needs mUtils and apiClient. A fetch result arrives in
 * onResponse, which caches, sorts and binds the list, and a failed fetch arrives in onFailure2.
 * Continue marks the chosen languages, sends an analytics event and OneSignal tags, saves the
 * selection and opens HomeActivity.
 */
package com.sydeza.paperboy.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.android.volley.VolleyError
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.onesignal.OneSignal
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.R
import com.sydeza.paperboy.adapter.LanguageGridAdapter
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.model.LanguageNameEntity
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import com.sydeza.paperboy.utils.UiHelper

import java.util.Collections

import org.json.JSONObject

class LanguageSelectionActivity : AppCompatActivity(), JsonFailureCallback {

    lateinit var progressLoader: CircularProgressView
    private lateinit var retryButton: Button
    private lateinit var mainLayout: RelativeLayout
    private lateinit var retryLayout: RelativeLayout
    private lateinit var continueLayout: LinearLayout
    private lateinit var languageGrid: GridView
    private var adapter: LanguageGridAdapter? = null
    private var apiClient: ApiClient? = null
    private lateinit var mUtils: AppUtils
    var preferredLanguage = ""

    var tracker: Tracker? = null

    /**
     * Names saved from an earlier visit, passed to the adapter as the existing selection; it is
     * refilled only when the stored list is non-empty, so otherwise it keeps its current contents.
     */
    private val selectedNames = ArrayList<String>()
    /**
     * Sorted list the grid shows. Both the cache path and onResponse fill it, and the continue
     * handler reads it to set isAdded.
     */
    val languages = ArrayList<LanguageNameEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_selection)
        bindViews()
        initState()
        // initState must run first: mUtils is lateinit, and with apiClient still null the safe
        // call would skip the fetch.
        loadLanguages()
        setListeners()
    }

    private fun loadLanguages() {
        if (mUtils.isNetworkConnected()) {
            retryLayout.visibility = View.GONE
            UiHelper.getInstance().showProgress(progressLoader)
            // The activity is passed as both context and callback, and the reply comes back to
            // onResponse tagged with code41, which onResponse checks before parsing.
            apiClient?.fetchLanguageList(this, ApiKeys.code41, ApiUrls.languagesUrl, this)

        } else {
            // Offline: fall back to the cached language list
            val languageString = PrefsUtil.getString2(this, PrefKeys.languageListKey())
            // Gson returns null for null input, so a missing cache leads to the retry view below
            // instead of a crash.
            val languageData = Gson().fromJson<ArrayList<LanguageNameEntity>>(languageString, object : TypeToken<ArrayList<LanguageNameEntity>>() {

            }.type)
            if (languageData != null && languageData.size > 0) {
                showMainView()
                languages.addAll(languageData)
                Collections.sort(languages, LanguageNameEntity.comparator)
                setupAdapter()
            } else {
                showRetryView()
            }
        }
    }

    private fun showRetryView() {
        UiHelper.getInstance().hideProgress(progressLoader)
        retryLayout.visibility = View.VISIBLE
        mainLayout.visibility = View.GONE
    }

    private fun showMainView() {
        retryLayout.visibility = View.GONE
        mainLayout.visibility = View.VISIBLE
    }

    private fun bindViews() {
        mainLayout = findViewById(R.id.language_main) as RelativeLayout
        progressLoader = findViewById(R.id.progressLoader) as CircularProgressView
        retryLayout = findViewById(R.id.retry_rl) as RelativeLayout
        retryButton = findViewById(R.id.btn_retry) as Button
        languageGrid = findViewById(R.id.languageGrid) as GridView
        continueLayout = findViewById(R.id.tvContinue_ll) as LinearLayout
        ViewCompat.setNestedScrollingEnabled(languageGrid, false)
    }

    private fun initState() {
        // The extra is read as a String; when it equals languageScreenExtra, the continue handler
        // shows the update toast.
        if (intent.getSerializableExtra(AppConstants.ExtraKeys.activityExtra) != null) {
            preferredLanguage = intent.getSerializableExtra(AppConstants.ExtraKeys.activityExtra) as String
        }
        apiClient = ApiClient()
        mUtils = AppUtils(this)
        mUtils.trackScreen(R.string.language_selection_screen)
        val application = application as AppController
        tracker = application.getTracker()
    }

    private fun setListeners() {
        continueLayout.setOnClickListener {
            var msg = StringBuilder()
            // Continue proceeds only when an adapter exists and holds at least one selection;
            // otherwise it shows the snackbar below.
            if (adapter?.selectedLanguages != null && adapter?.selectedLanguages?.size!! > 0) {
                for (`object` in languages) {
                    for (s in adapter?.selectedLanguages!!) {
                        // A language counts as chosen when its name contains a selected string, a
                        // substring test rather than equality. The break makes each language match
                        // at most once, so it is appended to msg only once.
                        if (`object`.name!!.contains(s)) {
                            `object`.isAdded = true
                            msg = msg.append(`object`.name.toString().toUpperCase() + ",  ")
                            break
                        }
                    }
                }
                // The action text ends with "_" and the selection count, for example "HINDI,
                // TAMIL,  _2" for two picks.
                msg = msg.append("_" + adapter?.selectedLanguages?.size)

                val tag = JSONObject()

                for (`object` in languages) {
                    // One tag per language: the key is the upper-cased name plus the _known_reader
                    // suffix, and the value is that language's isAdded flag.
                    tag.put(`object`.name.toString().toUpperCase() + getString(R.string._known_reader), `object`.isAdded)
                }

                if (preferredLanguage == AppConstants.ExtraKeys.languageScreenExtra) {
                    Toast.makeText(this, "Language Preference Updated...", Toast.LENGTH_SHORT).show()
                }
                val eventBuilder = HitBuilders.EventBuilder()
                        .setCategory("LANGUAGE_SELECTED")
                        .setAction(msg.toString())
                        .setLabel("ANDROID")
                tracker!!.send(eventBuilder.build())
                OneSignal.sendTags(tag)
                // The selection is stored as JSON so that setupAdapter can read it back and
                // preselect those names on a later visit.
                PrefsUtil.putBoolean(this, PrefKeys.backPressedKey(), true)
                PrefsUtil.putString(this, PrefKeys.selectedNamesKey(), Gson().toJson(adapter?.selectedLanguages))

                val intent = Intent(this, HomeActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                Snackbar.make(languageGrid, resources.getString(R.string.no_language_selection_msg), Snackbar.LENGTH_SHORT).show()
            }
        }

        retryButton.setOnClickListener {
            retryLayout.visibility = View.GONE
            loadLanguages()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This flag is written after super.onBackPressed has already started finishing the
        // activity.
        PrefsUtil.putBoolean(this, PrefKeys.languageSavedKey(), true)
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onResponse(jsonObject: JSONObject, addedToUrl: Int) {
        UiHelper.getInstance().hideProgress(progressLoader)
        val gson = GsonBuilder().create()
        // Bandwidth sampling is stopped here and in onFailure2, so both outcomes of the fetch end
        // it.
        com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().stopSampling()
        if (addedToUrl == ApiKeys.code41) {
            try {
                // A missing dataExtra key or bad JSON throws, and the catch below shows the
                // generic snackbar while the views stay as they were.
                val dataArray = jsonObject.getJSONArray(AppConstants.ExtraKeys.dataExtra)
                val tempResult = gson.fromJson<List<LanguageNameEntity>>(dataArray.toString(), object : TypeToken<List<LanguageNameEntity>>() {

                }.type)
                if (tempResult != null && tempResult.size > 0) {
                    // Clearing first makes a refetch replace the list instead of appending to it.
                    // The saved JSON is what the offline path in loadLanguages reads.
                    languages.clear()
                    val languagesJson = Gson().toJson(tempResult)
                    PrefsUtil.putString(this, PrefKeys.languageListKey(), languagesJson)
                    languages.addAll(tempResult)
                    Collections.sort(languages, LanguageNameEntity.comparator)
                    showMainView()
                    setupAdapter()
                } else {
                    UiHelper.getInstance().showSnackbar(this, resources.getString(R.string.something_went_wrong))
                }
            } catch (e: Exception) {
                UiHelper.getInstance().showSnackbar(this, resources.getString(R.string.something_went_wrong))
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds a new adapter on every call from the current languages and the saved selection,
     * replacing any adapter already on the grid.
     */
    fun setupAdapter() {
        val selectedNamesData = PrefsUtil.getString2(this, PrefKeys.selectedNamesKey())
        val selectedNameList = Gson().fromJson<ArrayList<String>>(selectedNamesData, object : TypeToken<ArrayList<String>>() {

        }.type)
        if (selectedNameList != null && selectedNameList.size > 0) {
            selectedNames.clear()
            selectedNames.addAll(selectedNameList)
        }

        adapter = LanguageGridAdapter(languages, selectedNames, this)
        languageGrid.adapter = adapter
    }

    override fun onFailure2(volleyError: VolleyError) {
        com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().stopSampling()
        mUtils.showSlowNetworkToast()
        UiHelper.getInstance().hideProgress(progressLoader)
        val errorMessage = mUtils.getErrorMessage(volleyError)
        // Messages are checked in order. Text containing the update alert string (case-sensitive)
        // opens an upgrade dialog. Text containing the session-expired string (case ignored) shows
        // a snackbar and moves to HomeActivity. Anything else, including a null message, shows the
        // retry view.
        if (errorMessage != null && errorMessage.contains(resources.getString(R.string.alert_update_app))) {
            AlertDialog.Builder(this, R.style.PBAlertDialogTheme)
                    .setTitle(R.string.title_upgrade_app)
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string._ok, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
        } else if (errorMessage != null && errorMessage.contains(resources.getString(R.string.session_expired_msg), true)) {
            UiHelper.getInstance().showSnackbar(this, resources.getString(R.string.session_expired_user_msg))
            val intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            showRetryView()
        }
    }
}
