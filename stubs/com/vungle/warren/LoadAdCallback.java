// Stand-in for the Vungle SDK (published only as an AAR, which this build cannot use): a
// listener interface.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback
{
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
