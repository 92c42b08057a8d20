/*
 * Handles the Graph API response for player data. It first asks nativeLoginStatusPointerExpired
 * whether pointer has expired. An expired pointer or a response error fails the callback with
 * "ERROR"; otherwise the JSON is parsed into UserData and queued for nativeSetPlayerData, followed
 * by success.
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

public class UserDataCallback implements GraphRequest.GraphJSONObjectCallback
{
	public final FacebookHelper helper;

	public final ResultCallback callback;

	public final long pointer;

	public UserDataCallback(FacebookHelper helper, long pointer, ResultCallback callback)
	{
		this.helper = helper;
		this.pointer = pointer;
		this.callback = callback;
	}

	@Override
	public void onCompleted(JSONObject object, GraphResponse response)
	{
		// This check comes before the response check, so an expired pointer fails even a response
		// without errors.
		if (FacebookNativeInterface.nativeLoginStatusPointerExpired(pointer))
		{
			helper.dispatchFailure(callback, "ERROR");
			return;
		}

		if (response.getError() != null)
		{
			helper.dispatchFailure(callback, "ERROR");
		}
		else
		{
			// The JSON is taken from response rather than from the object parameter.
			final JSONObject json = response.getJSONObject();
			final FacebookNativeInterface.UserData userData = FacebookHelper.parseUserData(helper, json);

			BaseHelper instance = FacebookHelper.getInstance();
			Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					FacebookNativeInterface.nativeSetPlayerData(userData);
					helper.dispatchSuccess(callback);
				}
			};
			Cocos2dxActivity activity = instance.activity;
			// With no activity, nothing is queued and the callback is never answered.
			if (activity != null)
			{
				activity.e.queueEvent(runnable);
			}
		}
	}
}
