/*
 * Wraps the platform's default X509 trust manager, looked up once per instance, and forwards
 * client and server certificate checks to it, so a rejected chain throws from platform code.
 */
package com.sydeza.paperboy.api

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class PlatformTrustManager internal constructor() : X509TrustManager {
    // Certificate checks go to the platform's default trust manager
    private val platformTrustManager: X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).let { factory ->
            factory.init(null as KeyStore?)
            // Initialising with a null KeyStore loads the system's default trust store; first()
            // throws NoSuchElementException if the factory yields no X509TrustManager.
            factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()

    override fun checkClientTrusted(certs: Array<X509Certificate>, authType: String) {
        platformTrustManager.checkClientTrusted(certs, authType)
    }

    override fun checkServerTrusted(certs: Array<X509Certificate>, authType: String) {
        platformTrustManager.checkServerTrusted(certs, authType)
    }
}
