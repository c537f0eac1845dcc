/*
 * Builds the settings screen, where switches save preference flags, a language row opens language
 * selection and a clear-cache row asks before clearing the cache. onAttach runs before onCreate
 * and onCreateView, and it sets the navigator, cache manager and API client only when the host is
 * a HomeActivity. When the device is online, the language row also requests the language list with
 * this fragment as the callback. onResponse then stores that list as JSON in the preferences.
 * onResume loads the saved switch states and sets a back-key handler that returns to the home tab.
 */
package com.sydeza.paperboy.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v7.widget.SwitchCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.HomeActivity
import com.sydeza.paperboy.activities.LanguageSelectionActivity
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.api.ApiUrls
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.callbacks.SelectionCallback
import com.sydeza.paperboy.model.LanguageNameEntity
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import org.json.JSONObject
import java.lang.reflect.Type

class SettingsFragment : Fragment(),
        View.OnClickListener, JsonFailureCallback {

    private var languageSelectionOpened: Boolean = false
    /**
     * Holds the host. onAttach sets it for a HomeActivity, and setupListeners sets it to the
     * activity again. The preference reads and writes use it.
     */
    private var context: Context? = null
    private var autoDownloadSwitch: SwitchCompat? = null
    private var notificationSoundSwitch: SwitchCompat? = null
    private var clearCacheLayout: LinearLayout? = null
    private var languageLayout: LinearLayout? = null
    private var autoDownloadLayout: LinearLayout? = null
    private var notificationLayout: RelativeLayout? = null
    private var navigator: SelectionCallback? = null
    private var apiService: ApiClient? = null
    private var cacheManager: AppUtils? = null
    lateinit var rootView: View

    /**
     * Lets the anonymous switch listeners read the private context field.
     */
    val appContext: Context?
        get() = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screen tracking is skipped when the host is not a HomeActivity, because cacheManager is
        // only set in that case.
        cacheManager?.trackScreen(R.string.settings_screen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // rootView is lateinit, so it must be assigned here before setupViews reads it.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false)
        setupViews()
        setupListeners()
        return rootView
    }

    private fun setupViews() {
        setHasOptionsMenu(true)
        // Each cast throws ClassCastException if the layout's view under that id is of a different
        // type.
        notificationSoundSwitch = rootView.findViewById(R.id.switch_notification_sound) as SwitchCompat
        autoDownloadSwitch = rootView.findViewById(R.id.switch_auto_download) as SwitchCompat
        clearCacheLayout = rootView.findViewById(R.id.ll_clear_cache) as LinearLayout
        languageLayout = rootView.findViewById(R.id.ll_language_pref) as LinearLayout
        autoDownloadLayout = rootView.findViewById(R.id.rl_auto_download) as LinearLayout
        notificationLayout = rootView.findViewById(R.id.rlNotificationLayout) as RelativeLayout
    }

    private fun setupListeners() {
        // Resets context to the activity, so preference access works even when onAttach did not
        // set it.
        context = activity
        clearCacheLayout?.setOnClickListener(this)
        languageLayout?.setOnClickListener(this)
        // From API 26 the in-app sound switch is hidden, and tapping the row opens the system
        // notification settings for this package instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationSoundSwitch!!.visibility = View.GONE
            // notification sound is managed in the system notification settings of the app
            notificationLayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity?.packageName)
                        startActivity(intent)
                    } catch (e: Exception) {
                        // An error in starting the settings screen, such as no activity to handle
                        // the intent, is only logged.
                        e.printStackTrace()
                    }
                }
            })
        }
        //show auto download section depending upon the stored flag
        if(PrefsUtil.getBooleanOrDefault(context, PrefKeys.loggedInKey, false)) {
            autoDownloadLayout?.visibility = View.VISIBLE
        } else {
            autoDownloadLayout?.visibility = View.GONE
        }
        autoDownloadSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                // The !! throws if context is still null when the switch changes.
                PrefsUtil.putBoolean(appContext!!, PrefKeys.autoDownloadKey, isChecked)
            }
        })
        notificationSoundSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                PrefsUtil.putBoolean(appContext!!, PrefKeys.notificationSoundKey, isChecked)
            }
        })
    }

    /**
     * Any other host leaves navigator, cacheManager and apiService null. The later !! uses in
     * openLanguageSelection, clearCache and the back handler then throw.
     */
    override fun onAttach(context: Activity) {
        super.onAttach(context)
        if (context is HomeActivity) {
            try {
                this.context = context
                navigator = context as SelectionCallback
                cacheManager = AppUtils(context)
                apiService = ApiClient()
            } catch (castException: ClassCastException) {
                // A failed cast is thrown again with the host's description in the message.
                throw ClassCastException(context.toString() + " must implement ")
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_language_pref -> openLanguageSelection()
            R.id.ll_clear_cache -> showClearCacheDialog()
        }
    }

    private fun openLanguageSelection() {
        // The list is fetched only when connected, but the selection screen opens either way. The
        // reply comes back to onResponse tagged with code41.
        if (cacheManager?.isNetworkConnected()!!) {
            apiService?.fetchLanguageList(activity!!, ApiKeys.code41, ApiUrls.languagesUrl, this)
        }
        languageSelectionOpened = true
        startActivity(Intent(activity, LanguageSelectionActivity::class.java)
                .putExtra(AppConstants.ExtraKeys.activityExtra, AppConstants.ExtraKeys.languageScreenExtra))
        // Called right after startActivity so the new screen slides in from the right.
        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private fun showClearCacheDialog() {
        // OK clears the cache and dismisses the dialog. Cancel, a back press or an outside touch
        // only dismisses it.
        AlertDialog.Builder(context, R.style.PBAlertDialogTheme)
                .setTitle(R.string.title_clear_cache)
                .setMessage(R.string.text_body_clear_cache)
                .setCancelable(true)
                .setPositiveButton(R.string._ok, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, which: Int) {
                        clearCache()
                        di.dismiss()
                    }
                })
                .setNegativeButton(R.string.cancel, DismissClickListener)
                .setOnCancelListener(DismissCancelListener)
                .show()
    }

    fun clearCache() {
        // ClearCacheTask is created on the cacheManager instance. The !! throws when no
        // HomeActivity host set it.
        cacheManager!!.ClearCacheTask().execute()
    }

    override fun onResume() {
        super.onResume()

        // A missing key reads as true. Setting isChecked fires the listener added in onCreateView,
        // which then writes true to the preferences.
        val isAutoDownloadEnabled : Boolean = PrefsUtil
                .getBooleanOrDefault(context, PrefKeys.autoDownloadKey, true)
        autoDownloadSwitch?.isChecked = isAutoDownloadEnabled
        val isNotificationSoundEnabled : Boolean = PrefsUtil
                .getBooleanOrDefault(context, PrefKeys.notificationSoundKey, true)
        notificationSoundSwitch?.isChecked = isNotificationSoundEnabled

        // The view must be focusable in touch mode and hold focus to receive the back key through
        // its key listener.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        // back key goes to the home tab while the others container is shown
        view?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The cast requires a HomeActivity host. Returning true consumes the back
                    // press. Returning false lets the activity handle it as usual.
                    val homeActivity = activity as HomeActivity
                    if(homeActivity.othersContainer.isShown) {
                        navigator!!.onSelected(R.id.ivHome)
                        return true
                    } else {
                        return false
                    }
                }
                // Keys other than back are not consumed.
                return false
            }
        })
    }

    /**
     * Stateless singletons, so one instance is shared by every dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

    private object DismissCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(di: DialogInterface) {
            di.dismiss()
        }
    }

    /**
     * The TypeToken subclass keeps the generic List element type that Gson needs, which a plain
     * List class reference would lose.
     */
    class LanguageListType: TypeToken<List<LanguageNameEntity>>()
    /**
     * The checksum identifies the request. Only code41, the language list, is handled, and any
     * other value does nothing.
     */
    override fun onResponse(json: JSONObject, checksum: Int) {
        val gson = GsonBuilder().create()
        when (checksum) {
            ApiKeys.code41 -> {
                // Stops sampling on the shared DeviceBandwidthSampler once the language response
                // has arrived.
                com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().stopSampling()
                val languageListType: Type = LanguageListType().type
                // Throws JSONException if the response has no array under the data key.
                val languageList: MutableList<LanguageNameEntity> = gson.fromJson(
                        json.getJSONArray(AppConstants.ExtraKeys.dataExtra)
                                .toString(), languageListType)
                val activity: Activity? = activity
                // Saves only a non-empty list while the fragment is attached. An empty list or a
                // detached fragment keeps the earlier stored value.
                if(languageList != null && languageList.size > 0 &&
                        activity != null && isAdded) {
                    PrefsUtil.putString(activity, PrefKeys.selectedLanguagesKey, "")
                    // Writes the list back out with a new Gson, so the stored string is the parsed
                    // entities as Gson serializes them.
                    val cachedList: String = Gson().toJson(languageList)
                    PrefsUtil.putString(activity, PrefKeys.selectedLanguagesKey, cachedList)
                }
            }
        }
    }

    /**
     * A failed request is ignored, and the stored languages stay as they were.
     */
    override fun onFailure2(error: com.android.volley.VolleyError) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
