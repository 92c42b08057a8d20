/*
 * Reports an access token refresh to the native side and to the result callback. Both the
 * refreshed and the failed outcome call nativeSetHasRequiredPermissionsForLogin and then
 * dispatchSuccess, so the callback sees success either way.
 */
package app.facebook.social;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.facebook.FacebookHelper.ResultCallback;
import com.lorritix.facebook.FacebookNativeInterface;

public class TokenRefreshCallback implements AccessToken.AccessTokenRefreshCallback
{
	public final FacebookHelper helper;

	public final ResultCallback callback;

	public TokenRefreshCallback(FacebookHelper helper, ResultCallback callback)
	{
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void OnTokenRefreshFailed(FacebookException exception)
	{
		// The exception is not inspected, and no failure is dispatched.
		FacebookNativeInterface.nativeSetHasRequiredPermissionsForLogin();
		helper.dispatchSuccess(callback);
	}
	@Override
	public void OnTokenRefreshed(AccessToken accessToken)
	{
		FacebookNativeInterface.nativeSetHasRequiredPermissionsForLogin();
		helper.dispatchSuccess(callback);
	}
}
