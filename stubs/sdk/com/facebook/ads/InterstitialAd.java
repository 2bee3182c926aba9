/*
 * Stand-in for the Facebook Audience Network SDK, whose ad service cannot be reached here. An
 * interstitial reports on the main looper, so a listener set right after loadAd() hears it: loaded,
 * and on show() displayed then dismissed at once; a shown ad is used up until the next load.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
