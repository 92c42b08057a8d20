/*
 * Static entry points that native code calls, each tied to a native request pointer. Each one
 * wraps that pointer in a ResultCallback: success fulfills the native promise and failure sets an
 * exception with an error code. It then starts a login, a token refresh, a Graph request or a
 * dialog through the SDK. Results come back through the callback classes handed to the SDK, which
 * receive the helper and the ResultCallback. Entry points tied to a login-status pointer check
 * that it has not expired before starting and delete it once the result is delivered. All of them
 * rely on the FacebookHelper singleton's activity and callbackManager.
 */
package com.lorritix.facebook;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.share.internal.ShareFeedContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.lorritix.helpers.OsUtilsHelper;

import app.common.util.bundle.EventUtils;
import app.facebook.social.GameRequestCallback;
import app.facebook.social.GameRequestDialogWrapper;
import app.facebook.social.InviteCallback;
import app.facebook.social.LoginCallback;
import app.facebook.social.RetrieveUserCallback;
import app.facebook.social.ShareCallback;
import app.facebook.social.TokenRefreshCallback;
import app.facebook.social.UserDataCallback;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookNativeInterface {

	/**
	 * Plain data holder filled by parseUserData. Its field names match the Graph JSON keys, and
	 * both age bounds are -1 when unknown.
	 */
	public static class UserData {
		public String id;
		public String first_name;
		public String last_name;
		public String name;
		public String token_for_business;
		public String gender;
		public String picture;
		public boolean is_silhouette;
		public int age_range_min;
		public int age_range_max;
	};

	public static native void nativeFulfillRequestPromise(long requestPointer);

	public static native void nativeSetRequestException(long requestPointer, String errorCode);

	public static native void nativeSetRetrievedUser(UserData user);

	public static native void nativeSetPlayerData(UserData user);

	public static native void nativeAddGameRequestSentFbIds(String[] fbIds);

	public static native String nativeGetFBAppNamespace();

	public static native int nativeGetMaxFriendsPerRequest();

	public static native void nativeSetHasRequiredPermissionsForLogin();

	public static native void nativeAddAppFriend(UserData user);

	public static native void nativeSetLaunchUrl(String url);

	public static native boolean nativeUseStructuredRequests();

	public static native int nativeGetInviteFilter();

	public static native boolean nativeLoginStatusPointerExpired(long pointer);

	public static native void nativeDeleteLoginStatusPointer(long pointer);

	/**
	 * Returns false when there is no token, so the getPermissions call below never runs on a null
	 * token.
	 */
	public static boolean hasGrantedPermission(String permission) {
		FacebookHelper instance = FacebookHelper.getInstance();
		if (!instance.isLoggedIn()) {
			return false;
		}
		return AccessToken.getCurrentAccessToken().getPermissions().contains(permission);
	}

	public static void _logOut() {
		// Makes sure the helper singleton exists
		FacebookHelper.getInstance();
		LoginManager.getInstance().logOut();
	}

	public static boolean _hasValidAccessToken() {
		FacebookHelper instance = FacebookHelper.getInstance();
		return instance.isLoggedIn();
	}

	public static void _requestLogin(final long requestPointer, boolean forcePrompt) {
		FacebookHelper instance = FacebookHelper.getInstance();
		// When this callback is run through dispatchSuccess or dispatchFailure, it runs on the
		// activity's queue rather than the caller's thread.
		FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
			public void onResult(boolean result, String errCode) {
				if (result) {
					nativeFulfillRequestPromise(requestPointer);
				} else {
					nativeSetRequestException(requestPointer, errCode);
				}
			}
		};

		// Login runs when forcePrompt is set or no token exists. Without forcePrompt, an existing
		// token skips it and succeeds at once.
		if (forcePrompt || !_hasValidAccessToken()) {
			// The result arrives through the shared callbackManager, which gets it from
			// onActivityResult forwarding. This only works after onCreate has run.
			LoginManager.getInstance().registerCallback(instance.callbackManager, new LoginCallback(instance, callback));
			LoginManager.getInstance().logInWithReadPermissions(instance.activity, Arrays.asList("public_profile", "user_friends"));
		} else {
			instance.dispatchSuccess(callback);
		}
	}

	public static void _requestRefreshToken(final long requestPointer) {
		FacebookHelper instance = FacebookHelper.getInstance();
		FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
			public void onResult(boolean result, String errCode) {
				if (result) {
					nativeFulfillRequestPromise(requestPointer);
				} else {
					nativeSetRequestException(requestPointer, errCode);
				}
			}
		};

		// With no current token there is nothing to refresh, so the request reports success
		// without any network call.
		if (AccessToken.getCurrentAccessToken() == null) {
			instance.dispatchSuccess(callback);
		} else {
			AccessToken.refreshCurrentAccessTokenAsync(new TokenRefreshCallback(instance, callback));
		}
	}

	public static void _requestFacebookMe(final long requestPointer, final long loginStatusPointer) {
		FacebookHelper instance = FacebookHelper.getInstance();
		FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
			public void onResult(boolean result, String errCode) {
				if (result) {
					nativeFulfillRequestPromise(requestPointer);
				} else {
					nativeSetRequestException(requestPointer, errCode);
				}
				// Deleted after both success and failure, including the expired case below. Native
				// code therefore does not need to free the pointer itself for this request.
				nativeDeleteLoginStatusPointer(loginStatusPointer);
			}
		};

		// An expired pointer fails at once without a request. Otherwise UserDataCallback also
		// receives the pointer.
		if (nativeLoginStatusPointerExpired(loginStatusPointer)) {
			instance.dispatchFailure(callback, "ERROR");
		} else {
			GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new UserDataCallback(instance, loginStatusPointer, callback));

			Bundle parameters = new Bundle();
			// Compared with the friends request, this adds gender, age_range and
			// token_for_business, which are the extra keys parseUserData reads.
			parameters.putString("fields", "id,first_name,last_name,name,picture,gender,age_range,token_for_business");
			request.setParameters(parameters);

			request.executeAsync();
		}
	}

	public static void _requestFriends(final long requestPointer, final long loginStatusPointer) {
		FacebookHelper instance = FacebookHelper.getInstance();
		FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
			public void onResult(boolean result, String errCode) {
				if (result) {
					nativeFulfillRequestPromise(requestPointer);
				} else {
					nativeSetRequestException(requestPointer, errCode);
				}
				nativeDeleteLoginStatusPointer(loginStatusPointer);
			}
		};

		if (nativeLoginStatusPointerExpired(loginStatusPointer)) {
			instance.dispatchFailure(callback, "ERROR");
		} else {
			// Starts at the first page with a null cursor. fetchFriends rechecks expiry on every
			// page.
			instance.fetchFriends(callback, null, loginStatusPointer);
		}
	}

	public static void _sendInviteRequest(final long requestPointer, String message, String title) {
		FacebookHelper instance = FacebookHelper.getInstance();
		FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
			public void onResult(boolean result, String errCode) {
				if (result) {
					nativeFulfillRequestPromise(requestPointer);
				} else {
					nativeSetRequestException(requestPointer, errCode);
				}
			}
		};

		// An empty title is passed as null. A native filter value of 2 selects APP_NON_USERS, and
		// any other value selects APP_USERS.
		GameRequestContent content = new GameRequestContent.Builder()
				.setMessage(message)
				.setTitle(title.isEmpty() ? null : title)
				.setFilters(
						nativeGetInviteFilter() == 2 ? GameRequestContent.Filters.APP_NON_USERS
								: GameRequestContent.Filters.APP_USERS
				).build();

		FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> dialog = new GameRequestDialogWrapper(instance.activity);

		// If the dialog cannot show this content, the call fails without opening anything.
		if (!dialog.canShow(content)) {
			instance.dispatchFailure(callback, "ERROR");
		} else {
			dialog.registerCallback(instance.callbackManager, new GameRequestCallback(instance, callback));
			dialog.show(content);
		}
	}

	public static void _shareLink(final long requestPointer, String parameters) {
		FacebookHelper instance = FacebookHelper.getInstance();
		FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
			public void onResult(boolean result, String errCode) {
				if (result) {
					nativeFulfillRequestPromise(requestPointer);
				} else {
					nativeSetRequestException(requestPointer, errCode);
				}
			}
		};

		try {
			final JSONObject object = new JSONObject(parameters);
			// getString throws JSONException when "link" is absent, as does the JSONObject
			// constructor on malformed text. An empty link is thrown the same way, so all three
			// cases report "INVALID_PARAM".
			final String link = object.getString("link");
			if (link.isEmpty()) {
				throw new JSONException("One parameters is empty (link)");
			} else {
				final String to = object.optString("to");
				// Without "to", it builds link content with a fixed hashtag. With "to", it builds
				// feed content addressed to that id. Both kinds are shown in FEED mode.
				ShareContent content = to.isEmpty()
					? new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(link))
						.setShareHashtag(new ShareHashtag.Builder()
							.setHashtag("#criminalcase")
							.build())
						.build()
					: new ShareFeedContent.Builder()
						.setLink(link)
						.setToId(to)
						.build();
				ShareDialog.Mode shareDialogMode = ShareDialog.Mode.FEED;
				ShareDialog shareDialog = new ShareDialog(instance.activity);
				if (!shareDialog.canShow(content, shareDialogMode)) {
					// A bare Exception reaches the second catch and reports "ERROR".
					throw new Exception();
				} else {
					shareDialog.registerCallback(instance.callbackManager, new ShareCallback(instance, callback));
					shareDialog.show(content, shareDialogMode);
				}
			}
		} catch(JSONException e) {
			instance.dispatchFailure(callback, "INVALID_PARAM");
		} catch(Exception e) {
			instance.dispatchFailure(callback, "ERROR");
		}
	}

	public static void _getUser(final long requestPointer, final String path) {
		final FacebookHelper instance = FacebookHelper.getInstance();
		FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
			public void onResult(boolean result, String errCode) {
				if (result) {
					nativeFulfillRequestPromise(requestPointer);
				} else {
					nativeSetRequestException(requestPointer, errCode);
				}
			}
		};
		// Fails early without a login or without a network, before any request is built.
		if (!instance.isLoggedIn() || !OsUtilsHelper.isNetworkAvailable()) {
			instance.dispatchFailure(callback, "ERROR");
		} else {
			Bundle params = EventUtils.createBundle("fields", "id,first_name,last_name,name,picture");
			// path is supplied by the caller and used as the Graph endpoint as given. The result
			// is read with the same field list as the friends request.
			new GraphRequest(AccessToken.getCurrentAccessToken(), path, params, HttpMethod.GET,
				new RetrieveUserCallback(instance, callback)
			).executeAsync();
		}
	}

	public static void _sendRequest(final long requestPointer, int mode, String[] recipients, String message, String data) {
		FacebookHelper instance = FacebookHelper.getInstance();
		FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
			public void onResult(boolean result, String errCode) {
				if (result) {
					nativeFulfillRequestPromise(requestPointer);
				} else {
					nativeSetRequestException(requestPointer, errCode);
				}
			}
		};

		// Arrays.asList gives a fixed-size list view backed by the recipients array.
		List<String> recipientList = Arrays.asList(recipients);
		GameRequestContent content = new GameRequestContent.Builder()
				.setMessage(message)
				.setRecipients(recipientList)
				.setData(data)
				.setTitle(null).build();
		FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> gameRequestDialog = new GameRequestDialogWrapper(instance.activity);
		if (!gameRequestDialog.canShow(content)) {
			instance.dispatchFailure(callback, "ERROR");
		} else {
			// InviteCallback receives the mode and the raw recipients array together with the
			// result callback.
			gameRequestDialog.registerCallback(instance.callbackManager, new InviteCallback(instance, mode, recipients, callback));
			gameRequestDialog.show(content);
		}
	}
}
