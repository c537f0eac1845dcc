/*
 * A single shared hostname verifier that returns whatever the platform's default HTTPS verifier
 * decides.
 */
package com.sydeza.paperboy.api

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

object PlatformHostnameVerifier : HostnameVerifier {

    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        // A missing hostname or session is rejected here, so nulls never reach the default
        // verifier.
        if (hostname == null || session == null) {
            return false
        }
        // Hostname checks go to the platform's default verifier
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
