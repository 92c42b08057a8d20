// Stand-in for ironSource's web controller, the WebView that runs the SDK's JS controller page.
// No page is loaded here (the server sends nothing): the calls it would make into JS are kept in
// order, and it turns ready only when onControllerLoaded is called, as the page does once loaded
// (the agent calls it once the controller is created).
package com.ironsource.sdk.controller;

import android.content.Context;
import android.webkit.WebView;

import com.ironsource.sdk.data.DemandSource;

import app.agent.commands.MessagingToken;
import app.agent.commands.MessagingTokenBridge;
import sdk.service.ControllerConnectivityHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WebController
{
    /** Hears when the controller page is ready. */
    public interface k_2
    {
        void onControllerReady();
    }

    public static final String TOKEN_BRIDGE = "GenerateTokenForMessaging";

    public final Context context;
    public final WebView webView;
    public final MessagingToken messagingToken = new MessagingToken();
    /** JS calls in the order made, as function(arg, ...). */
    public final List<String> calls = new ArrayList<>();
    /** The listener that hears the answer of each call, by the same index. */
    public final List<Object> callListeners = new ArrayList<>();
    public k_2 readyListener;
    public boolean ready;
    public ControllerConnectivityHandler connectivity;

    public WebController(Context context)
    {
        this.context = context;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MessagingTokenBridge(messagingToken), TOKEN_BRIDGE);
    }

    public void call(String function, Object listener, Object... data)
    {
        StringBuilder js = new StringBuilder(function).append('(');
        for (int i = 0; i < data.length; i++)
        {
            if (i > 0) js.append(", ");
            js.append(data[i] instanceof DemandSource ? ((DemandSource) data[i]).id : String.valueOf(data[i]));
        }
        calls.add(js.append(')').toString());
        callListeners.add(listener);
    }

    /** The controller page has loaded with its config: start watching connectivity and run what waited. */
    public void onControllerLoaded(JSONObject config)
    {
        ready = true;
        connectivity = new ControllerConnectivityHandler(config, context, this);
        connectivity.mStrategy.register(context);
        if (readyListener != null) readyListener.onControllerReady();
    }

    public void destroy()
    {
        if (connectivity != null)
        {
            connectivity.mStrategy.unregister(context);
            connectivity.mStrategy.release();
        }
        webView.destroy();
    }
}
