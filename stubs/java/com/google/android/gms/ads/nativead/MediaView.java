/*
 * Stand-in for the ads SDK (not served here; ad services are not rebuilt). There is no ad network:
 * every load fails with no fill unless a test hands an ad to serve.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Media view of a native ad. */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
