/*
 * Reads the stored user's invite code once, when the view is built. It fills the code into a text
 * view and shares it as plain text through a chooser.
 */
package com.pridalor.moneycapita.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridalor.moneycapita.MCapitaApp;
import com.pridalor.moneycapita.R;

/** The Invite tab: the user's own invite code, shared through the system's share sheet. */
public class InviteFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        // Relies on a stored user, which the splash saves before Home opens. The value is captured
        // final for the share listener.
        final String inviteCode = MCapitaApp.getDataStorage().registeredUser().getInviteCode();
        ((TextView) view.findViewById(R.id.invite_code)).setText(inviteCode);
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "Earn credits with " + getString(R.string.app_name) + "! My invite code: " + inviteCode);
                // createChooser shows the app picker on every share instead of using a remembered
                // default.
                startActivity(Intent.createChooser(share, "Invite friends"));
            }
        });
        return view;
    }
}
