/*
 * Handles the Graph API response for a user lookup. An error fails the result callback at once
 * with "ERROR". A successful response is parsed into UserData, and a runnable passed to
 * activity.e.queueEvent hands that data to nativeSetRetrievedUser and then reports success.
 */
package app.facebook.social;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.facebook.FacebookHelper.ResultCallback;
import com.lorritix.facebook.FacebookNativeInterface;
import com.lorritix.helpers.BaseHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class RetrieveUserCallback implements GraphRequest.Callback
{
	public final FacebookHelper helper;

	public final ResultCallback callback;

	public RetrieveUserCallback(FacebookHelper helper, ResultCallback callback)
	{
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void onCompleted(GraphResponse response)
	{
		if (response.getError() != null)
		{
			helper.dispatchFailure(callback, "ERROR");
		}
		else
		{
			final JSONObject json = response.getJSONObject();
			// Parsing happens here on the callback's thread, so the queued runnable only carries
			// the finished UserData.
			final FacebookNativeInterface.UserData userData = FacebookHelper.parseUserData(helper, json);

			BaseHelper instance = FacebookHelper.getInstance();
			Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					FacebookNativeInterface.nativeSetRetrievedUser(userData);
					helper.dispatchSuccess(callback);
				}
			};
			Cocos2dxActivity activity = instance.activity;
			// With no activity, the parsed data is dropped and the callback is never answered.
			if (activity != null)
			{
				activity.e.queueEvent(runnable);
			}
		}
	}
}
