/*
 * Stand-in for the ads SDK (not served here; ad services are not rebuilt). There is no ad network:
 * every load fails with no fill unless a test hands an ad to serve.
 */
package f3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import v2.f_2;
import v2.k_2;
import v2.l_2;

/** Interstitial ad. A served one, when shown, reports shown and then dismissed. */
public class a_2 {
    // Whether the next load is filled; only a test sets it.
    static boolean served;
    k_2 callback;

    /** Hands the stand-in an interstitial for the next load. */
    public static void serve() {
        served = true;
    }

    /** Loads an interstitial; the result arrives on the main thread. */
    public static void a(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        boolean fill = served;
        served = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                loadCallback.b(new a_2());
            } else {
                loadCallback.a(new l_2(l_2.NO_FILL, "No fill."));
            }
        });
    }

    public void b(k_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad: it reports shown, then dismissed. */
    public void d(Activity activity) {
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
