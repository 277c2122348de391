package startup;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

/**
 * Process-wide start-up work, run by MainApplication before any activity.
 */
public class Initializer {
    private static boolean initialized;

    public static void initialize(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        MobileAds.initialize(application);
    }
}
