/*
 * Tests the game shell's services that native code calls statically through OsUtilsHelper,
 * ShareNativeInterface, XPromoNativeInterface, the sound control and the keyboard manager, with
 * the launcher running under Robolectric. launch resets the helper singletons and the sound id
 * counter before building the activity, so ids and helper state start the same in each test, and
 * drains native calls made during setup. told idles the main looper, since many calls post their
 * work, and returns what native heard; started does the same and returns the next activity the
 * launcher started. install registers a package with one activity and an intent filter, so package
 * queries for that action find it.
 */
package com.lorritix.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import app.soundfx.SoundEffectControl;
import app.soundfx.SoundEffectManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.helpers.OsUtilsHelper;
import com.lorritix.notification.LocalNotificationHelper;
import com.lorritix.share.ShareHelper;
import com.lorritix.share.ShareNativeInterface;
import com.lorritix.soundfx.SoundEffectPlayer;
import com.lorritix.soundfx.SoundEffectTrack;
import com.lorritix.xpromo.XPromoHelper;
import com.lorritix.xpromo.XPromoNativeInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxIMEManager;
import org.cocos2dx.lib.NativeCallLog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game shell's jobs, driven through the static calls that native code makes. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest
{
    private ActivityController<CriminalCaseLauncher> controller;
    private CriminalCaseLauncher activity;

    @Before
    public void launch()
    {
        FacebookHelper.instance = null;
        LocalNotificationHelper.instance = null;
        ShareHelper.instance = null;
        XPromoHelper.instance = null;
        // Reset so the sound ids checked below come out the same in every run.
        SoundEffectPlayer.idCounter = 1;
        controller = Robolectric.buildActivity(CriminalCaseLauncher.class).setup();
        activity = controller.get();
        NativeCallLog.take();
    }

    @After
    public void clearProperties()
    {
        // Tests set these system properties; clearing them keeps them out of later tests.
        System.clearProperty("http.agent");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private String told()
    {
        shadowOf(Looper.getMainLooper()).idle();
        return NativeCallLog.take();
    }

    private Intent started()
    {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** An installed app with an activity answering the given action and MIME type or URI scheme. */
    private void install(String packageName, String action, String typeOrScheme) throws Exception
    {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A slash marks a MIME type such as text/plain; anything else is taken as a URI scheme
        // such as https.
        if (typeOrScheme.contains("/")) filter.addDataType(typeOrScheme); else filter.addDataScheme(typeOrScheme);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void deviceAndAppInfo()
    {
        // Safe insets are left 12, top 80, right 44, bottom 20; left comes back as 44, equal to
        // right, while top and bottom pass through unchanged.
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(12, 80, 44, 20), null, new Rect(0, 0, 60, 80), null, null)).build());
        assertArrayEquals(new float[] {80, 44, 44, 20}, new float[] {OsUtilsHelper.getScreenInsetTop(),
                OsUtilsHelper.getScreenInsetLeft(), OsUtilsHelper.getScreenInsetRight(), OsUtilsHelper.getScreenInsetBottom()}, 0);
        assertEquals(3.6f, OsUtilsHelper.getScreenSizeInches(), 0);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // An active connected Wi-Fi network gives status 1, and no active network makes the
        // network unavailable.
        assertEquals(1, OsUtilsHelper.getNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(OsUtilsHelper.isNetworkAvailable());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1.5 MiB available is reported as 1.0, and 3 GiB total as 3072, so both are in mebibytes
        // with the fraction of the available figure dropped.
        memory.availMem = 1572864L;
        memory.totalMem = 3L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(1.0, OsUtilsHelper.getAvailableMemory(), 0);
        assertEquals(3072, OsUtilsHelper.getDeviceTotalMemory());

        // The locale joins language and country with an underscore.
        assertEquals("en_US", OsUtilsHelper.getDeviceLocale());
        assertEquals(android.os.Build.VERSION.RELEASE, OsUtilsHelper.getOSVersion());
        assertEquals(android.os.Build.PRODUCT, OsUtilsHelper.getProductModel());
        assertEquals("1.0", OsUtilsHelper.getAppVersion());
        assertEquals("Detective Game", OsUtilsHelper.getAppName());
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 9)");
        // The user agent keeps the part of http.agent inside the parentheses, replaces the leading
        // token with the game name and app version, and adds the locale inside the parentheses.
        assertEquals("CriminalCase/1.0 (Linux; U; Android 9; en_US)", OsUtilsHelper.getUserAgent());
        // With no proxy properties the host is empty and the port -1; once set they are read back,
        // the port parsed to an int.
        assertEquals("", OsUtilsHelper.getProxyHostname());
        assertEquals(-1, OsUtilsHelper.getProxyPort());
        System.setProperty("http.proxyHost", "proxy.example");
        System.setProperty("http.proxyPort", "8080");
        assertEquals("proxy.example", OsUtilsHelper.getProxyHostname());
        assertEquals(8080, OsUtilsHelper.getProxyPort());
    }

    @Test
    public void advertisingIdIsCachedWhenPlayServicesGiveOne() throws Exception
    {
        // The id comes from Play Services in the background; a null id is cached as an empty
        // string.
        AdvertisingIdClient.setAdvertisingId("ad-id-1");
        assertEquals("ad-id-1", cachedAdvertisingId());
        AdvertisingIdClient.setAdvertisingId(null);
        assertEquals("", cachedAdvertisingId());
    }

    /** Caches the id as native asks and waits until the background lookup changes it. */
    private static String cachedAdvertisingId() throws InterruptedException
    {
        String before = OsUtilsHelper.getGoogleAdvertisingId();
        OsUtilsHelper.cacheGoogleAdvertisingId();
        // Polls every 20 ms up to 250 times, about five seconds, until the cached value changes;
        // if it never does, the old value comes back and the assertion fails.
        for (int i = 0; i < 250 && OsUtilsHelper.getGoogleAdvertisingId().equals(before); i++) Thread.sleep(20);
        return OsUtilsHelper.getGoogleAdvertisingId();
    }

    @Test
    public void priceFormatting()
    {
        // Formatting uses en_US grouping and two decimals, so 1200 euros becomes €1,200.00.
        assertEquals("$4.99", OsUtilsHelper.getFormattedPrice(4.99, "USD"));
        assertEquals("€1,200.00", OsUtilsHelper.getFormattedPrice(1200, "EUR"));
        // These currencies show their code rather than a symbol.
        assertEquals("MXN19.00", OsUtilsHelper.getFormattedPrice(19, "MXN"));
    }

    @Test
    public void urlStoreAndEmail() throws Exception
    {
        OsUtilsHelper.openUrl("example.com/help");
        assertEquals(Uri.parse("http://example.com/help"), started().getData());

        // Neither the store app nor a mail app is installed; a browser is.
        shadowOf(activity.getApplication()).checkActivities(true);
        install("org.example.browser", Intent.ACTION_VIEW, "https");
        OsUtilsHelper.goToGameStorePage("market://details?id=com.example.game", "https://play.google.com/store/apps/details?id=com.example.game");
        assertEquals("https", started().getData().getScheme());

        // No app handles text/plain sends yet, so native hears a mail error.
        OsUtilsHelper.composeEmail("help@example.com", "Case", "Hello");
        assertEquals("nativeOnMailError()\n", told());

        // Gmail wins over the email app found before it.
        install("com.google.android.email", Intent.ACTION_SEND, "text/plain");
        install("com.google.android.gm", Intent.ACTION_SEND, "text/plain");
        // The mail intent targets that package, carries the recipient as an array and the body
        // with a trailing newline; success sends nothing to native.
        OsUtilsHelper.composeEmail("help@example.com", "Case", "Hello");
        Intent mail = started();
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        assertArrayEquals(new String[] {"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello\n", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("", told());
    }

    @Test
    public void popupsReportTheChoice()
    {
        // With the last argument true, the positive label carries one StyleSpan.
        OsUtilsHelper.showNativeMessagePopupWith2Buttons("Quit?", "Progress is saved.", "Yes", "No", true);
        told();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        Spanned yes = (Spanned) popup.getButton(AlertDialog.BUTTON_POSITIVE).getText();
        assertEquals(1, yes.getSpans(0, yes.length(), StyleSpan.class).length);
        // The positive button sends nativeOK and dismisses the popup; the negative one sends
        // nativeCancel.
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("nativeOK()\n", told());
        assertFalse(popup.isShowing());
        OsUtilsHelper.showNativeMessagePopupWith2Buttons("Quit?", "Progress is saved.", "Yes", "No", false);
        told();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("nativeCancel()\n", told());

        OsUtilsHelper.showNativeGDPRPopup("We use data.", "https://example.com/privacy", "2", "en", "Privacy policy");
        // Each told after a show flushes whatever showing posted, so the next told holds only the
        // click's outcome.
        told();
        Dialog gdpr = ShadowDialog.getLatestDialog();
        // The link view opens the privacy URL, and the dialog button reports nativeOK.
        gdpr.findViewById(com.lorritix.cctravelintimeandroidpk.R.id.gdpr_link).performClick();
        assertEquals(Uri.parse("https://example.com/privacy"), started().getData());
        gdpr.findViewById(com.lorritix.cctravelintimeandroidpk.R.id.dialog_button).performClick();
        assertEquals("nativeOK()\n", told());

        OsUtilsHelper.showNativeBuyNoAdsPopup("No ads", "Play freely", "One-time purchase", "Buy");
        told();
        // The no-ads dialog's buy and close buttons report noAdsBuy and noAdsClose.
        ShadowDialog.getLatestDialog().findViewById(com.pushmsg.sypj.R.id.default_activity_button).performClick();
        assertEquals("noAdsBuy()\n", told());
        OsUtilsHelper.showNativeBuyNoAdsPopup("No ads", "Play freely", "One-time purchase", "Buy");
        told();
        ShadowDialog.getLatestDialog().findViewById(com.pushmsg.sypj.R.id.dialog_button).performClick();
        assertEquals("noAdsClose()\n", told());

        OsUtilsHelper.showInvalidVersionAlert("Update", "This version is too old.", "OK", "market://details?id=x", "https://example.com/x");
        told();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(Uri.parse("market://details?id=x"), started().getData());
    }

    @Test
    public void shareOffersTextAndImageToListedAppsAndRemovesTheImage() throws Exception
    {
        // With no app taking text/plain sends, sharing is unavailable.
        assertFalse(ShareNativeInterface.canShare());
        install("com.twitter.android", Intent.ACTION_SEND, "text/plain");
        install("com.facebook.katana", Intent.ACTION_SEND, "text/plain");
        install("org.example.notes", Intent.ACTION_SEND, "text/plain");
        assertTrue(ShareNativeInterface.canShare());

        ShareNativeInterface.share("Solved it!", "Solved it! Play too: https://example.com", "Share with");
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is started for result with request code 1; its main intent and first initial
        // intent may be either listed app in either order, so the test picks them out by package.
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        assertEquals("Share with", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent first = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Intent[] rest = Arrays.copyOf(chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS), 1, Intent[].class);
        Intent twitter = "com.twitter.android".equals(first.getPackage()) ? first : rest[0];
        Intent facebook = twitter == first ? rest[0] : first;
        // One app gets the short text with the JPEG through the content provider; the other gets
        // the longer text and no image.
        assertEquals("image/jpeg", twitter.getType());
        assertEquals("Solved it!", twitter.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://com.lorritix.cctravelintimeandroidpk.provider/share/criminalcase.jpg"), twitter.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("Solved it! Play too: https://example.com", facebook.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(facebook.getParcelableExtra(Intent.EXTRA_STREAM));

        File image = new File(activity.getExternalCacheDir(), "criminalcase.jpg");
        assertTrue(image.length() > 0);
        // The result for request code 1 deletes the cached image.
        activity.onActivityResult(1, 0, null);
        assertFalse(image.exists());
    }

    /** An activity whose assets lack the share image. */
    public static class NoShareImage extends org.cocos2dx.lib.Cocos2dxActivity
    {
        /**
         * System assets lack the share image, so loading it fails.
         */
        @Override
        public android.content.res.AssetManager getAssets()
        {
            return android.content.res.Resources.getSystem().getAssets();
        }
    }

    @Test
    public void shareWithoutItsImageOffersTheText() throws Exception
    {
        // Pointing the share helper at this activity makes the share read from its assets.
        NoShareImage noImage = Robolectric.buildActivity(NoShareImage.class).get();
        ShareHelper.getInstance().activity = noImage;
        install("com.twitter.android", Intent.ACTION_SEND, "text/plain");

        ShareNativeInterface.share("Solved it!", "Solved it! Play too", "Share with");
        shadowOf(Looper.getMainLooper()).idle();
        Intent twitter = shadowOf(noImage).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Without the image the share falls back to plain text and keeps the short text.
        assertEquals("text/plain", twitter.getType());
        assertEquals("Solved it!", twitter.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void soundEffectsKeepTheirIds() throws Exception
    {
        File file = new File(activity.getFilesDir(), "clue.ogg");
        // 64 zero bytes are enough, because the provider below gives every source a 1000 ms
        // duration and no preparation delay.
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(new byte[64]); }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SoundEffectControl sound = Cocos2dxActivity.sound;
        String path = file.getAbsolutePath();

        assertEquals(0, sound.load(path));
        // load returns 0, while each play returns its own id; with the counter reset the two plays
        // get 10 and 11.
        int looped = sound.play(path, true);
        // Pan 0.2 with gain 0.6 ends up as left 0.4 and right 0.8 on the track.
        int positional = sound.playPositional(path, false, 0f, 0.2f, 0.6f);
        assertEquals(Arrays.asList(10, 11), Arrays.asList(looped, positional));
        // Players are keyed by path, and each play adds a track to that player in play order.
        SoundEffectPlayer player = ((SoundEffectManager) sound).playersByName.get(path);
        SoundEffectTrack first = player.tracks.get(0);
        SoundEffectTrack second = player.tracks.get(1);
        assertEquals(State.STARTED, shadowOf(first).getState());
        assertTrue(first.isLooping());
        assertEquals(0.4f, shadowOf(second).getLeftVolume(), 1e-6);
        assertEquals(0.8f, shadowOf(second).getRightVolume(), 1e-6);

        // Stopping releases that track, which is in END once the looper runs.
        sound.stop(looped);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.END, shadowOf(first).getState());
        // The other id still reaches its own track.
        sound.pause(positional);
        assertEquals(State.PAUSED, shadowOf(second).getState());
        sound.resume(positional);
        assertEquals(State.STARTED, shadowOf(second).getState());

        // Volume above 1 is clamped to 1.0 and applied to tracks already playing.
        sound.setVolume(1.4f);
        assertEquals(1.0f, sound.getVolume(), 0);
        assertEquals(1.0f, shadowOf(second).getLeftVolume(), 0);

        // Unloading releases the file's remaining tracks; pausing the now stale id afterwards must
        // not throw.
        sound.unload(path);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.END, shadowOf(second).getState());
        sound.pause(positional);
    }

    @Test
    public void soundThatFailsToLoadAndStaleIdsAreIgnored()
    {
        SoundEffectControl sound = Cocos2dxActivity.sound;
        // A file that cannot load plays as -1, and the bulk calls on an empty manager leave no
        // players by id.
        assertEquals(-1, sound.play("/missing/clue.ogg", false));
        sound.pauseAll();
        sound.resumeAll();
        sound.unloadAll();
        assertTrue(((SoundEffectManager) sound).playersById.isEmpty());
    }

    @Test
    public void crossPromotionOpensTheStoreAndReportsItsClose()
    {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.othergame";
        shadowOf(activity.getPackageManager()).installPackage(other);
        // Installed state is a package lookup, so only the registered package counts.
        assertTrue(XPromoNativeInterface.isAppInstalledOnDevice("com.example.othergame"));
        assertFalse(XPromoNativeInterface.isAppInstalledOnDevice("com.example.missing"));

        // true selects the amzn store URI with p=, false the market details URI with id=.
        XPromoNativeInterface.openInAppStore("com.example.othergame", true);
        assertEquals(Uri.parse("amzn://apps/android?p=com.example.othergame"), started().getData());
        XPromoNativeInterface.openInAppStore("com.example.othergame", false);
        assertEquals(Uri.parse("market://details?id=com.example.othergame"), started().getData());

        // Regaining focus after the store opened sends nativeOnStoreClosed after nativeResume,
        // once; the next focus gain does not repeat it.
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        assertTrue(told().endsWith("nativeResume()\nnativeOnStoreClosed()\n"));
        controller.windowFocusChanged(true);
        assertFalse(told().contains("nativeOnStoreClosed"));
    }

    @Test
    public void softKeyboardShowsNativeTextAndHandsFocusBack()
    {
        Cocos2dxIMEManager ime = Cocos2dxIMEManager.getInstance();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opening the keyboard asks native for the current text; the answer is set first and
        // cleared afterwards so later tests get the default.
        NativeCallLog.answer("nativeGetContentText", "Inspector");
        Cocos2dxIMEManager.openIMEKeyboard();
        assertEquals("nativeGetContentText()\n", told());
        NativeCallLog.answer("nativeGetContentText", null);
        // The edit text takes focus and the soft keyboard shows, with the native text in both the
        // field and the watcher's copy.
        assertTrue(ime.editText.hasFocus());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        assertEquals(Arrays.asList("Inspector", "Inspector"), Arrays.asList(ime.editText.getText().toString(), ime.textWatcher.text));
        // Pausing and resuming while the keyboard is open tells native the IME is attached again.
        controller.pause().resume();
        assertEquals("nativeResumeIMEAttached()\n", told());

        // Closing moves focus to the dummy edit text, hides the keyboard and clears imeActive.
        Cocos2dxIMEManager.closeIMEKeyboard();
        told();
        assertTrue(Cocos2dxIMEManager.dummyEditText.hasFocus());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertFalse(Cocos2dxIMEManager.imeActive);
    }

    @Test
    public void repeatedKeyboardMessagesAreIgnored()
    {
        // A close with nothing open, then two opens: only one content query reaches native.
        Cocos2dxIMEManager.closeIMEKeyboard();
        Cocos2dxIMEManager.openIMEKeyboard();
        Cocos2dxIMEManager.openIMEKeyboard();
        assertEquals("nativeGetContentText()\n", told());
        Cocos2dxIMEManager.closeIMEKeyboard();
        Cocos2dxIMEManager.closeIMEKeyboard();
        told();
        // After a double close, resume sends no reattach line and focus stays on the dummy edit
        // text.
        controller.pause().resume();
        assertEquals("", told());
        assertTrue(Cocos2dxIMEManager.dummyEditText.hasFocus());
    }
}
