/*
 * Turns a login result into success or failure on the helper's result callback, and reports a
 * declined public profile as a failure even though the login itself completed. Unlike the queued
 * callbacks, it dispatches at once.
 */
package app.facebook.social;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.facebook.FacebookHelper.ResultCallback;

public class LoginCallback implements FacebookCallback
{
	public final FacebookHelper helper;

	public final ResultCallback callback;

	public LoginCallback(FacebookHelper helper, ResultCallback callback)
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
		// Only permissions denied in this login count. For example, a recently denied set
		// containing "public_profile" ends as "PERMISSION_DECLINED", while a set holding only
		// other permissions still succeeds.
		boolean isPermissionDeclined = ((LoginResult) result).getRecentlyDeniedPermissions().contains("public_profile");
		if (isPermissionDeclined)
		{
			helper.dispatchFailure(callback, "PERMISSION_DECLINED");
		}
		else
		{
			helper.dispatchSuccess(callback);
		}
	}
}
