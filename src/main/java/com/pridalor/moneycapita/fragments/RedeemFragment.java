/*
 * Shows the signed-in user's payout requests in a list and lets them ask for a new payout by one
 * of three methods, coded as payout types 11, 12 and 13. The view, the dialogs and the first
 * history load are built once in onCreateView. Tapping a method button fetches the balance and
 * opens the payout dialog. Choosing a tier in its spinner checks the balance again and fills in
 * the amounts. The redeem button checks the input and sends the request, and a success lowers the
 * stored credits and reloads the history. showDialog, updateReddemData and redeemCredit share the
 * fields payoutType and credits, and every load depends on progressDialog, so setUpDialoge must
 * run before any of them.
 */
package com.pridalor.moneycapita.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridalor.moneycapita.MCapitaApp;
import com.pridalor.moneycapita.R;
import com.pridalor.moneycapita.activities.HomeActivity;
import com.pridalor.moneycapita.model.PayoutHistory;
import com.pridalor.moneycapita.model.ResponceData;
import com.pridalor.moneycapita.model.SpiinerItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is the click listener for the three payout method buttons; onClick passes the
 * tapped view's id on to showDialog.
 */
public class RedeemFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.history_list)
    RecyclerView historyRecyclerView;
    @BindView(R.id.no_history_lay)
    TextView noHistoryView;
    @BindView(R.id.history_hd)
    TextView requestTextView;
    @BindView(R.id.refresh_lay)
    SwipeRefreshLayout swipeRefreshLayout;

    private TextView redeemCreditTextView, paypalPayoutTextView, msg, instuct, notEnoughtPoints;
    private View view;
    private Adapter adapter;
    private Button  redeemButton;
    private HomeActivity homeActivity;
    private Resources resources;
    /**
     * Holds the cost of the chosen tier as a decimal string. updateReddemData sets it,
     * redeemCredit sends it, and the success path parses it back to subtract it. It stays empty
     * until a tier has passed the balance check.
     */
    private  String credits="";
    private Dialog redeemCreditDialog;
    private Dialog failedDailog, redeemResultDialog;
    private EditText name, email, paytmMob, amazonemail;
    private List<SpiinerItem> spiinerItems;
    private Spinner spinner;
    /**
     * Holds the payout method as 11, 12 or 13. showDialog sets it from the tapped button, it
     * decides which input field the redeem button checks, and it is sent as a string with each
     * request. Its starting value is 11.
     */
    private int payoutType = 11;
    private ProgressDialog progressDialog;
    private AdView mAdView;
    /**
     * Formats history dates as a two-digit day, a short month name and a four-digit year, in the
     * device's default locale.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
    private ImageView icon;
    private LinearLayout linearLayout;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so binding, the ad request, the dialogs and the
        // first history load run only on the first call; every later call returns the same view
        // tree.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_redeem, container, false);
            ButterKnife.bind(this, view);
            mAdView=view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            homeActivity = (HomeActivity) getActivity();
            resources = getActivity().getResources();
            historyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            adapter = new Adapter();
            historyRecyclerView.setAdapter(adapter);
            // setUpDialoge has to come before getHistory, because the history callbacks dismiss
            // progressDialog and setUpDialoge is where it is created.
            setUpDialoge();
            getHistory();
            view.findViewById(R.id.instruction).setSelected(true);
            view.findViewById(R.id.paypal).setOnClickListener(this);
            view.findViewById(R.id.paytm).setOnClickListener(this);
            view.findViewById(R.id.amazon).setOnClickListener(this);

            // A pull to refresh reloads the history, and both callbacks of that load stop the
            // refresh spinner.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getHistory();
                }
            });
        }
        return view;
    }

    /**
     * Asks the server for this user's payout requests. The rows are replaced only when the code is
     * 200, success is 1 and data is present; any other reply leaves the list as it was. Both the
     * reply and the failure paths close the progress dialog and the refresh spinner.
     */
    private void getHistory() {
        MCapitaApp.getApiInterface().redeemCreditList(MCapitaApp.getPeshk(), MCapitaApp.getZN(),MCapitaApp.
                getDataStorage().registeredUser().getUserId()).enqueue(new Callback<ResponceData>() {
            @Override
            public void onResponse(Call<ResponceData> call, Response<ResponceData> response) {
                swipeRefreshLayout.setRefreshing(false);
                progressDialog.dismiss();
                if (response.code() == 200) {
                    if (response.body().getSuccess() == 1 && response.body().getData() != null) {
                        noHistoryView.setVisibility(View.GONE);
                        // The body's data is turned back into JSON and parsed again so that Gson
                        // can build it with the element type PayoutHistory.
                        String data = new Gson().toJson(response.body().getData());
                        List<PayoutHistory> historyList = new Gson().fromJson(data, new
                                TypeToken<List<PayoutHistory>>() {
                        }.getType());
                        // getString needs the fragment to be attached; a null list or a detached
                        // fragment shows the empty label instead of touching the header.
                        if (historyList != null && isAdded()) {
                            // The header count is the list size, so an empty list reads 0 and also
                            // shows the empty label.
                            requestTextView.setText(String.format(getString(R.string.redeem_requests), historyList.size()));
                            if (historyList.size() > 0) {
                                adapter.addHistory(historyList);
                            } else {
                                noHistoryView.setVisibility(View.VISIBLE);
                            }
                        } else
                            noHistoryView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponceData> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                progressDialog.dismiss();
                // There is no retry; a failure only shows the host's snackbar, and only when the
                // host and its snackbar exist.
                if(homeActivity!=null && homeActivity.snackbar!=null)
                    homeActivity.snackbar.show();
            }
        });
    }


    /**
     * Every registered button goes through showDialog, which checks the balance before the payout
     * dialog can open.
     */
    @Override
    public void onClick(View v) {
        showDialog(v.getId());

    }

    /**
     * Builds the payout, shortfall and result dialogs and the progress dialog, and fetches their
     * child views into fields. The payout dialog's views come from the payout dialog's own layout,
     * not from the fragment's view.
     */
    private void setUpDialoge() {
        redeemCreditDialog = new Dialog(homeActivity);
        redeemCreditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        redeemCreditDialog.setContentView(R.layout.payout_dialog);
        redeemCreditDialog.setCancelable(true);
        linearLayout = redeemCreditDialog.findViewById(R.id.lay_card);
        // The card is 90% of the display width and the display height divided by 1.8. For example,
        // a 1080 by 1920 display gives 1080 - 108 = 972 wide and (int) 1066.67 = 1066 tall.
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(MCapitaApp.getDefaultDisplay().getWidth() - (MCapitaApp.getDefaultDisplay().getWidth() / 10),  (int) (MCapitaApp.getDefaultDisplay().getHeight() / 1.8)));
        email = redeemCreditDialog.findViewById(R.id.paypal_email);
        name = redeemCreditDialog.findViewById(R.id.paypal_name);
        redeemButton = redeemCreditDialog.findViewById(R.id.redeem);
        instuct = redeemCreditDialog.findViewById(R.id.instruction_lay);
        redeemCreditDialog.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redeemCreditDialog.dismiss();
            }
        });
        redeemCreditTextView = redeemCreditDialog.findViewById(R.id.redeem_Credit);
        paypalPayoutTextView = redeemCreditDialog.findViewById(R.id.payout);
        paytmMob = redeemCreditDialog.findViewById(R.id.paytm_mob);
        amazonemail = redeemCreditDialog.findViewById(R.id.email);
        spinner = redeemCreditDialog.findViewById(R.id.spinner);
        // spiinerItems has to be set before setSpinAdapter runs, because both the adapter rows and
        // the selection listener index into it.
        spiinerItems = MCapitaApp.getSpiinerItems();
        setSpinAdapter();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes spiinerItems, which is the same list the spinner adapter
                // shows, so the tier matches the row that was picked.
                updateReddemData(spiinerItems.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        redeemButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For each type, an empty name or an empty contact field does nothing at all; only
                // a filled but malformed contact value gets an error shown on its field.
                if (payoutType == 11) {
                    if (!email.getText().toString().isEmpty() && !name.getText().toString().isEmpty()) {
                        if (isValidEmail(email.getText().toString()))
                            redeemCredit(email.getText().toString(), "");
                        else email.setError("Enter Valid  Email");
                    }

                } else if (payoutType == 12) {
                    if (!paytmMob.getText().toString().isEmpty() && !name.getText().toString().isEmpty()) {
                        // The only check is length: the text passes at exactly 12 characters, and
                        // the error text asks for the number with its country code.
                        if (paytmMob.getText().length() == 12)
                            redeemCredit("", paytmMob.getText().toString());
                        else paytmMob.setError("Enter valid  mobile number with country code");
                    }
                } else if (payoutType == 13) {
                    if (!amazonemail.getText().toString().isEmpty() && !name.getText().toString().isEmpty()) {
                        // For type 13 the address is sent in the email parameter with an empty
                        // mobile, the same way as type 11.
                        if (isValidEmail(amazonemail.getText().toString()))

                            redeemCredit(amazonemail.getText().toString(), "");
                        else amazonemail.setError("Enter Valid  Email");
                    }
                }
            }
        });
        // The shortfall dialog's text view is filled by showDialog each time the balance is too
        // low.
        failedDailog = new Dialog(getActivity());
        failedDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        failedDailog.setContentView(R.layout.not_enough_credit_dailog);
        failedDailog.setCancelable(true);
        notEnoughtPoints = failedDailog.findViewById(R.id.credit_txt);
        failedDailog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                failedDailog.dismiss();
            }
        });
        redeemResultDialog = new Dialog(getActivity());
        redeemResultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        redeemResultDialog.setContentView(R.layout.success_reddem_dialog);
        redeemResultDialog.setCancelable(true);
        msg = redeemResultDialog.findViewById(R.id.msg);

        icon = redeemResultDialog.findViewById(R.id.icon_action);
        redeemResultDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redeemResultDialog.dismiss();
            }
        });
        // The progress dialog is created only once. It can't be cancelled, so it stays up until
        // each load calls back.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
        }
    }


    /**
     * Loads the total credits in the background and compares them with the tier's cost. When the
     * balance is too low, the spinner goes back to the first tier and a toast is shown. Otherwise
     * the labels are filled, credits is stored and the payout dialog opens. For example, 4000000
     * points against a tier costing 5000000 resets the spinner.
     */
    private void updateReddemData(SpiinerItem spiinerItem) {
        progressDialog.show();
        new MCapitaApp.LoadTotalCredits(new MCapitaApp.DataListener() {
            @Override
            public void onDataReceive(int points) {
                progressDialog.dismiss();
                if (points < spiinerItem.getCrdt()) {
                    // When this changes the selection, the listener fires again for position 0 and
                    // repeats the check with the first tier.
                    spinner.setSelection(0);
                    Toast.makeText(getActivity(),"You don't have enough points",Toast.LENGTH_LONG).show();
                } else {
                    redeemCreditTextView.setText(String.format("Redeem Points : %s", spiinerItem.getCreditString()));
                    paypalPayoutTextView.setText(String.format("Redeem Amount : %s", spiinerItem.getPayout()));
                    credits = String.valueOf(spiinerItem.getCrdt());
                    // Several selections can arrive while the dialog is already open, so it is
                    // shown only when it is not yet visible.
                    if (!redeemCreditDialog.isShowing())
                        redeemCreditDialog.show();
                }
            }
        }).execute();



    }


    private void setSpinAdapter() {
        spinner.setAdapter(new UsersAdapter(getActivity(), spiinerItems));
    }


    /**
     * Sends a payout request for the stored credits and payoutType. Exactly one of email or mobile
     * carries the contact, and the other is empty. The name always comes from the dialog's name
     * field.
     */
    private void redeemCredit(final String email, final String mobile) {
        progressDialog.show();
        // The dialog closes and the button is disabled before the request, so a second tap cannot
        // send the same payout twice while it is pending; each reply or failure enables it again.
        redeemCreditDialog.dismiss();
        redeemButton.setEnabled(false);

        Log.e("params", MCapitaApp.getZN()+"*"+MCapitaApp.getDataStorage().registeredUser().getUserId()+"*"+email
                +"*"+ name.getText().toString()+"*"+credits+"*"+mobile+"*"+payoutType+"*");
        MCapitaApp.getApiInterface().redeemCredit(MCapitaApp.getPeshk(), MCapitaApp.getZN(),
                MCapitaApp.getDataStorage().registeredUser().getUserId(),
                credits, email, mobile,
                name.getText().toString(),
                String.valueOf(payoutType)).enqueue(new Callback<ResponceData>
                () {
            @Override
            public void onResponse(Call<ResponceData> call, Response<ResponceData> response) {
                progressDialog.dismiss();
                RedeemFragment.this.redeemButton.setEnabled(true);
                // A code other than 200 only closes the progress dialog and enables the button
                // again; no alert is shown.
                if (response.code() == 200) {
                    if (response.body().getSuccess() == 1) {
                        // The stored balance is lowered by the cost of the tier, e.g. credits
                        // "5000000" is written as -5000000 under "PAYOUT REQUEST"; it only happens
                        // when the server reports success 1. The header is the host's, which
                        // getActivity() no longer gives once the user has left this tab.
                        MCapitaApp.getDataStorage().putCredits(-Integer.parseInt(credits),"PAYOUT REQUEST");
                        homeActivity.updateCredits();
                        // On success all four input fields are emptied, so the next request starts
                        // with blank fields whatever method it uses.
                        RedeemFragment.this.name.getText().clear();
                        RedeemFragment.this.email.getText().clear();
                        RedeemFragment.this.paytmMob.getText().clear();
                        RedeemFragment.this.amazonemail.getText().clear();
                        RedeemFragment.this.email.clearFocus();
                        if (isAdded())
                            showAlert("Done", getString(R.string.reddem_success_msg), R.drawable.right);
                        // The history is reloaded so that the new request appears in the list, and
                        // the header count goes up.
                        getHistory();
                    } else if (isAdded()) {
                        showAlert("Failed", getString(R.string.redeem_failed_msg), R.drawable.wrong);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponceData> call, Throwable t) {
                progressDialog.dismiss();
                // A network failure empties only the name and email fields; the mobile and the
                // second email field keep their text.
                RedeemFragment.this.name.getText().clear();
                RedeemFragment.this.email.getText().clear();
                RedeemFragment.this.email.clearFocus();
                RedeemFragment.this.redeemButton.setEnabled(true);
                if(homeActivity!=null && homeActivity.snackbar!=null)
                    homeActivity.snackbar.show();

            }
        });
    }


    /**
     * An ArrayAdapter over the tiers that inflates a fresh row for every normal and dropdown
     * position. convertView is not reused, and the label is the tier's payout text.
     */
    public class UsersAdapter extends ArrayAdapter {
        public UsersAdapter(Context context, List<SpiinerItem> users) {
            super(context, 0, users);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_raw_spiner, parent, false);
            TextView name = view.findViewById(R.id.spinner_item_name);
            // This reads the fragment's spiinerItems rather than the list given to the
            // constructor; setSpinAdapter passes the same list, so the positions match.
            name.setText(spiinerItems.get(position).getPayout());
            // Return the completed view to render on screen
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
    }

    /**
     * Returns false for null or empty text; otherwise Android's EMAIL_ADDRESS pattern has to match
     * the whole text.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Takes milliseconds since the epoch and formats them with simpleDateFormat. A null argument
     * throws NullPointerException when it is unboxed.
     */
    public String convertDate(Long date) {

        Log.e("date" + date, simpleDateFormat.format(new Date(date)));

        return simpleDateFormat.format(new Date(date));
    }

    /**
     * Holds the rows of the history list. getResources reads the three strip colours once, when
     * the adapter is built, so it needs the fragment to be attached; onCreateView creates it at a
     * point where that holds.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.MyViewHolder> {
        private List<PayoutHistory> payoutHistories = new ArrayList<>();
        private int paypalColor = getResources().getColor(R.color.paypal),
                paytmColor = getResources().getColor(R.color.paytm),
                 amazonColor = getResources().getColor(R.color.amzn);

        public Adapter() {
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.payraw, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

            // The type string picks the icon, the contact text and the strip colour, and "12"
            // shows the phone number instead of an email. Any other value leaves these three views
            // as the holder's previous row set them.
            switch (payoutHistories.get(position).getType()) {
                case "11":
                    holder.imageView.setImageResource(R.drawable.paypal);
                    holder.email.setText(payoutHistories.get(position).getEmail());
                    holder.view.setBackgroundColor(paypalColor);
                    break;
                case "12":
                    holder.imageView.setImageResource(R.drawable.paytm);
                    holder.email.setText(payoutHistories.get(position).getPhoneNumber());
                    holder.view.setBackgroundColor(paytmColor);

                    break;
                case "13":
                    holder.imageView.setImageResource(R.drawable.amazon);
                    holder.email.setText(payoutHistories.get(position).getEmail());
                    holder.view.setBackgroundColor(amazonColor);

                    break;
            }
            // The dollar sign goes after the amount, so an amount of 5 shows as "5$".
            holder.payout.setText(String.format("%s$", payoutHistories.get(position).getRedeemAmount()));
            holder.date.setText(convertDate(payoutHistories.get(position).getCreatedDate()));
            // Status 0 shows the pending label and 1 shows the success icon; any other status
            // leaves both as the holder's previous row set them.
            if (payoutHistories.get(position).getStatus() == 0) {
                holder.pending.setVisibility(View.VISIBLE);
                holder.success.setVisibility(View.GONE);
            } else if (payoutHistories.get(position).getStatus() == 1) {
                holder.success.setVisibility(View.VISIBLE);
                holder.pending.setVisibility(View.GONE);

            }

        }


        @Override
        public int getItemCount() {
            return payoutHistories.size();
        }


        /**
         * Replaces all rows with the given list. It clears the list and notifies, then appends
         * each item with an insert notice and a change notice over the whole range so far.
         */
        public void addHistory(List<PayoutHistory> payoutHistories) {

            this.payoutHistories.clear();
            notifyDataSetChanged();
            for (PayoutHistory objectModal : payoutHistories) {
                this.payoutHistories.add(objectModal);
                notifyItemInserted(this.payoutHistories.size() - 1);
                notifyItemRangeChanged(0, this.payoutHistories.size());
            }
        }

        /**
         * The generated binding fills these fields when ButterKnife.bind runs in the constructor,
         * which happens once for each inflated row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.email)
            TextView email;
            @BindView(R.id.date)
            TextView date;
            @BindView(R.id.payout)
            TextView payout;
            @BindView(R.id.pending)
            TextView pending;
            @BindView(R.id.success)
            ImageView success;
            @BindView(R.id.logo_img)
            ImageView imageView;
            @BindView(R.id.view_stp)
            View view;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    private void showAlert(String title, String msgs, int icons) {
        icon.setImageResource(icons);
        msg.setText(msgs);
        redeemResultDialog.show();
    }
    /**
     * Loads the balance and, at 5000000 or more, sets payoutType, the card height and which input
     * field shows for the tapped method. At exactly 5000000 the dialog path is taken.
     */
    private void showDialog(final int id) {
        progressDialog.show();
        new MCapitaApp.LoadTotalCredits(new MCapitaApp.DataListener() {
            @Override
            public void onDataReceive(int credits) {
                progressDialog.dismiss();
                if (credits >= 5000000) {
                    switch (id) {
                        case R.id.paypal:
                            payoutType = 11;
                            linearLayout.setLayoutParams(new FrameLayout.LayoutParams
                                    ( MCapitaApp.getDefaultDisplay().getWidth() - (MCapitaApp.getDefaultDisplay().getWidth() / 10),
                                            (int) (MCapitaApp.getDefaultDisplay().getHeight() / 1.8)));
                            instuct.setVisibility(View.GONE);
                            email.setVisibility(View.VISIBLE);
                            paytmMob.setVisibility(View.GONE);
                            amazonemail.setVisibility(View.GONE);
                            break;
                        case R.id.paytm:
                            payoutType = 12;
                            linearLayout.setLayoutParams(new FrameLayout.LayoutParams
                                    ( MCapitaApp.getDefaultDisplay().getWidth() - (MCapitaApp.getDefaultDisplay().getWidth() / 10),
                                            (int) (MCapitaApp.getDefaultDisplay().getHeight() / 1.5)));
                            instuct.setVisibility(View.VISIBLE);
                            email.setVisibility(View.GONE);
                            paytmMob.setVisibility(View.VISIBLE);
                            amazonemail.setVisibility(View.GONE);
                            break;
                        case R.id.amazon:
                            payoutType = 13;
                            linearLayout.setLayoutParams(new FrameLayout.LayoutParams
                                    ( MCapitaApp.getDefaultDisplay().getWidth() - (MCapitaApp.getDefaultDisplay().getWidth() / 10),
                                            (int) (MCapitaApp.getDefaultDisplay().getHeight() / 1.8)));
                            instuct.setVisibility(View.GONE);
                            email.setVisibility(View.GONE);
                            paytmMob.setVisibility(View.GONE);
                            amazonemail.setVisibility(View.VISIBLE);
                            break;
                    }
                    // When a tier other than the first is selected, this only resets the spinner,
                    // and the selection listener then decides whether the dialog opens. When the
                    // first tier is already selected, the dialog is shown straight away.
                    if (spinner.getSelectedItemId() != 0) {
                        spinner.setSelection(0);
                    } else if (!redeemCreditDialog.isShowing()) {
                        redeemCreditDialog.show();
                    }
                } else {
                    // The shortfall is formatted with US grouping. For example, a balance of
                    // 3000000 gives 5000000 - 3000000 = 2000000, shown as "2,000,000".
                    String text = NumberFormat.getNumberInstance(Locale.US).format(5000000 - credits);
                    notEnoughtPoints.setText(String.format(getString(R.string.not_enough_rewards), text));
                    failedDailog.show();
                }
            }
        }).execute();


    }
}
