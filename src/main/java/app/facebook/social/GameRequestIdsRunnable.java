/*
 * Runs after an invite succeeds. It forwards the ids stored on the InviteCallback to
 * nativeAddGameRequestSentFbIds unless the mode excludes it, then reports success on that
 * callback's helper.
 */
package app.facebook.social;

import com.lorritix.facebook.FacebookNativeInterface;

public class GameRequestIdsRunnable implements Runnable
{
	public final InviteCallback parent;


    public GameRequestIdsRunnable(InviteCallback parent)
	{
		this.parent = parent;
	}

	@Override
    public void run()
    {
        // Sent ids are not recorded for modes 1, 3 and 4
        if (parent.mode != 1 && parent.mode != 3 && parent.mode != 4)
        {
            FacebookNativeInterface.nativeAddGameRequestSentFbIds(parent.ids);
        }

        parent.helper.dispatchSuccess(parent.callback);
    }
}
