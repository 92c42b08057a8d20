/*
 * Exercises the Facebook bridge that native code calls, with the launcher running under
 * Robolectric and the SDK's login, Graph and dialog classes driven through test hooks. told clears
 * the native log, runs a call, idles the main looper and returns the lines sent to native,
 * dropping nativeGet and nativeLoginStatusPointerExpired queries, which are native answering Java
 * rather than reports. result wraps told so the platform's activity result for a login, share or
 * game request reaches the activity inside the same capture. graph installs a Graph responder that
 * records each path with its requested fields and returns fixed JSON. Calls carry a request id
 * that comes back in a fulfil or exception line, and the profile and friends calls also carry a
 * login-status pointer that the tests see deleted after each of them.
 */
package com.lorritix.facebook;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.facebook.internal.CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE;
import static com.facebook.internal.CallbackManagerImpl.LOGIN_REQUEST_CODE;
import static com.facebook.internal.CallbackManagerImpl.SHARE_REQUEST_CODE;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.internal.AppCall;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.lorritix.game.CriminalCaseLauncher;
import com.lorritix.notification.LocalNotificationHelper;
import com.lorritix.tracking.TrackingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.cocos2dx.lib.NativeCallLog;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookNativeInterfaceTest
{
    /**
     * The expected toString of the parsed user: picture and age range are flattened into their own
     * fields, and an absent age_range max shows as -1.
     */
    private static final String ANN = "UserData{id=10, first_name=Ann, last_name=Lee, name=Ann Lee, token_for_business=tb, "
            + "gender=female, picture=https://p/ann.png, is_silhouette=true, age_range_min=21, age_range_max=-1}";
    /**
     * Relaxed JSON with single quotes and unquoted keys, which org.json accepts; picture and
     * age_range are nested objects the bridge flattens into the form of ANN.
     */
    private static final String ANN_JSON = "{id:'10',first_name:'Ann',last_name:'Lee',name:'Ann Lee',gender:'female',token_for_business:'tb',"
            + "picture:{data:{url:'https://p/ann.png',is_silhouette:true}},age_range:{min:21}}";

    private CriminalCaseLauncher activity;
    /**
     * Filled by the responder from graph, one entry per request, so tests can count Graph calls
     * and check the fields asked for.
     */
    private final List<String> graphPaths = new ArrayList<>();

    @Before
    public void launch()
    {
        // Resetting these singletons, the current token and the Graph responder before building
        // the activity makes each test start logged out with fresh helpers.
        FacebookHelper.instance = null;
        LocalNotificationHelper.instance = null;
        TrackingHelper.instance = null;
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.setTestResponder(null);
        activity = Robolectric.buildActivity(CriminalCaseLauncher.class).setup().get();
    }

    @After
    public void nativeAnswersDefault()
    {
        // A test that sets the expiry answer to 1 would otherwise leak it into the next; 0 means
        // the pointer is still live.
        NativeCallLog.answer("nativeLoginStatusPointerExpired", 0);
    }

    /** What native was told (its own answers to the Java side left out) while call ran. */
    private List<String> told(Runnable call)
    {
        NativeCallLog.take();
        call.run();
        // Callbacks posted to the main thread run only when the looper idles, so without this the
        // lines would be missing.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (String line : NativeCallLog.take().split("\n"))
        {
            // An empty log splits into one empty string, which is skipped here.
            if (!line.isEmpty() && !line.startsWith("nativeGet") && !line.startsWith("nativeLoginStatusPointerExpired")) lines.add(line);
        }
        return lines;
    }

    /** Starts call, then the platform hands its result back to the activity. */
    private List<String> result(Runnable call, int requestCode, int resultCode, Intent data)
    {
        // The result arrives right after the call inside the same capture, as the platform would
        // deliver it once the dialog closes.
        return told(() -> { call.run(); activity.onActivityResult(requestCode, resultCode, data); });
    }

    private void graph(String json)
    {
        GraphRequest.setTestResponder(request -> {
            // Records the path with its fields, for example me?id,first_name,...; a request
            // without fields records null.
            graphPaths.add(request.getGraphPath() + "?" + request.getParameters().getString("fields"));
            // A malformed fixture fails the test instead of reaching the bridge.
            try { return new JSONObject(json); } catch (Exception e) { throw new AssertionError(e); }
        });
    }

    private void signIn(String... permissions)
    {
        // A token holding just these permissions, which is what the validity and
        // granted-permission checks read.
        AccessToken.setCurrentAccessToken(new AccessToken(asList(permissions)));
    }

    @Test
    public void loginSucceedsUnlessProfileDeclinedAndReportsCancelAndError()
    {
        // The forced login is reused with id 1 for each outcome, since each result closes the
        // pending request.
        Runnable login = () -> FacebookNativeInterface._requestLogin(1, true);
        assertEquals(asList("nativeFulfillRequestPromise(1)"), result(() -> {
            login.run();
            // The login asks for public_profile and user_friends before any result comes back.
            assertEquals("[public_profile, user_friends]", String.valueOf(LoginManager.testPendingPermissions()));
        }, LOGIN_REQUEST_CODE, RESULT_OK,
                LoginManager.testResultIntent(asList("public_profile", "user_friends"), emptyList())));
        assertTrue(FacebookNativeInterface.hasGrantedPermission("user_friends"));
        // Granting friends but declining public_profile is reported as PERMISSION_DECLINED even
        // though the result is OK.
        assertEquals(asList("nativeSetRequestException(1, PERMISSION_DECLINED)"), result(login, LOGIN_REQUEST_CODE, RESULT_OK,
                LoginManager.testResultIntent(asList("user_friends"), asList("public_profile"))));
        // A cancel maps to CANCELLED, and an SDK error intent maps to ERROR.
        assertEquals(asList("nativeSetRequestException(1, CANCELLED)"), result(login, LOGIN_REQUEST_CODE, RESULT_CANCELED, null));
        assertEquals(asList("nativeSetRequestException(1, ERROR)"), result(login, LOGIN_REQUEST_CODE, RESULT_OK,
                CallbackManagerImpl.testErrorIntent("network")));

        // Unless forced, a prompt with a token already present succeeds without a new login.
        signIn("public_profile");
        assertEquals(asList("nativeFulfillRequestPromise(2)"), told(() -> FacebookNativeInterface._requestLogin(2, false)));
        // No login was started, so no permissions are pending.
        assertNull(LoginManager.testPendingPermissions());
    }

    @Test
    public void logOutValidTokenPermissionsAndRefresh()
    {
        signIn("public_profile");
        assertTrue(FacebookNativeInterface._hasValidAccessToken());
        assertTrue(FacebookNativeInterface.hasGrantedPermission("public_profile"));
        assertFalse(FacebookNativeInterface.hasGrantedPermission("user_friends"));
        // With a token present, the refresh first tells native the login permissions are held,
        // then fulfils.
        assertEquals(asList("nativeSetHasRequiredPermissionsForLogin()", "nativeFulfillRequestPromise(3)"),
                told(() -> FacebookNativeInterface._requestRefreshToken(3)));

        // Logging out clears the token, so validity and the permission checks turn false.
        FacebookNativeInterface._logOut();
        assertFalse(FacebookNativeInterface._hasValidAccessToken());
        assertFalse(FacebookNativeInterface.hasGrantedPermission("public_profile"));
        // Nothing to refresh: success without the permissions note.
        assertEquals(asList("nativeFulfillRequestPromise(4)"), told(() -> FacebookNativeInterface._requestRefreshToken(4)));
    }

    @Test
    public void playerProfileIsParsedForNativeAndExpiredLoginFails()
    {
        signIn("public_profile");
        graph(ANN_JSON);
        // native gets the parsed player data, then the fulfil, then pointer 50 is deleted; in
        // every case below deletion comes last.
        assertEquals(asList("nativeSetPlayerData(" + ANN + ")", "nativeFulfillRequestPromise(5)", "nativeDeleteLoginStatusPointer(50)"),
                told(() -> FacebookNativeInterface._requestFacebookMe(5, 50)));
        assertEquals(asList("me?id,first_name,last_name,name,picture,gender,age_range,token_for_business"), graphPaths);

        // The login expires while the request is out: the answer is dropped.
        assertEquals(asList("nativeSetRequestException(6, ERROR)", "nativeDeleteLoginStatusPointer(60)"), told(() -> {
            // The expiry answer is set after the request starts but before the looper runs its
            // response, so the check made on arrival sees an expired pointer.
            FacebookNativeInterface._requestFacebookMe(6, 60);
            NativeCallLog.answer("nativeLoginStatusPointerExpired", 1);
        }));
        // Already expired: no request at all.
        assertEquals(asList("nativeSetRequestException(7, ERROR)", "nativeDeleteLoginStatusPointer(70)"),
                told(() -> FacebookNativeInterface._requestFacebookMe(7, 70)));
        // Only ids 5 and 6 reached Graph; the call with id 7 stopped before any request.
        assertEquals(2, graphPaths.size());

        // With the pointer live again but the responder cleared, the request ends in ERROR.
        NativeCallLog.answer("nativeLoginStatusPointerExpired", 0);
        GraphRequest.setTestResponder(null);
        assertEquals(asList("nativeSetRequestException(8, ERROR)", "nativeDeleteLoginStatusPointer(80)"),
                told(() -> FacebookNativeInterface._requestFacebookMe(8, 80)));
    }

    @Test
    public void friendsArePagedAndAllHandedToNative()
    {
        signIn("public_profile", "user_friends");
        List<String> afters = new ArrayList<>();
        // Answers by the after cursor: the first page has two friends and a next link with cursor
        // c1, the c1 page has one friend and no next link, and any other cursor gets an empty
        // object.
        GraphRequest.setTestResponder(request -> {
            String after = request.getParameters().getString("after");
            afters.add(request.getGraphPath() + " after " + after);
            try {
                return new JSONObject(after == null
                        ? "{data:[{id:'1',age_range:{min:21}},{id:'2'}],paging:{next:'n',cursors:{after:'c1'}}}"
                        : "c1".equals(after) ? "{data:[{id:'3'}],paging:{cursors:{after:'c2'}}}" : "{}");
            } catch (Exception e) { throw new AssertionError(e); }
        });
        List<String> lines = new ArrayList<>();
        for (String line : told(() -> FacebookNativeInterface._requestFriends(9, 90)))
        {
            // Shortens each line to id, age minimum and the last field's value, for example {1
            // 21/-1}; a friend with no age_range shows -1 for both.
            lines.add(line.replaceAll("\\{id=([^,]*),.*_min=(.*), .*=(.*)\\}", "{$1 $2/$3}"));
        }
        assertEquals(asList("nativeAddAppFriend(UserData{1 21/-1})", "nativeAddAppFriend(UserData{2 -1/-1})", "nativeAddAppFriend(UserData{3 -1/-1})",
                "nativeFulfillRequestPromise(9)", "nativeDeleteLoginStatusPointer(90)"), lines);
        // Only two requests are made: the c1 page has no next link, so cursor c2 is never asked
        // for.
        assertEquals(asList("me/friends after null", "me/friends after c1"), afters);

        GraphRequest.setTestResponder(null);
        // A failed page fails the whole friends request with ERROR, and the pointer is still
        // deleted.
        assertEquals(asList("nativeSetRequestException(10, ERROR)", "nativeDeleteLoginStatusPointer(100)"),
                told(() -> FacebookNativeInterface._requestFriends(10, 100)));
    }

    @Test
    public void anyUserByPathReachesNative()
    {
        graph(ANN_JSON);
        // With no token, getUser fails before any Graph call.
        assertEquals(asList("nativeSetRequestException(11, ERROR)"), told(() -> FacebookNativeInterface._getUser(11, "10")));
        assertTrue(graphPaths.isEmpty());

        signIn("public_profile");
        assertEquals(asList("nativeSetRetrievedUser(" + ANN + ")", "nativeFulfillRequestPromise(12)"),
                told(() -> FacebookNativeInterface._getUser(12, "10")));
        // Another user's path asks only for id, names, name and picture.
        assertEquals(asList("10?id,first_name,last_name,name,picture"), graphPaths);
    }

    @Test
    public void invitesAndGameRequestsRecordRecipientsAsTheModeSays()
    {
        // One sent-request result, reused below: request r1 to recipients 7 and 8.
        Intent sent = GameRequestDialog.testResultIntent("r1", asList("7", "8"));
        // An invite with an empty title reports the dialog's recipients and fulfils.
        assertEquals(asList("nativeAddGameRequestSentFbIds([7, 8])", "nativeFulfillRequestPromise(13)"),
                result(() -> FacebookNativeInterface._sendInviteRequest(13, "Join me", ""), GAME_REQUEST_REQUEST_CODE, RESULT_OK, sent));

        FacebookNativeInterface._sendInviteRequest(14, "Join me", "Title");
        // The pending dialog is an apprequests call with filters app_users and frictionless 1
        // added to the message and title.
        assertEquals("apprequests", AppCall.getCurrentPendingCall().getAction());
        assertEquals("{filters=app_users, frictionless=1, message=Join me, title=Title}",
                sorted(AppCall.getCurrentPendingCall().getParameters()));
        // Nothing is called here: the result closes the invite left pending with id 14.
        assertEquals(asList("nativeSetRequestException(14, CANCELLED)"), result(() -> { }, GAME_REQUEST_REQUEST_CODE, RESULT_CANCELED, null));

        String[] friends = {"1", "2"};
        // The mode decides what is recorded: mode 2 sends the friends passed in, not the dialog's
        // 7 and 8, mode 3 fulfils without recording, and mode 0 with an error intent fails.
        assertEquals(asList("nativeAddGameRequestSentFbIds([1, 2])", "nativeFulfillRequestPromise(15)"),
                result(() -> FacebookNativeInterface._sendRequest(15, 2, friends, "Gift", "life"), GAME_REQUEST_REQUEST_CODE, RESULT_OK, sent));
        assertEquals(asList("nativeFulfillRequestPromise(16)"),
                result(() -> FacebookNativeInterface._sendRequest(16, 3, friends, "Gift", "life"), GAME_REQUEST_REQUEST_CODE, RESULT_OK, sent));
        assertEquals(asList("nativeSetRequestException(17, ERROR)"), result(() -> FacebookNativeInterface._sendRequest(17, 0, friends, "Gift", "life"),
                GAME_REQUEST_REQUEST_CODE, RESULT_OK, CallbackManagerImpl.testErrorIntent("dialog failed")));
    }

    @Test
    public void shareLinkOrFeedPostReportsEachOutcome()
    {
        // A link share with no recipient adds the criminalcase hashtag to the dialog parameters.
        assertEquals(asList("nativeFulfillRequestPromise(18)"), result(() -> {
            FacebookNativeInterface._shareLink(18, "{link:'https://game/case'}");
            assertEquals("{hashtag=#criminalcase, link=https://game/case}", sorted(AppCall.getCurrentPendingCall().getParameters()));
        }, SHARE_REQUEST_CODE, RESULT_OK, ShareDialog.testResultIntent("post1")));
        assertEquals(asList("nativeSetRequestException(19, CANCELLED)"), result(() -> {
            // With a to field the recipient is passed and no hashtag is added.
            FacebookNativeInterface._shareLink(19, "{link:'https://game/case',to:'42'}");
            assertEquals("{link=https://game/case, to=42}", sorted(AppCall.getCurrentPendingCall().getParameters()));
        }, SHARE_REQUEST_CODE, RESULT_CANCELED, null));
        assertEquals(asList("nativeSetRequestException(20, ERROR)"), result(() -> FacebookNativeInterface._shareLink(20, "{link:'l'}"),
                SHARE_REQUEST_CODE, RESULT_OK, CallbackManagerImpl.testErrorIntent("share failed")));
        // An empty or missing link is rejected as INVALID_PARAM before any dialog, so no activity
        // result is needed.
        assertEquals(asList("nativeSetRequestException(21, INVALID_PARAM)"), told(() -> FacebookNativeInterface._shareLink(21, "{link:''}")));
        assertEquals(asList("nativeSetRequestException(22, INVALID_PARAM)"), told(() -> FacebookNativeInterface._shareLink(22, "{to:'42'}")));
    }

    /**
     * Copies the bundle into a TreeMap so keys print alphabetically, making the comparison
     * independent of bundle order; every value is read as a string.
     */
    private static String sorted(Bundle bundle)
    {
        TreeMap<String, String> values = new TreeMap<>();
        for (String key : bundle.keySet()) values.put(key, bundle.getString(key));
        return values.toString();
    }
}
