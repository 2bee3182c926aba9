/*
 * Shows one scratch card, passed in as JSON together with its list position, and reports back to
 * the list screen once the card is scratched off. When the ScratchView reports a reveal, the
 * result intent is filled and a message is sent with a 500 ms delay. That message plays the top
 * animation. When the animation ends, updateCredit adds the card's value to the stored credits,
 * refreshes the balance and opens the congratulation dialog. The dialog's close button, the up
 * button and back all go through close(), which returns RESULT_OK with the result intent. The
 * caller therefore sees is_revealed and position only if the reveal came first.
 */
package com.pridalor.moneycapita.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pridalor.moneycapita.MCapitaApp;
import com.pridalor.moneycapita.R;
import com.pridalor.moneycapita.model.Scratch;
import com.pridalor.moneycapita.utils.ScratchView;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;

public class ScratchCard extends AppCompatActivity {

    private TextView creditsTextView, titleTextView;
    private ScratchView scratchImageView;
    private Scratch scratch;
    private AdView adView;
    private Dialog congratulationDialog;
    private LottieAnimationView scratchAnim, dialogAnim;

    /**
     * Text view inside the congratulation dialog. It is found in setUpDialoge, so it stays null if
     * onCreate returns early.
     */
    private TextView creditTextView;

    private String TAG = "scratchs";
    /**
     * Result handed to setResult by close(). It stays null when the extras are missing, and the
     * caller then gets RESULT_OK with no data.
     */
    private Intent intent;

    /**
     * List position received from the caller and sent back so the list can remove the right card;
     * -1 means no position was passed.
     */
    private int pos = -1;

    private com.google.android.gms.ads.AdView mAdView1, mAdView2;

    private int MESSAGE_REVEALED = 1;
    /**
     * The handler is created while the activity is constructed on the main thread, so the
     * animation and the credit update it starts run on the UI thread after the delay.
     */
    private Handler revealHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == MESSAGE_REVEALED) {
                // updateCredit runs only when this play finishes, so the credit is added after the
                // animation and not at the moment of the reveal.
                scratchAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        updateCredit();
                    }
                });
                scratchAnim.playAnimation();
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scraches);
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleTextView = findViewById(R.id.credits_text);
        TextView txt = findViewById(R.id.title_text);
        scratchAnim = findViewById(R.id.anim);
        scratchAnim.setAnimation("animy.json");
        scratchAnim.playAnimation();
        scratchAnim.loop(false);
        txt.setText("Scratch Card");
        titleTextView.setText(String.valueOf(MCapitaApp.getDataStorage().credits()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mAdView1 = findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);

        mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);


        // Both extras come from the list screen's click handler. Without either one, no card value
        // is shown, and neither the reveal listener nor the dialog is set up.
        scratch = new Gson().fromJson(getIntent().getStringExtra("scratch"), Scratch.class);
        pos = getIntent().getIntExtra("position", -1);

        if (pos == -1 || scratch == null)
            return;
        intent = new Intent();
        creditsTextView = findViewById(R.id.credits);
        creditsTextView.setText(String.valueOf(scratch));
        scratchImageView = findViewById(R.id.scratch_view);
        creditsTextView.setText(String.valueOf(scratch.getValue()));

        scratchImageView.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealed(ScratchView sv, int position, int posY) {
                Log.e("revealed", scratch + "***");
                // The result is filled before the delayed message, so a close during the delay
                // still tells the caller which card was revealed.
                intent.putExtra("is_revealed", true);
                intent.putExtra("position", pos);


                Message msg = Message.obtain();
                msg.what = MESSAGE_REVEALED;
                revealHandler.sendMessageDelayed(msg, 500);


            }

            @Override
            public void onRevealPercentChangedListener(ScratchView scratchView, float percent) {
            }
        });

        setUpDialoge();
    }

    /**
     * Credits the card once per reveal. It sets the dialog text from congo_text with the card's
     * value, stores that value under the Scratch_Credits label, and then reads the balance back
     * from storage so the title shows the new total.
     */
    private void updateCredit() {
        creditTextView.setText(String.format(getString(R.string.congo_text), scratch.getValue()));
        MCapitaApp.getDataStorage().putCredits(scratch.getValue(), "Scratch_Credits");

        titleTextView.setText(String.valueOf(MCapitaApp.getDataStorage().credits()));

        try {
            // The dialog appears only while the activity is still running. If showing it throws,
            // the screen closes at once with the result already filled in.
            if (!isFinishing()) {
                congratulationDialog.show();
                dialogAnim.setAnimation("scratch_anim.json");
                dialogAnim.playAnimation();
                dialogAnim.loop(true);
            }
        } catch (Exception e) {
            close();
        }
        // The count goes up even when the dialog is not shown. The list screen reads it to decide
        // when to load an interstitial ad and resets it once an ad loads.
        MCapitaApp.setScratchReaveledCount(MCapitaApp.getScratchReaveledCount() + 1);

    }

    private void setUpDialoge() {
        congratulationDialog = new Dialog(this);
        congratulationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        congratulationDialog.setContentView(R.layout.scratch_dialoog);
        // The dialog is not cancelable, so its close button is the way out, and that button always
        // sends the result.
        congratulationDialog.setCancelable(false);

        creditTextView = congratulationDialog.findViewById(R.id.credit_txt);
        dialogAnim = congratulationDialog.findViewById(R.id.animation);

        congratulationDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                congratulationDialog.dismiss();
                close();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            close();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // close() sets the result before super finishes, as a result set after finish() is not
        // delivered.
        close();
        super.onBackPressed();
    }

    private void close() {

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
        // Both banner views are found before the early return in onCreate, so they are set by the
        // time this runs.
        mAdView1.destroy();
        mAdView2.destroy();
    }
}
