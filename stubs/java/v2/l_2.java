/*
 * Stand-in for the ads SDK (not served here; ad services are not rebuilt). There is no ad network:
 * every load fails with no fill unless a test hands an ad to serve.
 */
package v2;

/** Load error. */
public class l_2 extends a_2 {
    public static final int NO_FILL = 3;

    public l_2(int code, String message) {
        super(code, message);
    }
}
