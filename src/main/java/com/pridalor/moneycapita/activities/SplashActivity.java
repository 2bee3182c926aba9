/*
 * Registration and start-up sync are chained network calls, each started from the previous one's
 * success callback. With no stored user, the form's button runs register, then validateEmail, then
 * registerDevice, and only then sync. A stored user goes straight to sync. Each refusal or failure
 * on the registration path restores the form with a message, so the user can correct it and press
 * again. Sync is the only path to Home. It stores the server time and pace on MCapitaApp before
 * starting HomeActivity.
 */
package com.pridalor.moneycapita.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridalor.moneycapita.MCapitaApp;
import com.pridalor.moneycapita.R;
import com.pridalor.moneycapita.fragments.RedeemFragment;
import com.pridalor.moneycapita.model.Responce;
import com.pridalor.moneycapita.model.ResponceData;
import com.pridalor.moneycapita.model.User;
import com.pridalor.moneycapita.utils.DataStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. A user not yet registered gets the registration form; a registered one is synced
 * with the server (balance, last check-in, last scratch), which sets the server clock and the ad
 * pace, and Home opens.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Shown both when a request fails outright and when a refused reply carries no body.
     */
    private static final String NOT_CONNECTING = "Not Connecting! Check your connection";

    private TextView statusTextView;
    private View progressBar, registerForm;
    private EditText firstName, lastName, email, inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        statusTextView = findViewById(R.id.status);
        progressBar = findViewById(R.id.progress);
        registerForm = findViewById(R.id.register_form);
        firstName = findViewById(R.id.first_name);
        lastName = findViewById(R.id.last_name);
        email = findViewById(R.id.email);
        inviteCode = findViewById(R.id.invite_code);
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        // registeredUser() stays null until registerDevice stores one, so this check picks form or
        // sync on every launch.
        if (MCapitaApp.getDataStorage().registeredUser() == null) {
            progressBar.setVisibility(View.GONE);
            registerForm.setVisibility(View.VISIBLE);
        } else {
            sync();
        }
    }

    private void register() {
        // Fields are trimmed, so input of spaces alone counts as empty. They are final because the
        // callbacks pass them on to registerDevice.
        final String first = firstName.getText().toString().trim();
        final String last = lastName.getText().toString().trim();
        final String mail = email.getText().toString().trim();
        if (first.isEmpty() || last.isEmpty() || mail.isEmpty()) {
            showMessage("Enter your first name, last name and email");
            return;
        }
        if (!RedeemFragment.isValidEmail(mail)) {
            showMessage("Enter a valid email");
            return;
        }
        // Hiding the form while requests are out keeps the register button from being pressed
        // again; showForm brings it back.
        showMessage("");
        progressBar.setVisibility(View.VISIBLE);
        registerForm.setVisibility(View.GONE);
        MCapitaApp.getApiInterface().validateEmail(MCapitaApp.getZN(), MCapitaApp.getPeshk(), mail).enqueue(new Callback<Responce>() {
            @Override
            public void onResponse(Call<Responce> call, Response<Responce> response) {
                // Both a 200 status and success 1 are needed; a 200 whose success is anything else
                // counts as refused and shows the server's message.
                if (response.code() == 200 && response.body().getSuccess() == 1) {
                    registerDevice(first, last, mail);
                } else {
                    showForm(messageOf(response));
                }
            }

            @Override
            public void onFailure(Call<Responce> call, Throwable t) {
                showForm(NOT_CONNECTING);
            }
        });
    }

    private void registerDevice(String first, String last, String mail) {
        // ANDROID_ID names this device to the server. The invite code is not checked and is sent
        // trimmed, possibly empty.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        MCapitaApp.getApiInterface().registerDevice(MCapitaApp.getZN(), MCapitaApp.getPeshk(), deviceId, first, last, mail,
                inviteCode.getText().toString().trim()).enqueue(new Callback<ResponceData>() {
            @Override
            public void onResponse(Call<ResponceData> call, Response<ResponceData> response) {
                if (response.code() == 200 && response.body().getSuccess() == 1) {
                    Gson gson = new Gson();
                    // Gson parses the untyped data field as a generic map, so it is written back
                    // to JSON and read again to get a User. It is stored before sync, which reads
                    // its user id.
                    MCapitaApp.getDataStorage().setRegisteredUser(gson.fromJson(gson.toJson(response.body().getData()), User.class));
                    sync();
                } else {
                    showForm(messageOf(response));
                }
            }

            @Override
            public void onFailure(Call<ResponceData> call, Throwable t) {
                showForm(NOT_CONNECTING);
            }
        });
    }

    private void sync() {
        DataStorage dataStorage = MCapitaApp.getDataStorage();
        // Sends the local balance as text and the two stored times, which are 0 if never set.
        MCapitaApp.getApiInterface().extraCredit(MCapitaApp.getPeshk(), MCapitaApp.getZN(), dataStorage.registeredUser().getUserId(),
                String.valueOf(dataStorage.credits()), dataStorage.lastCheckIn(), dataStorage.lastScratched()).enqueue(new Callback<ResponceData>() {
            @Override
            public void onResponse(Call<ResponceData> call, Response<ResponceData> response) {
                if (response.code() == 200 && response.body().getSuccess() == 1) {
                    MCapitaApp.setServerStemp(response.body().getServerTime());
                    MCapitaApp.setPcc(response.body().getPcc());
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    // finish() drops the splash so Back from Home does not return to it.
                    finish();
                } else {
                    // A failed sync leaves the form hidden, because the user is already
                    // registered. Only the message shows, and this screen offers no retry.
                    progressBar.setVisibility(View.GONE);
                    showMessage(messageOf(response));
                }
            }

            @Override
            public void onFailure(Call<ResponceData> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                showMessage(NOT_CONNECTING);
            }
        });
    }

    private void showForm(String message) {
        progressBar.setVisibility(View.GONE);
        registerForm.setVisibility(View.VISIBLE);
        showMessage(message);
    }

    /** The server's message for a refused request, or the connection message when there is none. */
    private static String messageOf(Response<? extends Responce> response) {
        // Retrofit gives a null body for non-2xx replies, which are then reported as a connection
        // problem.
        return response.body() != null ? response.body().getMessage() : NOT_CONNECTING;
    }

    private void showMessage(String message) {
        statusTextView.setText(message);
    }
}
