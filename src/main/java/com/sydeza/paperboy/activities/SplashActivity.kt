/*
 * Runs the launch screen: when no coordinates are stored it obtains a device location through
 * Google Play services, turns it into an address with a network lookup, and then opens either the
 * home screen or language selection. Coordinates, a fetched flag and the address live in shared
 * preferences, so a launch that finds stored coordinates skips the location work and navigates
 * after half a second. Control runs connect, then onConnected, then the permission check, then a
 * location request plus a settings check, and the system permission and settings dialogs answer
 * through onRequestPermissionsResult and onActivityResult. These paths converge on navigateNext,
 * which a static flag lets act only once, and a ten-second timeout forces it when no fix arrives.
 * The lookup reply reaches onResponse, which saves the address, sends OneSignal tags and logs an
 * analytics event.
 */
package com.sydeza.paperboy.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.GsonBuilder
import com.onesignal.OneSignal
import com.sydeza.paperboy.AppController
import com.sydeza.paperboy.R
import com.sydeza.paperboy.api.ApiClient
import com.sydeza.paperboy.api.ApiKeys
import com.sydeza.paperboy.callbacks.JsonFailureCallback
import com.sydeza.paperboy.customui.TextViewRobotoMedium
import com.sydeza.paperboy.model.GeoLocationDecoderEntity
import com.sydeza.paperboy.utils.AppConstants
import com.sydeza.paperboy.utils.AppUtils
import com.sydeza.paperboy.utils.PrefKeys
import com.sydeza.paperboy.utils.PrefsUtil
import com.sydeza.paperboy.utils.UiHelper
import com.sydeza.paperboy.utils.UrlBuilder
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * One instance receives every asynchronous result of this screen: Play services connection events,
 * fused location fixes, and the success and failure of the address request.
 */
class SplashActivity : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener,JsonFailureCallback {

    private var locationTextView: TextViewRobotoMedium? = null

    private var progressView: CircularProgressView? = null

    private var lastLocation: Location? = null

    private lateinit var appUtils: AppUtils

    private var googleApiClient: GoogleApiClient? = null

    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Set by scheduleTimeout; navigateNext reads it to decide whether the "unable to fetch
     * location" toast may be shown, then clears it.
     */
    private var locationTimedOut=false

    private lateinit var appController: AppController
    /**
     * Receives this activity as its callback, so replies land in onResponse and failures in
     * onFailure2.
     */
    private var requestManager: ApiClient? = null

    /**
     * appUtils and requestManager must exist before initViews and setupLocationClient run, because
     * both use them, directly or through later callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        appController=AppController.instance!!
        appUtils = AppUtils(this)
        requestManager = ApiClient()
        initViews()


        setupLocationClient()

        val t = (application as AppController).getTracker()

        appUtils.trackLoginEvent(t)

    }

    private fun initViews() {
        // shouldNavigate lives in the companion object and outlives an instance, so each new
        // splash screen re-arms it before any navigation can happen.
        shouldNavigate=true
        appUtils.resetSession(this)

        // Records whether the device has a navigation bar, so that later screens can read it from
        // preferences.
        PrefsUtil.putBoolean(applicationContext, PrefKeys.navigationBarKey,appUtils.hasNavigationBar(windowManager))

        setTranslucentStatus(true)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        locationTextView = findViewById<View>(R.id.tvLocation) as TextViewRobotoMedium
        progressView = findViewById<View>(R.id.progressLoader) as CircularProgressView
    }

    /**
     * The stored pair is compared as text, so only an exact 0.0 for both values counts as "nothing
     * stored" and starts the Play services connection.
     */
    @Synchronized private fun setupLocationClient() {
            //GMS client for location fetching
        val latitude =PrefsUtil.getDouble(applicationContext, PrefKeys.latitudeKey)
        val longitude =PrefsUtil.getDouble(applicationContext, PrefKeys.longitudeKey)

        //if location is already fetched then navigate
        if(latitude.toString()=="0.0"&&longitude.toString()=="0.0") {

            // connect() is asynchronous; success continues in onConnected and failure in
            // onConnectionFailed.
            googleApiClient = GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build()
            googleApiClient?.connect()
        }else{
            // A stored fix exists, so navigateNext runs after 500 ms on the Timer's own background
            // thread, and cancel() ends that thread after its single run.
            val handle= Timer()

            handle.schedule(object : TimerTask(){
                override fun run() {
                    navigateNext()
                    handle.cancel()
                }
            },500)
        }
    }

