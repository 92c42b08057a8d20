/*
 * Checks under Robolectric how ControllerConnectivityHandler picks a connectivity strategy, and
 * what each strategy reports to the WebController. It also checks that UrlPingTask requests a URL
 * and returns 1, and that TokenService collects no advertiser data. setUp grants the network-state
 * permission, builds a fresh controller and clears static SDKUtils fields, so every test starts
 * alike. Each strategy test loads the controller with a config, drives Robolectric's connectivity
 * shadow, and compares the controller's recorded calls with the expected list.
 */
package sdk.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Looper;

import com.ironsource.sdk.controller.WebController;
import com.ironsource.sdk.service.TokenService;
import com.ironsource.sdk.utils.SDKUtils;
import com.sun.net.httpserver.HttpServer;

import sdk.net.UrlPingTask;
import sdk.service.connectivity.BroadcastConnectivityStrategy;
import sdk.service.connectivity.NetworkCallbackStrategy;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityAndNetTest
{
    private Application app;
    private WebController controller;
    private ShadowConnectivityManager connectivity;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        controller = new WebController(app);
        connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Static fields outlive a single test, so SDKUtils.a and b are reset here.
        SDKUtils.a = null;
        SDKUtils.b = null;
    }

    private Class<?> strategyFor(String config) throws Exception
    {
        // Reads the handler's mStrategy field to learn which strategy the config produced.
        return new ControllerConnectivityHandler(new JSONObject(config), app, controller).mStrategy.getClass();
    }

    @Test
    public void handlerPicksStrategyByConfigApiLevelAndPermission() throws Exception
    {
        // org.json accepts the unquoted key. A value of 1 forces the broadcast strategy, while an
        // empty config gives the network-callback strategy at Robolectric's default API level.
        assertEquals(BroadcastConnectivityStrategy.class, strategyFor("{connectivityStrategy:1}"));
        assertEquals(NetworkCallbackStrategy.class, strategyFor("{}"));
        int sdk = Build.VERSION.SDK_INT;
        // At API level 22 the empty config falls back to broadcasts. The finally block restores
        // the real level so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try
        {
            assertEquals(BroadcastConnectivityStrategy.class, strategyFor("{}"));
        }
        finally
        {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Without ACCESS_NETWORK_STATE, the broadcast strategy is chosen as well.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertEquals(BroadcastConnectivityStrategy.class, strategyFor("{}"));
    }

    @Test
    public void networkCallbacksReportConnectedChangedAndDisconnectedWithNetworkData() throws Exception
    {
        // The empty config takes the network-callback path, which registers the callback fetched
        // on the next line.
        controller.onControllerLoaded(new JSONObject());
        ConnectivityManager.NetworkCallback callback = connectivity.getNetworkCallbacks().iterator().next();
        Network network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetwork();
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).setLinkDownstreamBandwidthKbps(900);
        connectivity.setNetworkCapabilities(network, caps);
        // onAvailable reports wifi with 900 down, 0 up and no VPN. Adding the VPN transport makes
        // onCapabilitiesChanged report vpn true. The first onLost reports nothing while an active
        // network remains; only after the active network is cleared does the second onLost report
        // connectionDisconnected.
        callback.onAvailable(network);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        callback.onCapabilitiesChanged(network, caps);
        callback.onLost(network);
        connectivity.setActiveNetworkInfo(null);
        callback.onLost(network);

        assertEquals(Arrays.asList("connectionConnected(wifi, {\"downKbps\":900,\"upKbps\":0,\"vpn\":false})",
                "connectionChanged(wifi, {\"downKbps\":900,\"upKbps\":0,\"vpn\":true})", "connectionDisconnected()"), controller.calls);
    }

    @Test
    public void broadcastsReportConnectedAndDisconnected() throws Exception
    {
        controller.onControllerLoaded(new JSONObject("{connectivityStrategy:1}"));
        // The shadow's default active network is reported as cellular with empty data. idle() lets
        // the main looper deliver each broadcast before the next step.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        connectivity.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("connectionConnected(cellular, {})", "connectionDisconnected()"), controller.calls);
    }

    @Test
    public void urlPingRequestsTheUrlAndReturnsOneAlsoWhenNothingAnswers() throws Exception
    {
        List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // Status 200 with length -1 sends no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log?method=x";
        try
        {
            // The timed get fails the test if the task hangs, instead of blocking forever.
            assertEquals(1, (int) new UrlPingTask().execute(url).get(10, TimeUnit.SECONDS));
            assertEquals(Arrays.asList("GET /log?method=x"), seen);
        }
        finally
        {
            server.stop(0);
        }
        // The server is stopped here, so nothing answers, yet the task still returns 1.
        assertEquals(1, (int) new UrlPingTask().execute(url).get(10, TimeUnit.SECONDS));
    }

    @Test
    public void withoutPlayServicesTheTokenServiceHearsNoAdvertiserId() throws Exception
    {
        TokenService tokenService = new TokenService();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // join waits up to 10000 ms for the fetch. With no Play Services present, advertiserData
        // stays an empty JSON object.
        tokenService.fetchAdvertiserInfo(activity).join(10000);

        assertEquals("{}", tokenService.advertiserData.toString());
    }
}
