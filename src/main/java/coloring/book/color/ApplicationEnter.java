/*
 * Application that, once the multidex base is created, initializes and then starts the analytics
 * manager's metrics for the whole process.
 */
package coloring.book.color;

import android.support.multidex.MultiDexApplication;

import com.telveza.ads.ExternalAnalyticsManager;

public class ApplicationEnter extends MultiDexApplication
{
    @Override
    public void onCreate() {
        super.onCreate();
        ExternalAnalyticsManager.initAllMetrics(this);
        ExternalAnalyticsManager.startAllMetrics(this);
    }
}