    /**change status bar translucency*/
    protected fun setTranslucentStatus(isTranslucent: Boolean) {
        if (isTranslucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**LocationListener overriden methods*/
    override fun onLocationChanged(location: Location) {
        // Each fix is written to preferences before anything else, so navigateNext and
        // onActivityResult see it even if the address request fails.
        try {
            lastLocation = location

            val lat = location.latitude
            val longi = location.longitude

            //store location in shared Preferences
            PrefsUtil.putDouble(applicationContext, PrefKeys.latitudeKey, lat)
            PrefsUtil.putDouble(applicationContext, PrefKeys.longitudeKey, longi)

            // Both values must be non-zero: lat 12.97 with lng 77.59 sends the lookup and sets the
            // fetched flag, while lat 0.0 with lng 30.0 is stored but neither looked up nor marked
            // fetched.
            if (lat.toString() != "0.0" && longi.toString() != "0.0") {

                //request geolocation api and fetch the city/state from the lat/lng
                requestManager?.fetchPapersByUrl(this, UrlBuilder(this).buildLatLngUrl(lat.toString(), longi.toString()), this)
                //store location fetched key
                PrefsUtil.putBoolean(applicationContext, PrefKeys.locationFetchedKey, true)
            }

            if (googleApiClient != null) {
                //stop further callbacks once location is fetched
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
                googleApiClient?.disconnect()
            }

            navigateNext()

        } catch (e: IllegalStateException) {
            // IllegalStateException is logged and rethrown, while every other exception is only
            // logged and navigation is skipped for that fix.
            e.printStackTrace()
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /***GoogleClient connection callback***/
    override fun onConnected(bundle: Bundle?) {
        //if connected successfully then check for location permission
        checkLocationPermission()
    }

    /**
     * Navigation happens only when the network is down; with a network available nothing here
     * moves the screen on.
     */
    override fun onConnectionSuspended(i: Int) {
        //if network disconnected while connecting googleApi then navigate to the next screen
        if (!appUtils.isNetworkConnected()) {
            navigateNext()
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        //if network disconnected while connecting googleApi then navigate to the next screen
        if (!appUtils.isNetworkConnected()) {
            navigateNext()
        }
    }

    /**sets location updates to client and enables location in device if disabled*/
    private fun requestLocationUpdates() {
        // Needs a connected client and a granted fine-location permission, otherwise it returns
        // silently without requesting anything.
        if (googleApiClient != null) {
            if (googleApiClient!!.isConnected && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

                lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)

                val mLocationRequest = LocationRequest()
                // Asks for a fix every 3 s with high accuracy, accepting them as often as every 1
                // s.
                mLocationRequest.interval = 3000
                mLocationRequest.fastestInterval = 1000
                mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

                val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)

                builder.setAlwaysShow(true)
                // Updates are requested before the settings check, so onLocationChanged can fire
                // even while the settings dialog is still on screen.
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this)
                val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                result.setResultCallback { result ->
                    val status = result.status
                    when (status.statusCode) {
                        // On SUCCESS it reads only the cached last fix; the live fix still comes
                        // through onLocationChanged.
                        LocationSettingsStatusCodes.SUCCESS -> if (ContextCompat.checkSelfPermission(this@SplashActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
                        }
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                locationTextView!!.visibility = View.VISIBLE
                                // The progress UI appears only on this dialog path, and the user's
                                // answer comes back to onActivityResult tagged with
                                // resolutionRequestCode.
                                UiHelper.getInstance().showProgress(progressView)
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(this@SplashActivity, resolutionRequestCode)
                            } catch (e: IntentSender.SendIntentException) {
                                // Ignore the error.
                            }
                    }
                }
            }
        }
    }

    /**
     * Handles only the location-settings dialog; results with other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == resolutionRequestCode) {
            when (resultCode) {
                Activity.RESULT_OK -> {

                    val latitude =PrefsUtil.getDouble(applicationContext, PrefKeys.latitudeKey)
                    val longitude =PrefsUtil.getDouble(applicationContext, PrefKeys.longitudeKey)

                    //if location is already fetched then just navigate
                    if(latitude!=0.0&&longitude!=0.0) {
                        // A fix may have arrived through the already-requested updates while the
                        // dialog was open, in which case it is saved and the screen moves on at
                        // once.
                        navigateNext()
                        return
                    }

                    // User agreed to make required location settings changes.
                    scheduleTimeout()
                    // The timeout is armed before updates are requested, so navigation happens
                    // within ten seconds even if no fix comes.
                    requestLocationUpdates()
                }
                Activity.RESULT_CANCELED -> {

                    // The user declined to change settings, so the screen moves on without a
                    // location.
                    navigateNext()
                }

                else -> {
                }
            }
        }
    }

    /**checks whether location permission given or not*/
    private fun checkLocationPermission() {
        // The list holds at most one permission; when it is already granted, updates start
        // directly.
        val hasLocationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)


        val permissions = ArrayList<String>()
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
            Log.e("CheckPermission :  ", "Permission Not granted")

            permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION)

            if (!permissions.isEmpty()) {
                // The user's answer arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this@SplashActivity, permissions.toTypedArray(), permissionRequestCode)
            }
        } else {
            Log.e("CheckPermission :  ", "Permission allowed")

            // Now we can start location updates
            requestLocationUpdates()

        }
    }


    /**
     * Reads the current permission state rather than grantResults, so any grant of fine location
     * counts no matter which request code is passed.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // if granted then again we need to enable gps and fetch location
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Progress and the ten-second timeout start here only when GPS is on; otherwise
                // requestLocationUpdates' settings check is expected to open the dialog.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationTextView?.visibility = View.VISIBLE
                    UiHelper.getInstance().showProgress(progressView)
                    scheduleTimeout()
                }
                requestLocationUpdates()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            navigateNext()
        }
    }

    /**
     * Every caller may reach this more than once (fix, timeout, dialog result, timer);
     * shouldNavigate makes only the first call leave the screen.
     */
    private fun navigateNext() {
        // View changes are posted to the UI thread because callers include the Timer's background
        // thread.
        runOnUiThread {
            UiHelper.getInstance().hideProgress(progressView)
            locationTextView?.visibility=View.GONE
        }

        // navigate only once and finish this activity
        if (shouldNavigate) {
            if(locationTimedOut){
                // The toast shows only when a timeout was armed and the stored pair is still both
                // zero.
                showLocationError()
            }

            // If an earlier address request failed, onFailure2 cleared the flag, so a stored
            // non-zero pair is sent for lookup again here.
            val locationFetched=PrefsUtil.getBooleanOrDefault(applicationContext, PrefKeys.locationFetchedKey,false)
            if (!locationFetched) {
                val latitude = PrefsUtil.getDouble(applicationContext, PrefKeys.latitudeKey)
                val longitude = PrefsUtil.getDouble(applicationContext, PrefKeys.longitudeKey)

                //if latitude/longitude found then fetch the address from network
                if (latitude.toString() != "0.0" && longitude.toString() != "0.0") {
                    //request geolocation api and fetch the city/state from the lat/lng
                    requestManager?.fetchPapersByUrl(this@SplashActivity, UrlBuilder(this@SplashActivity).buildLatLngUrl(latitude.toString(), longitude.toString()), this@SplashActivity)
                }
            }

            // The next screen needs no more fixes, whether or not one has arrived.
            if (googleApiClient?.isConnected == true) {
                // The next screen needs no more fixes, whether or not one has arrived.
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
                googleApiClient?.disconnect()
            }

            //if location already fetched (address saved) then move to home screen

            if (PrefsUtil.getString2(this@SplashActivity, PrefKeys.addressKey) != null && !PrefsUtil.getString2(this@SplashActivity, PrefKeys.addressKey).equals("")) {
                // A non-empty saved address, written by onResponse, sends the user home; anything
                // else leads to language selection.
                startActivity(Intent(this, HomeActivity::class.java))
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                finish()
            } else {  //if location not fetched then move to language selection
                intent = Intent(this@SplashActivity, LanguageSelectionActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                finish()
            }

            // Clearing these after finish() keeps later callbacks, such as a pending timeout, from
            // navigating a second time.
            shouldNavigate = false

            locationTimedOut=false
            PrefsUtil.putBoolean(this@SplashActivity, PrefKeys.navigatedKey, false)
            PrefsUtil.putBoolean(this@SplashActivity, PrefKeys.locationPromptKey, false)

        }
    }

    /**
     * Checks the stored pair, not lastLocation, so a fix that was saved but not yet looked up
     * prevents the error.
     */
    fun showLocationError() {
        val latitude = PrefsUtil.getDouble(applicationContext, PrefKeys.latitudeKey)
        val longitude = PrefsUtil.getDouble(applicationContext, PrefKeys.longitudeKey)

        //if latitude/longitude not found then show an error
        if (latitude == 0.0 && longitude == 0.0) {
            Toast.makeText(this, "Unable to fetch current location. Please try search by leadingStateRank/paper/magazine name", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Ten seconds after this call navigateNext runs on the caller's looper; callers are activity
     * result callbacks on the main thread.
     */
    private fun scheduleTimeout() {

        locationTimedOut=true

        val handler = Handler()
        val runnable = Runnable { navigateNext() }
        handler.postAtTime(runnable, SystemClock.uptimeMillis() + 10000L)
        handler.postDelayed(runnable, 10000)
    }

    companion object {

        /**
         * Distinct codes keep the settings-dialog result apart from the permission result.
         */
        private var resolutionRequestCode = 1

        private var permissionRequestCode = 2

        private val retryCount = 3

        private val className = SplashActivity::class.java.name

        /**
         * Static, so it is shared by every instance of this activity.
         */
        private var shouldNavigate = true
    }

    /**
     * Only replies tagged ApiKeys.code32 are parsed; others only stop the bandwidth sampler.
     */
    override fun onResponse(jsonObject: JSONObject, requestType: Int) {
        val gson = GsonBuilder().create()
        com.facebook.network.connectionclass.DeviceBandwidthSampler.getInstance().stopSampling()
        if (requestType == ApiKeys.code32) {
            try {
                val resultsArray = jsonObject.getJSONArray(AppConstants.ExtraKeys.resultsExtra)
                // An empty results array saves nothing, leaving the address unset so navigateNext
                // picks language selection.
                if (resultsArray != null && resultsArray.length() > 0) {
                    try {

                        var address:Address
                        val addressArray = gson.fromJson(resultsArray.toString(), Array<GeoLocationDecoderEntity.GeoResult>::class.java)

                        val addressList = addressArray.toList()
                        // Only the first result is used; its components supply the city and state.
                        val addrArray = addressList[0].addressComponents
                        val fullAddress = addressList[0].formattedAddress


                         // A component qualifies only when its first listed type matches, e.g.
                         // types ["locality","political"] becomes the city.
                         val city = addrArray!!.firstOrNull( { x -> x.types?.get(0) =="locality"})

                        val state = addrArray.firstOrNull( { x -> x.types?.get(0) =="administrative_area_level_1"})

                        // Address serves as a container for the full line, city and state passed
                        // to saveAddressJson and logLocation.
                        address = Address(Locale.US)
                        address.setAddressLine(0,fullAddress.toString())
                        address.locality=city?.longName.toString()
                        address.adminArea=state?.longName.toString()

                        saveAddressJson(address)
                        // Saving addressKey is what navigateNext checks to choose the home screen.
                        PrefsUtil.putString(applicationContext, PrefKeys.addressKey, fullAddress.toString())

                        //log location for firebase
                        logLocation(address)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        UiHelper.getInstance().hideProgress(progressView)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                // Progress is hidden on every path, including parse failures.
                UiHelper.getInstance().hideProgress(progressView)
            }
        }
    }

    /**
     * The state is also written to preferences here; a failure here is only logged and does not
     * undo the address saved before.
     */
    private fun logLocation(address: Address) {
        try {
            val bundle = Bundle()

            if (address.adminArea != null) {
                bundle.putString("location", address.adminArea)
                PrefsUtil.putString(applicationContext, PrefKeys.stateKey, address.adminArea)
            }
            if (address.locality != null) {
                bundle.putString("content", address.locality)
            }
            bundle.putString("value", address.getAddressLine(0))

            // Logs the address under a custom event and also uses the address line as the current
            // screen name.
            firebaseAnalytics!!.logEvent("USER_LOCATION", bundle)
            firebaseAnalytics!!.setCurrentScreen(this, address.getAddressLine(0), null)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Keys come from string resources, so the tag names sent to OneSignal can be changed there
     * without touching this code.
     */
    @Throws(JSONException::class)
    private fun saveAddressJson(address: Address) {
        val obj = JSONObject()
        obj.put(getString(R.string.location_fulladdress), address.getAddressLine(0))
        obj.put(getString(R.string.location_cityname), address.locality)
        obj.put(getString(R.string.location_statename), address.adminArea)
        OneSignal.sendTags(obj)
    }

    /**
     * Clearing the fetched flag lets navigateNext retry the lookup from the stored coordinates.
     */
    override fun onFailure2(volleyError: com.android.volley.VolleyError) {
        PrefsUtil.putBoolean(applicationContext, PrefKeys.locationFetchedKey,false)
        UiHelper.getInstance().hideProgress(progressView)
    }

}
