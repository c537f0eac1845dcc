/*
 * Displays a fixed privacy policy as styled text and sends the Back key to the home screen.
 * onCreateView inflates the layout, hides the header logo and fills the text view with an HTML
 * string parsed by Html.fromHtml. onAttach keeps the host only when it is a HomeActivity, which
 * then supplies both the AppUtils helper and the SelectionCallback used on Back. onResume makes
 * the root view focusable and attaches a key listener. When Back is pressed while the activity's
 * othersContainer is visible, that listener selects the home item and consumes the event.
 */
package com.sydeza.paperboy.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sydeza.paperboy.R
import com.sydeza.paperboy.activities.HomeActivity
import com.sydeza.paperboy.callbacks.SelectionCallback
import com.sydeza.paperboy.utils.AppUtils
import java.util.HashMap

class PrivacyPolicyFragment : Fragment() {

    private var rootView: View? = null
    private var appHelper: AppUtils? = null
    private var logoView: ImageView? = null
    private var policyText: TextView? = null
    /**
     * Set only in onAttach and only when the host is a HomeActivity.
     */
    private var hostContext: Context? = null
    /**
     * The same host object seen through its SelectionCallback role; it stays null for any other
     * host, and the Back handler reads it with !!.
     */
    private var navigationListener: SelectionCallback? = null
    private var viewCache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onAttach runs first, so appHelper is set when the host is a HomeActivity; for any other
        // host it is null and no screen is tracked.
        appHelper?.trackScreen(R.string.privacy_policy_screen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // The returned rootView is the fragment's view, which onResume later reads through view.
        rootView = inflater.inflate(R.layout.activity_webview, container, false)

        setupMenu(rootView)

        initViews()

        policyText = rootView!!.findViewById<View>(R.id.webview) as TextView
        logoView = rootView!!.findViewById<View>(R.id.ivLogoHeader) as ImageView


        // The header logo from the shared layout is hidden on this screen.
        logoView!!.visibility = View.GONE

        // Html.fromHtml turns the markup into styled text, and tags it does not handle are skipped
        // rather than shown. Newlines and tabs in the string count as plain whitespace, so
        // paragraph breaks come from the p tags.
        policyText!!.text = Html.fromHtml("<body bgcolor=\"#F2F2F2\">\n" +
            "\n" +
            "<font face=\"AvenirNext-Medium\" size=\"3\">\n" +
            "<font face=\"AvenirNext-Regular\" size=\"3\">\n" +
            "<p>DAILYDROP understands your concern as to how your personal information is used and shared. Thereby, protection of the information is our top priority. This Privacy Policy explains DAILYDROP’s handling of information, that we collect when you are on our website,  www.dailydrop.example / DAILYDROP’s mobile application and when you use our products and services. By using our Site and Service, you are accepting the practices described in our Policy. This Policy does not apply to the practices of any person or entity other than DAILYDROP, including operators of websites you may visit before or after visiting the Site and the owners or publishers of the Publications you subscribe/purchase, download or otherwise access through the service. Each of these may have their own policies to which you may subject.</p>\n" +
            "\n" +
            "\n" +
            "<p>1.\tINFORMATION COLLECTED BY US:</p>\n" +
            "\n" +
            "<p>    \t DAILYDROP collects information from users, which may include personally identifiable information, at different points on the Site and mobile application and through the Service. The information received by us is the information provided by you upon entering the site /mobile application or through any other way.  This information collected serves only limited purposes, as listed below.</p>\n" +
            "\n" +
            "<p>    •\tREGISTRATION DETAILS\n" +
            "<p>     \tWhen you register yourself on the website/mobile application, we seek your basic information such as name, address and email addresses. In case you wish to register with your social media account, we shall also require the permission to collect your location details in order to provide more accurate service.\n" +
            "\n" +
            "<p>    •\tPURCHASE ORDER DETAILS\n" +
            "<p>     \tWhen you place an order for a publication subscription or purchase, we collect your address or billing address and in order to make payments we collect your credit/debit card details, internet banking details etc.\n" +
            "\n" +
            "<p>    •\tOTHER INFORMATIONS\n" +
            "<p>     \tWe may collect additional information when required at other times such as when you provide us with a feedback or make  changes to the details provided by you or when you communicate with any of our  representatives.\n" +
            "\n" +
            "<p>2.\tINFORMATION SHARED BY US:</p>\n" +
            "<p>    \tWe may share the information about the use of our site or mobile application www.dailydrop.example /Dailydrop, with advertisers, sponsors content providers, and other third parties. However we shall only disclose anonymous information about our users and will not disclose any personal information to any third party without your express consent.</p>\n" +
            "\n" +
            "<p>    \tSince we are collaborated with publishers and partners, agents and  third party vendors/advertisers , these companies may use information (not including your name, address and email address or telephone number) about your visits to our site/mobile application, in order to provide advertisements about services and products which may interest you.</p>\n" +
            "\n" +
            "<p>3.\tEMAILS:</p>\n" +
            "<p>    \tWe receive and reply to emails from our users on a regular basis. For the purpose of keeping records, we retain copies of all the incoming and outgoing emails. Information in the emails, we receive or send, will not be disclosed to any third party, without youR consent, unless the same is required to be disclosed by Law.</p>\n" +
            "\n" +
            "<p>4.\tCLOSURE OF ACCOUNT</p>\n" +
            "<p>    \tIf at any time you would like to close your account, send email to contact@dailydrop.example. Please be aware that any unfulfilled subscriptions may be canceled without refund and you will have to re-register in order to use the Service. It is your responsibility to request a refund from DAILYDROP or any other third party vendor.</p>\n" +
            "\n" +
            "<p>5.\tEXTERNAL LINKS</p>\n" +
            "<p>    \tDAILYDROP’s website/ mobile application contains a large number of links to external sites. Please be aware that these external sites are developed by the people over whom DAILYDROP has no control whatsoever, and we are not responsible for their privacy practices. This privacy policy applies only for the DAILYDROP website and mobile application.</p>\n" +
            "\n" +
            "<p>6.\tCHANGES TO THE PRIVACY POLICY </p>\n" +
            "<p>    \tWe may change this privacy policy from time to time at our discretion and without notice. Whenever we do so, an updated version of this privacy policy will be made available on this site and mobile application, in order to keep you aware and informed on the information we collect, how we use it and under what circumstances we disclose it.</p>\n" +
            "\n" +
            "<p>FURTHER INFORMATION</p>\n" +
            "<p>    \tFor any further information, please feel free to contact us on our email address: hello@dailydrop.example.\n" +
            "</p>\n" +
            "\n" +
            "<p>THIS PRIVACY POLICY IS THE FINAL VERSION AND REPLACES ALL THE PREVIOUS VERSIONS IF ANY.</p>\n" +
            " </font>\n" +
            " </font>\n" +
            "</body>")

        return rootView
    }

