/*
 * Stand-in for the ads SDK (not served here; ad services are not rebuilt). There is no ad network:
 * every load fails with no fill unless a test hands an ad to serve.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** SDK entry point. */
public class MobileAds {
    public static int initializations;

    public static void initialize(Context context) {
        initializations++;
    }
}
