/*
 * Robolectric tests that start the launcher activity as the manifest declares it. They check,
 * through log tags read with Host, which calls reached Unity, the ad SDK and the analytics manager
 * at each lifecycle step. They also cover the crash handler chain, sharing an image through a
 * chooser, and finishing the activity from a non-UI thread. Every check reads ShadowLog, so the
 * assertions pin down the order of entries within each tag.
 */
package coloring.book.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import coloring.book.color.legacy.SdkProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    @Test
    public void startsFromTheManifestAndPassesItsLifeToUnityAndTheSdk()
    {
        // setup() drives create, start, resume and visible. The startup calls for the application,
        // crash handler, Unity player and SDK have therefore all happened before the first
        // assertion.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationEnter);
        assertEquals(Arrays.asList("initAllMetrics", "startAllMetrics"), Host.logs("ExternalAnalyticsManager"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof MyUnityPlayer);
        assertEquals(Arrays.asList("init", "createVideoAd", "createInterstitialAd", "onStart"), Host.logs("SDKManager"));

        activity.onWindowFocusChanged(true);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Being the same instance shows the orientation change went to the running activity rather
        // than recreating it.
        assertSame(activity, controller.get());
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // This constructor builds a character-string key event. Together with the back key and the
        // touch below, the test expects three injectEvent entries.
        activity.dispatchKeyEvent(new KeyEvent(now, "text", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        controller.pause().stop().destroy();

        // Keeps only each Unity entry's first word, because the pattern removes everything from a
        // space up to the next separator. For example, "resume a b|pause" becomes "resume|pause".
        String unity = String.join("|", Host.logs("Unity")).replaceAll(" [^|]*", "");
        assertEquals("resume|windowFocusChanged|configurationChanged|injectEvent|injectEvent|injectEvent|pause|quit", unity);
        // Entries 0 to 3 are the startup calls asserted above, so entries 4 to 7 are the teardown
        // calls in order.
        assertEquals(Arrays.asList("onStop", "destroyVideoAd", "destroyInterstitialAd", "onDestroy"),
                Host.logs("SDKManager").subList(4, 8));
        // Index 2 follows initAllMetrics and startAllMetrics.
        assertEquals("stopAllMetrics", Host.logs("ExternalAnalyticsManager").get(2));
    }

    @Test
    public void crashIsLoggedThenPassedOn()
    {
        // A one-element array lets the lambda record the throwable it receives.
        Throwable[] passedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Set before Host.start so the handler attached during startup finds this lambda as the
        // current default and wraps it as its previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        try {
            Host.start();
            RuntimeException crash = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, passedOn[0]);
            assertTrue(Host.logs("CrashReportHandler").get(0).startsWith("Uncaught exception"));
        } finally {
            // Restores the earlier default so later tests in the same process do not keep this
            // chain.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void shareOpensAChooserForTheImage()
    {
        UnityPlayerActivity activity = Host.start();
        // Both the static bridge and the activity method are called, so two chooser intents are
        // queued and the loop reads one per pass.
        SDKProxy.Share(activity, "My picture", "Colour it", "/sdcard/pic.jpg");
        activity.Share("My picture", "Colour it", "/sdcard/pic.jpg");

        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            assertEquals("My picture", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("Colour it", send.getStringExtra(Intent.EXTRA_TEXT));
            // The plain path is sent as a file URI.
            assertEquals(Uri.parse("file:///sdcard/pic.jpg"), send.<Parcelable>getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void shareWithoutAPathOnlyLogs()
    {
        UnityPlayerActivity activity = Host.start();
        SDKProxy.Share(activity, "My picture", "Colour it", null);
        activity.Share("My picture", "Colour it", null);

        assertNull(shadowOf(activity).getNextStartedActivity());
        // Each call writes one entry under the VM tag instead of starting an activity.
        assertEquals(2, Host.logs("VM").size());
    }

    @Test
    public void finishRunsOnTheUiThreadFromAnyThread() throws InterruptedException
    {
        UnityPlayerActivity activity = Host.start();
        UnityPlayerActivity legacyActivity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // Both proxies are called off the main thread, as Unity would call them. isFinishing is
        // checked only after Host.idle has run the main looper's queued tasks.
        Thread unityThread = new Thread(() -> {
            SDKProxy.finish(activity);
            SdkProxy.finish(legacyActivity);
        });
        unityThread.start();
        unityThread.join();
        Host.idle();

        assertTrue(activity.isFinishing());
        assertTrue(legacyActivity.isFinishing());
    }
}
