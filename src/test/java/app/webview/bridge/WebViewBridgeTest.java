/*
 * Tests three bridge helpers. The text extractor evaluates script only when JavaScript is on and
 * hands the page text to a callback. The provider wraps whatever its supplier returns. The sync
 * runnable needs both the lock's monitor and a config.
 */
package app.webview.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest
{
    @Test
    public void pageTextReachesTheCallbackOnlyWithJavaScriptOn()
    {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        List<String> texts = new ArrayList<>();
        JsTextExtractor extractor = new JsTextExtractor(new WebBridgeHost(), new JsCallbackHolder(texts::add), webView, true);
        // With JavaScript off, run is expected to evaluate no script at all.
        webView.getSettings().setJavaScriptEnabled(false);
        extractor.run();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        webView.getSettings().setJavaScriptEnabled(true);
        extractor.run();
        // Robolectric runs no script: the result comes as the web view would give it.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"text\":\"Case 12\\nThe docks\"}");
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(Arrays.asList("Case 12\nThe docks", ""), texts);
    }

    @Test
    public void providerWrapsWhatItProvides()
    {
        ResultValue value = new ResultValue();
        assertSame(value, ((ResultWrapper) new NonNullProvider(new ProviderModule(), () -> value).get()).value);
        // A null from the supplier is wrapped as well.
        assertNull(((ResultWrapper) new NonNullProvider(new ProviderModule(), () -> null).get()).value);
    }

    @Test
    public void syncRunnableWaitsForTheLockThenNeedsAConfig() throws Exception
    {
        ConfigHolder holder = new ConfigHolder();
        SyncLock lock = new SyncLock();
        try {
            // Without a config, the run fails with NullPointerException.
            new SyncRunnable(holder, lock).run();
            fail();
        } catch (NullPointerException expected) {
        }
        holder.config = "config";
        Thread thread = new Thread(new SyncRunnable(holder, lock));
        // Holding the lock's monitor keeps the runnable waiting, and join does not release that
        // monitor. So 200 ms later the thread is still alive, and once the monitor is released it
        // ends within five seconds.
        synchronized (lock) {
            thread.start();
            thread.join(200);
            assertTrue(thread.isAlive());
        }
        thread.join(5000);
        assertEquals(Thread.State.TERMINATED, thread.getState());
    }
}
