/*
 * Screen for the daily check-in reward. It first loads an interstitial ad and decides whether to
 * award credits only once the ad is dismissed or fails to load. setupDailoge compares the last
 * stored check-in time with MCapitaApp's server-based clock. A first check-in, or one on a later
 * calendar day, awards credits through DataStorage and records the time; otherwise an "already
 * done" layout appears after the animation. The reward shrinks as the app-wide credit total grows,
 * and pressing Up returns RESULT_OK.
 */
package com.pridalor.moneycapita.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pridalor.moneycapita.MCapitaApp;
import com.pridalor.moneycapita.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CheckInActivity extends AppCompatActivity {
    private TextView creditTextView;
    /**
     * Base reward, which checkIn may halve up to twice.
     */
    int credits = 1000;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Daily check-in");
        loadAd();
        AdView adView = findViewById(R.id.adView1);
        adView.loadAd(new AdRequest.Builder().build());
        adView = findViewById(R.id.adView2);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * If the clock reads earlier than the stored check-in, for example while it is still 0 before
     * any server sync, the day counts as done. A stored 0 means there has never been a check-in,
     * and otherwise checkDates decides whether a new calendar day has begun.
     */
    private void setupDailoge() {
        if (MCapitaApp.current() < MCapitaApp.getDataStorage().lastCheckIn()) {
            alreadyCheckedIn();
        } else {
            if (MCapitaApp.getDataStorage().lastCheckIn() == 0) {
                checkIn();
            } else {
                if (MCapitaApp.checkDates(MCapitaApp.getDataStorage().lastCheckIn())) {
                    checkIn();
                } else {
                    alreadyCheckedIn();
                }
            }
        }
    }

    /**
     * Shows the "already done" layouts only after the animation ends; the listener is added before
     * playback starts.
     */
    private void alreadyCheckedIn() {
        LottieAnimationView congratulation_anim = findViewById(R.id.check_in_anim);
        congratulation_anim.setAnimation("anim.json");
        congratulation_anim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                findViewById(R.id.already_done_lay).setVisibility(View.VISIBLE);
                findViewById(R.id.lay).setVisibility(View.VISIBLE);
            }
        });
        congratulation_anim.playAnimation();
        congratulation_anim.loop(false);
    }

    private void checkIn() {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        findViewById(R.id.lay).setVisibility(View.VISIBLE);
        // The two thresholds stack. At a total of 150000 the reward stays 1000, at 170000 it is
        // 500, and at 190000 or more it is 250.
        if (MCapitaApp.getTotalCredits() >= (160 * 1000)) {
            credits = credits / 2;
        }

        if (MCapitaApp.getTotalCredits() >= (180 * 1000)) {
            credits = credits / 2;
        }

        creditTextView = findViewById(R.id.credit_txt);

        LottieAnimationView congratulation_anim = findViewById(R.id.check_in_anim);
        congratulation_anim.setAnimation("anim.json");
        congratulation_anim.playAnimation();
        congratulation_anim.loop(false);
        congratulation_anim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The text is filled in when the animation ends, using the credits value already
                // reduced above.
                creditTextView.setText(String.format(getString(R.string.congo_text), credits));
                findViewById(R.id.check_in_lay).setVisibility(View.VISIBLE);
            }
        });

        // Credits and the check-in time are saved at once rather than in the animation callback,
        // so they are written even if the screen closes before the animation finishes.
        MCapitaApp.getDataStorage().putCredits(credits, "DAILY CHECK IN POINTS");
        MCapitaApp.getDataStorage().checkIn(MCapitaApp.current());
    }

    /**
     * The progress bar stays visible until setupDailoge picks a layout. A loaded ad is shown
     * immediately, and both dismissal and a load error lead to setupDailoge.
     */
    private void loadAd() {
        mInterstitialAd = new InterstitialAd(this, getString(R.string.interstial_ad));
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        mInterstitialAd.loadAd();
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                setupDailoge();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                setupDailoge();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                mInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInterstitialAd != null) {
            // Releases the interstitial's resources together with the activity.
            mInterstitialAd.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Signals the calling screen that it returned normally before closing.
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
