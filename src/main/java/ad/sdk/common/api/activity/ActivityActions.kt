package ad.sdk.common.api.activity

import com.draratix.android.sdk.activity.DraraTixBaseViewController

/** Actions run on an ad screen's controller when its pending tasks come due. */
object ActivityActions {
    /** The close delay has passed: the screen may now be closed. */
    @JvmStatic
    fun dispatch(controller: DraraTixBaseViewController) = controller.showCloseButton()
}
