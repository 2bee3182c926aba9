/*
 * The Settings tab has a single button, which forwards the tap to the host activity's rateApp.
 */
package com.pridalor.moneycapita.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridalor.moneycapita.R;
import com.pridalor.moneycapita.activities.HomeActivity;

/** The Settings tab: rate the app. */
public class SettingsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The click casts getActivity() to HomeActivity, so this fragment must be hosted by
        // HomeActivity.
        view.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).rateApp();
            }
        });
        return view;
    }
}
