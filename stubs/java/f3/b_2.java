/*
 * Stand-in for the ads SDK (not served here; ad services are not rebuilt). There is no ad network:
 * every load fails with no fill unless a test hands an ad to serve.
 */
package f3;

import v2.l_2;

/** Interstitial load callback. */
public abstract class b_2 {
    /** Failed to load. */
    public abstract void a(l_2 loadAdError);

    /** Loaded. */
    public abstract void b(a_2 interstitialAd);
}
