package app.controller

import android.content.Context
import app.omsession.AdPresenter
import app.placement.PlacementImpl
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.network.NetworkController
import sdk.coreload.InitializationDelegator

/**
 * The SDK's top controller as the core-JS initialization and update steps see it: the delegate
 * that InitializationController configures, and the controller UpdateController replaces with a
 * new one running another core. CoreController is it.
 */
interface SdkController : InitializationDelegator, PlacementImpl.PlacementCallbacks {
    val applicationModule: Module

    /** Loads [js], or the stored core when null, and initializes it. */
    suspend fun initialize(js: String?): Result

    /** Closes the JS engine. */
    fun closeBridge()

    /** The services of one controller. */
    interface Module {
        val context: Context

        val distributorId: String

        val userId: String
        val threadAssert: ThreadAssert
        val networkController: NetworkController

        /** The event controller (ads.tracking.DefaultEventController). */
        val eventController: Any
        var adPresenter: AdPresenter?
        val placementController: app.placement2.PlacementController
    }

    /** The result of an initialization. */
    sealed class Result {
        /** Another controller, after an update or rollback, that the caller continues with. */
        class ControllerReference(val controller: SdkController) : Result()
        object Success : Result()
        object Failure : Result()
    }

    companion object {
        /** Makes a new controller from (context, distributor id, user id, consent); set by the SDK's entry. */
        @JvmStatic
        var factory: ((Context, String, String, ConsentStatus) -> SdkController)? = null
    }
}

/** The top controller under the name the initialization step uses. */
typealias DraraTixController = SdkController

/** A new top controller for the same distributor and user. */
fun SdkController(context: Context, storeGlobalID: String, userID: String, consentStatus: ConsentStatus): SdkController =
    checkNotNull(SdkController.factory) { "No SDK controller factory" }(context, storeGlobalID, userID, consentStatus)
