/*
 * Copies the recipients of a sent game request into a String array for
 * nativeAddGameRequestSentFbIds, then reports success on the GameRequestCallback's own result
 * callback.
 */
package app.facebook.social;

import com.lorritix.facebook.FacebookNativeInterface;

import java.util.List;

public class GameRequestSentRunnable implements Runnable
{
	public final GameRequestCallback callback;

	public final com.facebook.share.widget.GameRequestDialog.Result result;


	public GameRequestSentRunnable(GameRequestCallback callback, com.facebook.share.widget.GameRequestDialog.Result result)
	{
		this.callback = callback;

		this.result = result;
	}

	@Override
	public void run()
	{
		List<String> recipientIds = result.getRequestRecipients();
		// The array is sized from the list, so toArray fills it in place; for example, two
		// recipients give a two-element array.
		FacebookNativeInterface.nativeAddGameRequestSentFbIds(recipientIds.toArray(new String[recipientIds.size()]));

		callback.helper.dispatchSuccess(callback.callback);
	}
}
