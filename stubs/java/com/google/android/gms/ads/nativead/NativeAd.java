/*
 * Stand-in for the ads SDK (not served here; ad services are not rebuilt). There is no ad network:
 * every load fails with no fill unless a test hands an ad to serve.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** Native ad assets; any of them may be null. */
public class NativeAd {
    final String headline, body, callToAction, price, store;
    final Image icon;
    final Double starRating;

    public NativeAd(String headline, String body, String callToAction, Image icon, String price,
            Double starRating, String store) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.price = price;
        this.starRating = starRating;
        this.store = store;
    }

    public String a() {
        return body;
    }

    public String b() {
        return callToAction;
    }

    public String c() {
        return headline;
    }

    public Image d() {
        return icon;
    }

    public String e() {
        return price;
    }

    public Double f() {
        return starRating;
    }

    public String g() {
        return store;
    }

    /** An image asset. */
    public static class Image {
        final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }

    /** Receives a loaded native ad. */
    public interface OnNativeAdLoadedListener {
        void a(NativeAd nativeAd);
    }
}
