// Stand-in for the Vungle SDK (published only as an AAR, which this build cannot use): a
// listener interface.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback
{
    void onAdStart(String placementId);

    void onAdViewed(String placementId);

    void onAdRewarded(String placementId);

    void onAdEnd(String placementId);

    void onError(String placementId, VungleException exception);
}
