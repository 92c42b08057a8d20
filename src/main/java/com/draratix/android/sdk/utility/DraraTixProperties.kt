package com.draratix.android.sdk.utility

/**
 * SDK settings. The ad server's base URL (scheme://host[:port]) is read from the system property
 * "draratix.baseUrl" and can be set at run time.
 */
object DraraTixProperties {
    @JvmStatic
    var baseUrl: String = System.getProperty("draratix.baseUrl", "http://localhost")
}
