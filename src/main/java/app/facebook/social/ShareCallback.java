/*
 * Maps a share dialog's outcome to the helper's result callback: cancel becomes "CANCELLED", error
 * becomes "ERROR", and success calls dispatchSuccess. All three are called directly rather than
 * queued.
 */
package app.facebook.social;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.facebook.FacebookHelper.ResultCallback;

public class ShareCallback implements FacebookCallback
{
	public final FacebookHelper helper;

	public final ResultCallback callback;

	public ShareCallback(FacebookHelper helper, ResultCallback callback)
	{
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void onCancel()
	{
		helper.dispatchFailure(callback, "CANCELLED");
	}

	@Override
	public void onError(FacebookException exception)
	{
		helper.dispatchFailure(callback, "ERROR");
	}

	@Override
	public void onSuccess(Object result)
	{
		// The share result is not inspected, so any success counts.
		helper.dispatchSuccess(callback);
	}
}
