/*
 * Lists the stored scratch cards five at a time, opens one in ScratchCard, and removes it when the
 * result says it was revealed. LoadData checks the stored scratch time off the main thread, then
 * reads the card list and sets up pagination. The Adapter constructor loads the first page, and
 * each onLoadMore posts fakeCallback to append the next page after two seconds. The adapter's list
 * is always a leading slice of scratches in the same order, so one position indexes both. Each
 * reveal refreshes the balance and, depending on getPcc(), may load an interstitial ad; a
 * countdown can reopen the splash screen.
 */
package com.pridalor.moneycapita.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridalor.moneycapita.MCapitaApp;
import com.pridalor.moneycapita.R;
import com.pridalor.moneycapita.model.Scratch;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;

import java.util.ArrayList;
import java.util.List;

public class ScratchCards extends AppCompatActivity implements Paginate.Callbacks {
    @BindView(R.id.scratch_list)
    RecyclerView recyclerView;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.credits_text)
    TextView titleTextView;

    private AdView mAdView;

    private Paginate paginate;
    private Adapter adapter;
    private List<Scratch> scratches;

    /**
     * Page size; together with the list size it fixes totalPages.
     */
    private int ITEMS_PER_PAGE = 5; // Number of items loaded per page
    /**
     * True from onLoadMore until fakeCallback runs, so Paginate cannot queue a second page in the
     * meantime.
     */
    private boolean loading = false;

    private Handler handler;
    /**
     * Number of pages loaded after the first; 0 means only the constructor's page is shown.
     */
    private int page = 0;
    /**
     * Equals scratches.size() / 5, rounded down; hasLoadedAllItems compares page with it.
     */
    private int totalPages = 0;
    private InterstitialAd mInterstitialAd;
    private CountDownTimer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch2);
        // The layout must be set first, because the binding searches the window's views.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        titleTextView = findViewById(R.id.credits_text);
        TextView txt = findViewById(R.id.title_text);
        txt.setText("Scratch and Win");
        titleTextView.setText(String.valueOf(MCapitaApp.getDataStorage().credits()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        updateCredits();
        handler = new Handler();
        new LoadData().execute();

        loadAd();

    }

    /**
     * Called with the adapter position that ScratchCard sends back, and positions past the end are
     * skipped. Removing the card from both scratches and the adapter keeps the adapter's list a
     * prefix of scratches. The remaining cards are then written back through addSlots so a
     * revealed card stays gone, and an empty list shows the next-day message.
     */
    public void removeScratch(int pos) {
        if (adapter == null) {
            // The screen was recreated while the card was open and LoadData has not listed the
            // cards yet: the card leaves storage, which onPostExecute then lists.
            List<Scratch> stored = MCapitaApp.getDataStorage().slots();
            if (pos < stored.size()) {
                stored.remove(pos);
                MCapitaApp.getDataStorage().addSlots(stored);
            }
        } else if (pos < adapter.getItemCount()) {
            scratches.remove(scratches.get(pos));
            adapter.remove(pos);
            if (scratches.size() == 0) {
                emptyMsg();
            }
            MCapitaApp.getDataStorage().addSlots(scratches);
        }
    }

    /**
     * Creates the interstitial but does not load it; showAds starts the load. onAdLoaded shows the
     * ad and resets the reveal count, so under getPcc() 2 the next ad needs two more reveals.
     */
    private void loadAd() {
        mInterstitialAd = new InterstitialAd(this, getString(R.string.interstial_ad));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged; the next qualifying reveal tries loading again
                // because the ad is still not loaded.
                Log.e("errr", adError.getErrorMessage() + "*");

            }

            @Override
            public void onAdLoaded(Ad ad) {

                mInterstitialAd.show();
                MCapitaApp.setScratchReaveledCount(0);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        mInterstitialAd.setAdListener(interstitialAdListener);

    }

    /**
     * Shown when no cards are left; its OK button also closes this screen.
     */
    private void emptyMsg() {
        AlertDialog.Builder builder;
        // From API 22 up the device-default light alert theme is used; older versions get the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setMessage("You will get your next scratch cards on next day")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ScratchCards.this.finish();
                    }
                })
                .show();
    }

    public void update() {
        updateCredits();
    }

    public void updateCredits() {
        titleTextView.setText(String.valueOf(MCapitaApp.getDataStorage().credits()));
    }

    /**
     * time is in milliseconds, and zero or a negative value starts no timer. When the timer ends,
     * the splash screen opens and this screen finishes.
     */
    public void startTimer(long time) {
        if (time > 0) {
            timer = new CountDownTimer(time, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    startActivity(new Intent(ScratchCards.this, SplashActivity.class));
                    finish();
                }

            }.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when the adapter opens a card. Data is null when
        // ScratchCard closed without its extras, and then only the balance is refreshed.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null && data.getBooleanExtra("is_revealed", false)) {
                int pos = data.getIntExtra("position", -1);
                if (pos != -1)
                    removeScratch(pos);

                // With getPcc() 2, an ad loads only once at least two reveals have happened since
                // the last loaded ad: the first reveal makes the count 1 and does nothing, the
                // second makes it 2 and loads. With 1, an ad loads after every reveal; any other
                // value never loads one.
                if (MCapitaApp.getApplicationInstance().getPcc() == 2) {
                    if (MCapitaApp.getScratchReaveledCount() >= 2) {
                        showAds();

                    }
                } else if (MCapitaApp.getApplicationInstance().getPcc() == 1) {
                    showAds();
                }
            }

            update();
        }
    }

    private void showAds() {
        if (mInterstitialAd != null) {
            // An ad that is already loaded is not reloaded. Nothing is displayed here; onAdLoaded
            // does the showing.
            if (!mInterstitialAd.isAdLoaded()) mInterstitialAd.loadAd();

        }
    }

    /**
     * Rebuilds the list from the start. It cancels any pending page load and resets paging before
     * the new Adapter loads page 0, since getList reads the adapter only for later pages. Example:
     * 23 cards give totalPages 4, page 0 shows 5, and four loads add 5, 5, 5 and 3. With fewer
     * than 5 cards totalPages is 0, the first page holds all of them and no Paginate is attached.
     */
    protected void setupPagination() {
        if (paginate != null) {
            paginate.unbind();
        }

        handler.removeCallbacks(fakeCallback);
        loading = false;
        page = 0;
        totalPages = scratches.size() / ITEMS_PER_PAGE;

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        if (totalPages > 0)
            paginate = Paginate.with(recyclerView, this)
                .setLoadingTriggerThreshold(1)
                .addLoadingListItem(true)
                .setLoadingListItemSpanSizeLookup(new LoadingListItemSpanLookup() {
                    @Override
                    public int getSpanSize() {
                        // One span per loading row, matching the single-column linear layout.
                        return 1;
                    }
                })
                .build();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the slice for the current page, starting after the cards already shown, as revealed
     * ones have left the list; the last page may be shorter. Example: page 4 of 23 cards with none
     * revealed gives indexes 20 to 22.
     */
    private List<Scratch> getList() {

        final List<Scratch> list = new ArrayList<>();

        int position = page == 0 ? 0 : adapter.getItemCount();

        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int index = i + position;
            if (index >= scratches.size()) break;
            list.add(scratches.get(index));
        }

        return list;
    }

    /**
     * Runs through the handler made in onCreate on the main thread, so the adapter changes on the
     * UI thread. page goes up before getList, so it is non-zero and the slice starts after the
     * cards already shown.
     */
    private Runnable fakeCallback = new Runnable() {
        @Override
        public void run() {
            page++;
            adapter.addScratches(getList());
            loading = false;
        }
    };

    @Override
    public synchronized void onLoadMore() {
        if (!isLoading() && !hasLoadedAllItems()) {
            loading = true;
            // The two-second delay stands as the load time before the next page appears.
            handler.postDelayed(fakeCallback, 2000);
        }
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Paginate stops asking for pages once page reaches totalPages.
        return page == totalPages;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInterstitialAd != null) mInterstitialAd.destroy();
        if (timer != null) timer.cancel();
    }

    /**
     * Card artwork indexed by Scratch.getImageId(), which must be from 0 to 49 for these 50
     * images.
     */
    private int[] drawables = {R.drawable.sc1, R.drawable.sc2, R.drawable.sc3, R.drawable.sc4, R.drawable.sc5, R.drawable.sc6, R.drawable.sc7, R.drawable.sc8, R.drawable.sc9, R.drawable.sc10, R.drawable.sc11, R.drawable.sc12, R.drawable.sc13, R.drawable.sc14, R.drawable.sc15, R.drawable.sc16, R.drawable.sc17, R.drawable.sc18, R.drawable.sc19, R.drawable.sc20, R.drawable.sc21, R.drawable.sc22, R.drawable.sc23, R.drawable.sc24, R.drawable.sc25, R.drawable.sc26, R.drawable.sc27, R.drawable.sc28, R.drawable.sc29, R.drawable.sc30, R.drawable.sc31, R.drawable.sc32, R.drawable.sc33, R.drawable.sc34, R.drawable.sc35, R.drawable.sc36, R.drawable.sc37, R.drawable.sc38, R.drawable.sc39, R.drawable.sc40, R.drawable.sc41, R.drawable.sc42, R.drawable.sc43, R.drawable.sc44, R.drawable.sc45, R.drawable.sc46, R.drawable.sc47, R.drawable.sc48, R.drawable.sc49, R.drawable.sc50};


    /**
     * Holds only the cards shown so far, filled page by page from getList.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.MyViewHolder> {

        private List<Scratch> list;
        private RelativeLayout.LayoutParams layoutParams, layoutParams2;
        private int padding = 15;

        public Adapter() {
            this.list = new ArrayList<>();
            // Card height is the display width divided by 2.1 and cast down; on a 1080-pixel-wide
            // display that is 514 pixels.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (MCapitaApp.getDefaultDisplay().getWidth() / 2.1));
            layoutParams.setMargins(padding, 0, padding, padding);

            // Only the first card gets a top margin, so the cards below it are separated by a
            // single 15-pixel bottom margin.
            layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (MCapitaApp.getDefaultDisplay().getWidth() / 2.1));
            layoutParams2.setMargins(padding, padding, padding, padding);
            // Runs while page is 0, so getList does not touch the outer adapter field, which does
            // not yet refer to this instance.
            addScratches(getList());
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            return new MyViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.scratch_raw_1, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

            if (position == 0) {
                holder.cardView.setLayoutParams(layoutParams2);
            } else {
                holder.cardView.setLayoutParams(layoutParams);
            }
            holder.imageView.setImageResource(drawables[list.get(position).getImageId()]);
            // The listener keeps the position it was bound with, and ScratchCard sends that
            // position back in its result.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(ScratchCards.this, ScratchCard.class)
                            .putExtra("position", position)
                            .putExtra("scratch", new Gson().toJson(list.get(position))), 1);
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void remove(int pos) {
            list.remove(pos);
            notifyItemRemoved(pos);
            // Rebinding from pos onward updates the positions captured by the click listeners of
            // the rows that moved up.
            notifyItemRangeChanged(pos, list.size());
        }

        public void addScratches(List<Scratch> addList) {
            // need to call this method from UI thread.
            notifyDataSetChanged();
            // Each card is announced as inserted at the end, then every row is marked changed so
            // the bound positions stay current.
            for (Scratch scratch : addList) {
                list.add(scratch);
                notifyItemInserted(this.list.size() - 1);
                notifyItemRangeChanged(0, list.size());
            }

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.img)
            ImageView imageView;

            @BindView(R.id.card)
            CardView cardView;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }


    }

    @SuppressLint("StaticFieldLeak")
    public class LoadData extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs off the main thread. If no scratch time is stored (0), or checkDates returns
            // true for the stored one, addSlots is called with null and the current time becomes
            // the new scratch time.
            long millis = MCapitaApp.getDataStorage().lastScratched();
            if (millis == 0 || MCapitaApp.checkDates(millis)) {
                MCapitaApp.getDataStorage().addSlots(null);
                MCapitaApp.getDataStorage().setScratchTime(MCapitaApp.current());
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            progressBar.setVisibility(View.GONE);
            // This runs after doInBackground, so any slot change made there is seen here. A null
            // list leaves the screen with only the progress bar hidden.
            scratches = MCapitaApp.getDataStorage().slots();
            if (scratches != null) {
                if (scratches.size() != 0)
                    setupPagination();
                else emptyMsg();
                // Skipped when the list holds exactly 50 cards. diff is in seconds, as it is
                // multiplied by 1000 for the timer, and the timer waits until 3600 seconds after
                // the last scratch time. Example: a scratch 1000 seconds ago gives diff 2600 and a
                // 2,600,000 ms timer; past the hour, diff is negative and no timer starts.
                if (scratches.size() != 50) {
                    long diff = MCapitaApp.getDataStorage().lastScratched() + 3600 - MCapitaApp.current();
                    Log.e("server" + diff, MCapitaApp.current() + "*" + MCapitaApp.getDataStorage().lastScratched());
                    startTimer(diff * 1000);
                }

            }
        }
    }
}
