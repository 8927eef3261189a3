// Stand-in for the AdMob SDK (play-services-ads), which no registry here serves: no ad network is
// reachable, so an ad request is filled only when a test's own call sets `filled`.
package com.google.android.gms.ads;

public class AdRequest {

    /** Whether ad requests are answered; false unless a test sets it. */
    public static boolean filled = false;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
