/*
 * Gives the other tests one way to begin a run and inspect it. start resets static fields of both
 * ad proxies and DeviceInfo and then builds a fresh activity. idle and offline control the main
 * looper and the network, while logs and sentToUnity read ShadowLog entries by tag. Tests call
 * start first, then act, then idle before asserting on work posted to the main thread.
 */
package coloring.book.color;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import coloring.book.color.legacy.AdState;
import coloring.book.color.legacy.SdkProxy;

import com.telveza.ads.utils.DeviceInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does, with the proxies' static state as in a new process, and reads
 * what reached Unity and the SDK from the log.
 */
public final class Host
{
    public static UnityPlayerActivity start()
    {
        // Static fields keep their values from one test to the next, so each is reset here.
        // SDKProxy's are assigned 0 directly and SdkProxy's are set through reflection.
        SDKProxy.videoState = SDKProxy.interstitialState = SDKProxy.bannerState = 0;
        for (String state : new String[] {"videoState", "interstitialState", "bannerState"})
            setStatic(SdkProxy.class, state, AdState.Idle);
        setStatic(SdkProxy.class, "bannerCreated", false);
        setStatic(SdkProxy.class, "bannerVisibility", false);
        // Set to null so nothing cached during an earlier test is reused.
        setStatic(DeviceInfo.class, "cachedParams", null);
        return Robolectric.setupActivity(UnityPlayerActivity.class);
    }

    public static void idle()
    {
        // Runs everything queued on the main looper; tests call it before checking results of work
        // posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void offline()
    {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, ConnectionUtils.getConnectionType returns NONE.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The messages of one log tag, in order. */
    public static List<String> logs(String tag)
    {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /** "object method message" for each UnitySendMessage, in order. */
    public static List<String> sentToUnity()
    {
        List<String> sent = new ArrayList<>();
        for (String message : logs("Unity"))
            if (message.startsWith("UnitySendMessage "))
                sent.add(message.substring("UnitySendMessage ".length()));
        return sent;
    }

    private static void setStatic(Class<?> type, String name, Object value)
    {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            // A field that does not exist fails the test at once instead of leaving stale state
            // behind.
            throw new AssertionError(e);
        }
    }
}
