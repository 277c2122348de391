/*
 * Stand-in for the ads SDK (not served here; ad services are not rebuilt). There is no ad network:
 * every load fails with no fill unless a test hands an ad to serve.
 */
package v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/** Native ad loader. */
public class e_2 {
    // The ad the next load serves; only a test sets it.
    static NativeAd served;
    final NativeAd.OnNativeAdLoadedListener listener;

    e_2(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /** Hands the stand-in a native ad for the next load. */
    public static void serve(NativeAd nativeAd) {
        served = nativeAd;
    }

    /** Loads an ad: delivers the served one on the main thread, else nothing (no fill). */
    public void a(f_2 request) {
        NativeAd nativeAd = served;
        served = null;
        if (nativeAd != null && listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.a(nativeAd));
        }
    }

    /** Builder of a native ad loader. */
    public static class a_2 {
        NativeAd.OnNativeAdLoadedListener listener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 c(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public e_2 a() {
            return new e_2(listener);
        }
    }
}
