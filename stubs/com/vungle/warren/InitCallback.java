// Stand-in for the Vungle SDK (published only as an AAR, which this build cannot use): a
// listener interface.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback
{
    void onSuccess();

    void onError(VungleException exception);
}
