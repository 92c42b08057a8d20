/*
 * Exercises the ad runtime by sending it ServiceMessages built from alternating keys and values,
 * then checking the effect. The effects checked are the logger's level and log lines, the gravity
 * and removal of views registered in an AdContainer, custom-message and reply listeners, and
 * redelivery on resume; LimitedInputStream's byte window is tested directly. Each test starts from
 * a fresh helper singleton and a set-up CriminalCaseLauncher. Work posted to the main looper or to
 * the logger's executor is drained before asserting.
 */
package app.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.util.Preconditions;

import com.lorritix.ads.AdColonyAdHelper;
import com.lorritix.game.CriminalCaseLauncher;

import ads.helper.FlushQueueTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The ad runtime that AdColony's configure starts, fed messages as the ad core sends them. */
@RunWith(RobolectricTestRunner.class)
public class AdColonyRuntimeTest
{
    private ActivityController<CriminalCaseLauncher> controller;
    private CriminalCaseLauncher activity;

    @Before
    public void configure()
    {
        // Cleared so that getInstance builds a new helper for each test.
        AdColonyAdHelper.instance = null;
        controller = Robolectric.buildActivity(CriminalCaseLauncher.class).setup();
        activity = controller.get();
        // The flush runs on the UI thread, and the looper is idled so the flush has finished
        // before any message is sent.
        activity.runOnUiThread(new FlushQueueTask(AdColonyAdHelper.getInstance()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Arguments alternate String keys and values. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    private static void send(String type, Object... keysAndValues) throws Exception
    {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        new ServiceMessage(type, 1, data).send();
    }

    @Test
    public void messagesReachTheirHandlers() throws Exception
    {
        send("Log.set_log_level", "level", 3);
        assertEquals(3, Logger.level);
        send("Log.private_message", "module", 4, "message", "core says hi");
        // Waits for an empty task on the logger's executor before the log is read.
        Logger.executorHolder.executor.submit(() -> {}).get();
        // The logged line has the form "[module] message".
        assertTrue(ShadowLog.getLogsForTag("AdColony").stream().anyMatch(l -> l.msg.equals("[4] core says hi")));

        AdContainer container = new AdContainer(activity, "s1");
        GravityView label = new GravityView(activity, container, 5);
        // By the assertion, x 2 maps to Gravity.RIGHT and y 1 maps to Gravity.CENTER_VERTICAL.
        send("TextView.set_gravity", "ad_session_id", "s1", "id", 5, "x", 2, "y", 1);
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, label.getGravity());

        TextView text = new TextView(activity);
        ManagedView image = new ManagedView(activity);
        container.addView(text);
        container.addView(image);
        // destroy finds views by id in these maps. The false input flag marks id 7 as a plain text
        // view rather than an input.
        container.views.put(7, text);
        container.textViews.put(7, text);
        container.textInputFlags.put(7, false);
        container.views.put(8, image);
        container.managedViews.put(8, image);
        send("TextView.destroy", "ad_session_id", "s1", "id", 7);
        send("ImageView.destroy", "ad_session_id", "s1", "id", 8);
        assertNull(text.getParent());
        assertNull(image.getParent());

        CustomMessage[] received = new CustomMessage[1];
        Preconditions.n().customMessageListeners.put("greeting", m -> received[0] = m);
        send("CustomMessage.controller_send", "type", "greeting", "message", "hello");
        // The custom message reaches its listener only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", received[0].message);
    }

    @Test
    public void downloadRepliesWithTheBody() throws Exception
    {
        File file = File.createTempFile("creative", ".txt");
        Files.write(file.toPath(), "creative".getBytes("UTF-8"));
        BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
        Preconditions.e("reply", m -> replies.add(m.data));

        send("WebServices.download", "url", file.toURI().toString());
        // poll returns null after 10 seconds without a reply, which then fails the test at
        // getString.
        JSONObject reply = replies.poll(10, TimeUnit.SECONDS);

        assertEquals("WebServices.download", reply.getString("m_type"));
        assertTrue(reply.getBoolean("success"));
        assertEquals(200, reply.getInt("status"));
        assertEquals("creative", reply.getString("body"));
        // 8 is the byte count of "creative" in UTF-8.
        assertEquals(8, reply.getInt("size"));
    }

    @Test
    public void resumeSendsAgainWhatNoHandlerTook() throws Exception
    {
        // Sent before any handler for its type is registered.
        send("Game.unclaimed", "n", "1");
        List<String> got = new ArrayList<>();
        Preconditions.e("Game.unclaimed", m -> got.add(m.data.optString("n")));

        // Pausing and resuming delivers the unclaimed message again, exactly once.
        controller.pause().resume();
        assertEquals(Arrays.asList("1"), got);
    }

    @Test
    public void textRemovalPicksInputsByFlagAndReportsUnknownIds() throws Exception
    {
        AdContainer container = new AdContainer(activity, "s2");
        TextView input = new TextView(activity);
        container.addView(input);
        container.views.put(3, input);
        container.textInputs.put(3, input);
        container.textInputFlags.put(3, true);
        // Id 4 has a flag but no view, so destroying it is logged as unknown.
        container.textInputFlags.put(4, false);

        // A true flag makes destroy look up id 3 among the text inputs.
        send("TextView.destroy", "ad_session_id", "s2", "id", 3);
        send("TextView.destroy", "ad_session_id", "s2", "id", 4);
        Logger.executorHolder.executor.submit(() -> {}).get();

        assertNull(input.getParent());
        assertTrue(ShadowLog.getLogsForTag("AdColony").stream().anyMatch(l -> l.msg.endsWith("TextView.destroy: 4")));
    }

    @Test
    public void limitedStreamReadsOnlyItsRange() throws Exception
    {
        // Start 2 and length 5 give the window "23456": four bytes go into the buffer, then '6' is
        // read, then the stream ends.
        LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream("0123456789".getBytes("UTF-8")), 2, 5);
        byte[] buffer = new byte[8];
        assertEquals(4, in.read(buffer, 0, 4));
        assertEquals('6', in.read());
        assertEquals(-1, in.read(buffer));
        assertEquals("2345", new String(buffer, 0, 4, "UTF-8"));
    }

    @Test
    public void limitedStreamStopsAtTheWrappedEnd() throws Exception
    {
        // Runs on a daemon thread with a 5-second limit, so a read that never ends fails the test
        // instead of hanging the run.
        FutureTask<Long> task = new FutureTask<>(() -> {
            // A start of 5 lies past the 3-byte source, so the first read returns end of stream.
            assertEquals(-1, new LimitedInputStream(new ByteArrayInputStream(new byte[3]), 5, 4).read());
            // From offset 1 only two of the three bytes remain, so skipping 6 within a limit of 10
            // skips 2.
            return new LimitedInputStream(new ByteArrayInputStream(new byte[3]), 1, 10).skip(6);
        });
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        assertEquals(2L, (long) task.get(5, TimeUnit.SECONDS));
    }
}
