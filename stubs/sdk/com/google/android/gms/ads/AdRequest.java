/* Stand-in for the Google Mobile Ads SDK, whose ad service cannot be reached here: the members the app calls. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
