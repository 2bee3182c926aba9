/* Stand-in for the Google Mobile Ads SDK, whose ad service cannot be reached here: the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A banner's place in the layout, shown as a plain grey strip. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
