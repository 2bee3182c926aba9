/*
 * Two tiles on the Home tab each start an activity for a result. The daily check-in uses request
 * code 1 and the scratch cards use request code 2. The requests go through the host activity
 * rather than the fragment, so the results arrive in the activity's onActivityResult.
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

import com.pridalor.moneycapita.R;
import com.pridalor.moneycapita.activities.CheckInActivity;
import com.pridalor.moneycapita.activities.ScratchCards;

/**
 * The Home tab: opens the daily check-in and the scratch cards for a result, so that
 * HomeActivity.onActivityResult refreshes the balance when they close.
 */
public class HomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.daily_check_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling the activity's startActivityForResult, not the fragment's, routes the
                // result to HomeActivity with the plain code 1; code 2 below is for scratch cards.
                getActivity().startActivityForResult(new Intent(getActivity(), CheckInActivity.class), 1);
            }
        });
        view.findViewById(R.id.scratch_cards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivityForResult(new Intent(getActivity(), ScratchCards.class), 2);
            }
        });
        return view;
    }
}
