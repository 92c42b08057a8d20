/*
 * Maps the three outcomes of a game request dialog to the helper's result callback. Cancel and
 * error fail at once with "CANCELLED" or "ERROR". Success is wrapped in a GameRequestSentRunnable
 * and passed to activity.e.queueEvent, and that runnable records the recipients and reports
 * success.
 */
package app.facebook.social;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.helpers.BaseHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameRequestCallback implements FacebookCallback
{
	public final FacebookHelper helper;

	public final FacebookHelper.ResultCallback callback;

	public GameRequestCallback(FacebookHelper helper, FacebookHelper.ResultCallback callback)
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
		BaseHelper instance = FacebookHelper.getInstance();
		GameRequestSentRunnable runnable = new GameRequestSentRunnable(this, (GameRequestDialog.Result) result);
		Cocos2dxActivity activity = instance.activity;
		// With no activity, nothing is queued, so the callback gets neither success nor failure
		// for this request.
		if (activity != null)
		{
			// Hand the result over to the GL thread
			activity.e.queueEvent(runnable);
		}
	}
}
