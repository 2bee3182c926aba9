/* Stand-in for the Facebook Audience Network SDK, whose ad service cannot be reached here: the members the app calls. */
package com.facebook.ads;

public class AdView implements Ad {
    @Override
    public void destroy() {
    }
}
