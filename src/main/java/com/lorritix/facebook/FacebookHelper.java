/*
 * Connects the Facebook SDK to the Cocos2d-x native layer. On creation it starts the SDK and makes
 * one shared CallbackManager, and it forwards activity results to that manager so login and dialog
 * callbacks can fire. On resume it hands any pending launch URL to native code. dispatchSuccess
 * and dispatchFailure post ResultCallback results to the activity's event queue. fetchFriends
 * requests "me/friends" one page at a time: it posts each parsed friend to native code, asks for
 * the next page when a cursor exists, and reports once after the last page. parseUserData turns
 * one Graph user object into a UserData.
 */
package com.lorritix.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.lorritix.helpers.BaseHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelper extends BaseHelper {

	public static FacebookHelper instance;

	/**
	 * Lazily created singleton with no locking. Every static entry point in
	 * FacebookNativeInterface goes through it, so all of them share one activity and one
	 * callbackManager.
	 */
	public static FacebookHelper getInstance() {
		if (instance == null) {
			instance = new FacebookHelper();
		}
		return instance;
	}

	/**
	 * Stays null until onCreate runs. onActivityResult and every login or dialog registration
	 * dereference it, so onCreate must come first.
	 */
	public CallbackManager callbackManager = null;
	/**
	 * Consumed on the next onResume and then reset, so a given URL reaches native code at most
	 * once.
	 */
	public String launchUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		FacebookSdk.sdkInitialize(this.activity.getApplicationContext());
		FacebookSdk.setGraphApiVersion("v8.0");
		this.callbackManager = CallbackManager.Factory.create();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		if (!this.launchUrl.isEmpty()) {
			FacebookNativeInterface.nativeSetLaunchUrl(this.launchUrl);
		}
		// Reset even when nothing was sent. After this, a second resume without a new URL sends
		// nothing.
		this.launchUrl = "";
	}

	public boolean isLoggedIn() {
	    return AccessToken.getCurrentAccessToken() != null;
	}

	public interface ResultCallback {
		/**
		 * result is true with a null errCode on success. On failure errCode is a short code such
		 * as "ERROR" or "INVALID_PARAM".
		 */
		void onResult(boolean result, String errCode);
	}

	// Results are delivered on the GL thread
	public final void dispatchFailure(final ResultCallback callback, final String failureCode) {
		// A null callback does nothing at all. If the helper has no activity, the runnable is
		// never queued and the callback never runs.
		if (callback != null) {
			BaseHelper helper = getInstance();
			Runnable runnable = new Runnable() {
				public void run() {
					callback.onResult(false, failureCode);
				}
			};
			Cocos2dxActivity activity = helper.activity;
			if (activity != null) {
				activity.e.queueEvent(runnable);
			}
		}
	}

	public final void dispatchSuccess(final ResultCallback callback) {
		if (callback != null) {
			BaseHelper helper = getInstance();
			Runnable runnable = new Runnable() {
				public void run() {
					callback.onResult(true, null);
				}
			};
			Cocos2dxActivity activity = helper.activity;
			if (activity != null) {
				activity.e.queueEvent(runnable);
			}
		}
	}

	// Loads the friend list page by page, following the "after" cursor
	public final void fetchFriends(final ResultCallback callback, final String afterCursor, final long pointer) {
        Bundle parameters = new Bundle();
        // Page size comes from the native side. Each page is a separate request.
        parameters.putInt("limit", FacebookNativeInterface.nativeGetMaxFriendsPerRequest());
        parameters.putString("fields", "id,first_name,last_name,name,picture");
        // Null on the first call. Later calls pass the "after" cursor taken from the previous
        // page's response.
        if (afterCursor != null) {
            parameters.putString("after", afterCursor);
        }
        GraphRequest request = new GraphRequest(
			AccessToken.getCurrentAccessToken(),
			"me/friends",
			parameters,
			HttpMethod.GET,
			new GraphRequest.Callback() {
				public void onCompleted(GraphResponse response) {
					// Checked again for every page. If the login status expires partway through,
					// paging stops with a failure and no more friends are added.
					if (FacebookNativeInterface.nativeLoginStatusPointerExpired(pointer)) {
						dispatchFailure(callback, "ERROR");
					}
					else if(response.getError() != null) {
						dispatchFailure(callback, "ERROR");
					}
					else {
						String nextPageCursor = null;
						JSONObject jsonResponse = response.getJSONObject();
						if (jsonResponse == null) {
							dispatchFailure(callback, "ERROR");
						} else {
							try {
								JSONArray array = jsonResponse.getJSONArray("data");
								// A next page is requested only when paging.next is non-empty and
								// cursors.after is non-empty. For example, a final page that has
								// cursors but an empty "next" leaves the cursor null, so success
								// is reported instead of another request.
								if (jsonResponse.optJSONObject("paging") != null
									&& !jsonResponse.getJSONObject("paging").optString("next").isEmpty()
									&& jsonResponse.getJSONObject("paging").optJSONObject("cursors") != null
									&& !jsonResponse.getJSONObject("paging").getJSONObject("cursors").optString("after").isEmpty()) {
									nextPageCursor = jsonResponse.getJSONObject("paging").getJSONObject("cursors").getString("after");
								}
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject userObject = array.getJSONObject(i);
										final FacebookNativeInterface.UserData user = parseUserData(FacebookHelper.this, userObject);
										BaseHelper helper = getInstance();
										// Each friend is queued on its own, and always before the
										// next page request or the success result is issued.
										Runnable runnable = new Runnable() {
											public void run() {
												FacebookNativeInterface.nativeAddAppFriend(user);
											}
										};
										Cocos2dxActivity activity = helper.activity;
										if (activity != null) {
											activity.e.queueEvent(runnable);
										}
									}
									// This recursion starts a new asynchronous request from inside
									// the completion callback, so the call stack does not grow
									// with the number of pages.
									if(nextPageCursor != null) {
										fetchFriends(
											callback,
											nextPageCursor,
											pointer
										);
									} else {
										dispatchSuccess(callback);
									}
								}
							} catch (Exception e) {
								dispatchFailure(callback, "ERROR");
							}
						}
					}
            	}
            }
		);

		request.executeAsync();
    }

	/**
	 * Missing string fields become "", and missing age bounds stay -1. picture is left null when
	 * there is no picture.data object. If any nested lookup throws, the method returns null.
	 */
	public static FacebookNativeInterface.UserData parseUserData(FacebookHelper helper, JSONObject object) {
	    FacebookNativeInterface.UserData data = null;
        if (object != null) {
            data = new FacebookNativeInterface.UserData();
            data.id = object.optString("id", "");
            data.first_name = object.optString("first_name", "");
            data.last_name = object.optString("last_name", "");
            data.name = object.optString("name", "");
            data.gender = object.optString("gender", "");
            data.token_for_business = object.optString("token_for_business", "");
            data.age_range_min = -1;
            data.age_range_max = -1;
            try {
                if (object.optJSONObject("picture") != null && object.getJSONObject("picture").optJSONObject("data") != null) {
                    data.picture = object.getJSONObject("picture").getJSONObject("data").optString("url", "");
                    data.is_silhouette = object.getJSONObject("picture").getJSONObject("data").optBoolean("is_silhouette", false);
                }
                if (object.optJSONObject("age_range") != null) {
                    data.age_range_min = object.getJSONObject("age_range").optInt("min", -1);
                    data.age_range_max = object.getJSONObject("age_range").optInt("max", -1);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return data;
    }
}
