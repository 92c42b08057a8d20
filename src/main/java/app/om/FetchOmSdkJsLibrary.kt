package app.om

import app.network.NetworkRequests
import com.draratix.android.sdk.network.NetworkResponse
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Downloads the OM SDK JS library and stores it on the OM controller.
 */
class FetchOmSdkJsLibrary(private val omController: OmController, private val url: String) {

    suspend fun fetch() {
        val response = NetworkRequests.getRequest(omController.networkController, url)
        // On any failure omJsLibrary keeps its previous value, which stays null if no fetch has
        // succeeded.
        if (response is NetworkResponse.Success && response.isResponseCodeSuccessful()) {
            omController.omJsLibrary = response.value as String
        } else {
            DraraTixLog.e("Error with network call to fetch OM SDK js library. $url")
        }
    }

}
