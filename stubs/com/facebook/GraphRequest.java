// Stand-in for the Facebook SDK's GraphRequest (outside code not available here): a Graph API
// call. It never reaches the network: the answer comes from the responder a test set with
// setTestResponder; with none set, every request fails (no network). The response is posted to
// the main Looper through android.os.Handler, so under a paused Robolectric looper it arrives when
// the test idles the main looper, in the order the requests were made.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /**
     * Test hook: plays the Graph server. Returns the answer to the request, or null for an error;
     * a FacebookException it throws becomes an error with that message.
     */
    public interface Responder {
        JSONObject respond(GraphRequest request);
    }

    private static volatile Responder testResponder;

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    /** A GET of "me"; the callback gets the response's JSON (null on error) and the response. */
    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    /** Test hook: sets (or with null removes) the answer source for all requests. */
    public static void setTestResponder(Responder responder) {
        testResponder = responder;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /** Answers on the main Looper; the responder is asked when the answer is delivered. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        Responder responder = testResponder;
        if (responder == null) {
            return new GraphResponse(null, new FacebookRequestError("No network connection"));
        }
        try {
            JSONObject json = responder.respond(this);
            if (json == null) {
                return new GraphResponse(null, new FacebookRequestError("No response from " + graphPath));
            }
            return new GraphResponse(json, null);
        } catch (FacebookException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
    }
}
