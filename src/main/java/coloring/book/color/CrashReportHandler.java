/*
 * Installs a process-wide default handler for uncaught exceptions that logs the exception, then
 * delegates to whichever default handler was installed at the moment attach ran. attach is the
 * only way to create one.
 */
package coloring.book.color;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with its stack trace, then passes it on to the handler that was there
 * before.
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Null when no default handler existed; uncaughtException then only logs.
     */
    private final Thread.UncaughtExceptionHandler previous;

    private CrashReportHandler(Thread.UncaughtExceptionHandler previous)
    {
        this.previous = previous;
    }

    /**
     * Attaching again, as a recreated activity does, keeps the one handler already attached.
     */
    public static void attach(Activity activity)
    {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // This check is what keeps one instance; without it each attach would wrap the earlier
        // CrashReportHandler and every crash would be logged several times.
        if (!(current instanceof CrashReportHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        Log.e("CrashReportHandler", "Uncaught exception in " + thread.getName(), throwable);
        if (previous != null)
            previous.uncaughtException(thread, throwable);
    }
}
