/*
 * Main screen that hosts four bottom-navigation fragments in one container and shows the credit
 * balance from DataStorage in the title bar. Fragment instances are created once in onCreate and
 * reused on each tab switch, while the first screen loaded is a separate fresh HomeFragment. Any
 * activity result refreshes the balance. The public methods let other code refresh the balance,
 * open the store listing, or start a countdown that sends the user back to SplashActivity.
 */
package com.pridalor.moneycapita.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pridalor.moneycapita.MCapitaApp;
import com.pridalor.moneycapita.R;
import com.pridalor.moneycapita.fragments.HomeFragment;
import com.pridalor.moneycapita.fragments.InviteFragment;
import com.pridalor.moneycapita.fragments.RedeemFragment;
import com.pridalor.moneycapita.fragments.SettingsFragment;

public class HomeActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    private HomeFragment homeFragment;
    private InviteFragment inviteFragment;
    private RedeemFragment payoutsFragment;
    private TextView titleTextView;
    private SettingsFragment settingsFragment;
    private TextView closeTextView;
    private Dialog congratulationDialog;
    private TextView creditTextView;
    /**
     * Prepared once in onCreate with a red message and left public so it can be shown from outside
     * the activity.
     */
    public Snackbar snackbar;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        snackbar = Snackbar.make(findViewById(R.id.main_lay), "Not Connecting! Check your connection", Snackbar.LENGTH_LONG);
        TextView sbt = snackbar.getView().findViewById(R.id.snackbar_text);
        sbt.setTextColor(Color.RED);
        TextView titTv = findViewById(R.id.title_text);
        titTv.setText(getString(R.string.app_name));
        titTv.setSelected(true);
        titleTextView = findViewById(R.id.credits_text);
        // The balance is filled in only when a registered user exists; otherwise the view keeps
        // its layout text.
        if(MCapitaApp.getDataStorage().registeredUser()!=null){
            titleTextView.setText(String.valueOf(MCapitaApp.getDataStorage().credits()));
        }
        homeFragment = new HomeFragment();
        payoutsFragment = new RedeemFragment();
        settingsFragment = new SettingsFragment();
        inviteFragment = new InviteFragment();
        // Loads a new HomeFragment rather than the homeFragment field, so the first tap on Home
        // replaces it with a different instance.
        loadFragment(new HomeFragment());
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(this);
        setUpDialoge();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment = null;

        switch (item.getItemId()) {
            case R.id.home:
                fragment = homeFragment;
                break;

            case R.id.payouts:
                fragment = payoutsFragment;
                break;

            case R.id.invite:
                fragment = inviteFragment;
                break;

            case R.id.settings:
                fragment = settingsFragment;
                break;
        }
        // An unknown item leaves fragment null, so loadFragment returns false and the navigation
        // view does not mark that item as selected.
        return loadFragment(fragment);
    }

    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment).
                    commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled, so only the close view dismisses it; the credit text view is
     * kept so its text can be set before showing.
     */
    private void setUpDialoge() {
        congratulationDialog = new Dialog(this);
        congratulationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        congratulationDialog.setContentView(R.layout.congratulation_dialog);
        congratulationDialog.setCancelable(false);
        creditTextView = congratulationDialog.findViewById(R.id.credit_txt);
        closeTextView = congratulationDialog.findViewById(R.id.close);
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                congratulationDialog.dismiss();
            }
        });
    }


    public void rateApp() {
        // Tries the store app's market URI first and falls back to the web listing when no app can
        // handle it.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Opens the listing as its own document task and keeps it out of this app's history.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the balance for every result, whatever the request or result code.
        updateCredits();
    }

    public void updateCredits() {
        titleTextView.setText(String.valueOf(MCapitaApp.getDataStorage().credits()));
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of using the default back handling.
        finish();
    }

    public void update() {
        updateCredits();
    }

    /**
     * Non-positive durations start nothing. For example, 5000 opens SplashActivity after about
     * five seconds and closes this screen; onDestroy cancels a pending countdown.
     */
    public void startTimer(long ms) {
        if (ms > 0) {
            countDownTimer = new CountDownTimer(ms, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    startActivity(new Intent(HomeActivity.this, SplashActivity.class));
                    finish();
                }
            }.start();
        }
    }
}
