/*
 * Stand-in for the ads SDK (not served here; ad services are not rebuilt). There is no ad network:
 * every load fails with no fill unless a test hands an ad to serve.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

import v2.j_2;

/** Banner view. */
public class AdView extends j_2 {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
