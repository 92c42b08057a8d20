/*
 * Handles the result of an invite request. Cancel and error fail straight away, and success queues
 * a GameRequestIdsRunnable that reads this object's ids, mode, helper and callback.
 */
package app.facebook.social;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.facebook.FacebookHelper.ResultCallback;
import com.lorritix.helpers.BaseHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class InviteCallback implements FacebookCallback
{
	public final FacebookHelper helper;
	public final ResultCallback callback;
    public final String[] ids;
	/**
	 * GameRequestIdsRunnable reads this to decide whether the ids are forwarded to the native
	 * side.
	 */
	public final int mode;


    public InviteCallback(FacebookHelper helper, int mode, String[] ids, ResultCallback callback)
	{
		this.helper = helper;
		this.callback = callback;
		this.mode = mode;
        this.ids = ids;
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
		// The result object itself is ignored; the ids given at construction are what get
		// recorded. With no activity, nothing is queued and the callback is never answered.
		BaseHelper instance = FacebookHelper.getInstance();
		GameRequestIdsRunnable runnable = new GameRequestIdsRunnable(this);
		Cocos2dxActivity activity = instance.activity;
		if (activity != null)
		{
			activity.e.queueEvent(runnable);
		}
    }
}