    /**
     * Only enables the options menu for this fragment; the view argument is not read.
     */
    private fun setupMenu(view: View?) {
        setHasOptionsMenu(true)
    }

    /**
     * Has an empty body; the views are looked up directly in onCreateView.
     */
    private fun initViews() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {

            // Any other host leaves hostContext, appHelper and navigationListener null without
            // throwing.
            if (context is HomeActivity) {

                hostContext = context

                // hostContext was assigned on the previous line, so the !! here cannot fail.
                appHelper = AppUtils(hostContext!!)

                navigationListener = context
            }

        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement ")
        }

    }

    override fun onResume() {
        super.onResume()

        // view is non-null here because onResume only runs after onCreateView has returned
        // rootView.
        val navigationView = view!!

        // A view receives key events through setOnKeyListener only while it holds focus, so it is
        // made focusable in touch mode before requesting focus.
        navigationView.isFocusableInTouchMode = true
        navigationView.requestFocus()
        navigationView.setOnKeyListener(View.OnKeyListener { view, keyCode, event ->

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The activity is cast to HomeActivity; any other host makes this throw
                // ClassCastException when Back is pressed.
                val homeContainer = (activity as HomeActivity).othersContainer

                // isShown is true only while othersContainer and all its ancestors are visible and
                // attached. In that case Back selects the home item, and returning true keeps the
                // activity from handling Back itself.
                if (homeContainer.isShown) {
                    navigationListener!!.onSelected(R.id.ivHome)
                    return@OnKeyListener true
                }
            }
            // Every other key, and Back while the container is hidden, returns false so normal
            // handling goes on.
            false
        })
    }

    /**
     * Empties viewCache when it exists; onDestroyView calls it so cached views do not outlive the
     * fragment's view.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        // The superclass call runs first, and the cache is cleared after it.
        super.onDestroyView()
        clearViewCache()
    }

}
