/* Stand-in for the Facebook Audience Network SDK, whose ad service cannot be reached here: the members the app calls. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    public static void initialize(Context context) {
    }
}
