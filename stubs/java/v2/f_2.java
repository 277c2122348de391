/*
 * Stand-in for the ads SDK (not served here; ad services are not rebuilt). There is no ad network:
 * every load fails with no fill unless a test hands an ad to serve.
 */
package v2;

/** Ad request. */
public class f_2 {

    /** Builder of an ad request. */
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
