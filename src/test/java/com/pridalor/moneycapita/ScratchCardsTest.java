/*
 * Exercises the scratch-card screens against the local server and storage. open taps the home
 * button and builds ScratchCards from the started intent, waiting until its progress view is gone;
 * openCard taps a row's image, and scratch drags a finger across a ScratchView. The tests cover
 * the issued set of 50, paging five at a time, the empty and next-day cases, the hourly restart,
 * taking revealed cards out, the reveal threshold and the ad counter.
 */
package com.pridalor.moneycapita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pridalor.moneycapita.activities.HomeActivity;
import com.pridalor.moneycapita.activities.ScratchCard;
import com.pridalor.moneycapita.activities.ScratchCards;
import com.pridalor.moneycapita.activities.SplashActivity;
import com.pridalor.moneycapita.model.Scratch;
import com.pridalor.moneycapita.utils.DataStorage;
import com.pridalor.moneycapita.utils.ScratchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScratchCardsTest extends AppTestBase {
    /**
     * Seconds in a day, 86,400, since MCapitaApp.current() counts seconds, as StartTest compares
     * it with milliseconds / 1000.
     */
    private static final long DAY = 24 * 3600;

    private static ScratchCards open(HomeActivity home) {
        home.findViewById(R.id.scratch_cards).performClick();
        ScratchCards cards = Robolectric.buildActivity(ScratchCards.class, nextStarted(home)).setup().get();
        waitFor(() -> cards.findViewById(R.id.progress).getVisibility() == View.GONE);
        return cards;
    }

    /** The app's own adapter, inside the paginator's. */
    private static RecyclerView.Adapter<?> adapter(ScratchCards cards) {
        // The field is private, so it is read by reflection; its item count grows by one page per
        // load.
        return ReflectionHelpers.getField(cards, "adapter");
    }

    private static Intent openCard(ScratchCards cards, int position) {
        RecyclerView list = cards.findViewById(R.id.scratch_list);
        // Child index equals adapter position only while the first row is the list's first child,
        // which holds before any scroll.
        waitFor(() -> list.getChildCount() > position);
        list.getChildAt(position).findViewById(R.id.img).performClick();
        return nextStarted(cards);
    }

    /** A finger dragged row by row over the cover. */
    static void scratch(View view) {
        long time = SystemClock.uptimeMillis();
        // Strokes start at y = 10 and step 30 down the view; each goes from x = 0 to the full
        // width, so a 160-high view gets strokes at 10, 40, 70, 100 and 130.
        for (int y = 10; y < view.getHeight(); y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
        }
    }

    @Test
    public void freshSetOf50IsShownFiveAPageAndAScratchedCardIsCreditedAndLeaves() {
        HomeActivity home = registeredHome();
        ScratchCards cards = open(home);
        List<Scratch> slots = MCapitaApp.getDataStorage().slots();
        assertEquals(50, slots.size());
        Set<Integer> images = new HashSet<>();
        int total = 0;
        for (Scratch scratch : slots) {
            images.add(scratch.getImageId());
            total += scratch.getValue();
        }
        int expected = 0;
        // getItems maps a card value to how many cards carry it, so the set's total is the sum of
        // key × value.
        for (Map.Entry<Integer, Integer> slot : MCapitaApp.getApplicationInstance().getItems().entrySet()) {
            expected += slot.getKey() * slot.getValue();
        }
        assertEquals(50, images.size());
        assertEquals(expected, total);
        // Only the first page of five is bound at first.
        assertEquals(5, adapter(cards).getItemCount());

        Intent opened = openCard(cards, 1);
        ScratchCard card = Robolectric.buildActivity(ScratchCard.class, opened).setup().get();
        scratch(card.findViewById(R.id.scratch_view));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        int value = slots.get(1).getValue();
        assertEquals(String.format(card.getString(R.string.congo_text), value), ((TextView) dialog.findViewById(R.id.credit_txt)).getText().toString());
        // The fresh user's balance equals the one card's value, and the reveal counter is 1.
        assertEquals(value, MCapitaApp.getDataStorage().credits());
        assertEquals(1, MCapitaApp.getScratchReaveledCount());

        dialog.findViewById(R.id.close).performClick();
        assertEquals(1, shadowOf(card).getResultIntent().getIntExtra("position", -1));
        // Closing the card's dialog sets a result with its position; handing it to the list screen
        // removes slot 1, so 49 remain and the former slot 2 takes index 1.
        shadowOf(cards).receiveResult(opened, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertEquals(49, MCapitaApp.getDataStorage().slots().size());
        assertEquals(slots.get(2).getImageId(), MCapitaApp.getDataStorage().slots().get(1).getImageId());
        assertEquals(String.valueOf(value), text(cards, R.id.credits_text));
    }

    @Test
    public void scrollingLoadsTheRestAFullPageAtATime() {
        HomeActivity home = registeredHome();
        DataStorage storage = MCapitaApp.getDataStorage();
        // Leaves 23 cards in storage, stamped as issued now, so opening keeps them rather than
        // fetching a new set.
        storage.addSlots(null);
        storage.addSlots(storage.slots().subList(0, 23));
        storage.setScratchTime(MCapitaApp.current());
        ScratchCards cards = open(home);
        RecyclerView list = cards.findViewById(R.id.scratch_list);
        // Pages of five reach 5, 10, 15 and 20; the last load brings only the remaining 3, up to
        // 23, and scrolling to the last bound row asks for the next page.
        int[] pages = {5, 10, 15, 20, 23};
        for (int page : pages) {
            waitFor(() -> adapter(cards).getItemCount() == page);
            list.scrollToPosition(page - 1);
        }
        assertTrue(cards.hasLoadedAllItems());
    }

    @Test
    public void anEmptyListTellsOfTheNextDayWhichBringsANewSet() {
        HomeActivity home = registeredHome();
        DataStorage storage = MCapitaApp.getDataStorage();
        storage.addSlots(new java.util.ArrayList<>());
        storage.setScratchTime(MCapitaApp.current());
        open(home);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(message);
        assertEquals("You will get your next scratch cards on next day", shadowOf(message).getMessage().toString());

        // A stamp one day old makes opening fetch a fresh set of 50.
        storage.setScratchTime(MCapitaApp.current() - DAY);
        long before = MCapitaApp.current();
        open(home);
        assertEquals(50, storage.slots().size());
        // The server clock ticks each second, so the set is stamped with its time during the open.
        assertTrue(before <= storage.lastScratched() && storage.lastScratched() <= MCapitaApp.current());
    }

    @Test
    public void anHourAfterTheSetWasIssuedTheAppRestartsFromTheSplash() {
        HomeActivity home = registeredHome();
        DataStorage storage = MCapitaApp.getDataStorage();
        storage.addSlots(null);
        storage.addSlots(storage.slots().subList(0, 40));
        // 40 cards issued 600 s ago: the restart is due 3600 − 600 = 3000 s after opening, so
        // nothing starts by 2990 s and Splash starts by 3010 s.
        storage.setScratchTime(MCapitaApp.current() - 600);
        // A screen the user has left restarts nothing.
        ActivityController<ScratchCards> left = Robolectric.buildActivity(ScratchCards.class).setup();
        waitFor(() -> left.get().findViewById(R.id.progress).getVisibility() == View.GONE);
        // The screen is destroyed before its timer runs, so it must start nothing; the final null
        // check shows that only one Splash was started.
        left.pause().stop().destroy();
        ScratchCards cards = open(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2990));
        assertEquals(null, shadowOf(cards).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(SplashActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(cards).getNextStartedActivity());
    }

    @Test
    public void aRevealedCardShiftsNoCardOfTheNextPageOutOfSight() {
        ScratchCards cards = open(registeredHome());
        reveal(cards, 0);
        ((RecyclerView) cards.findViewById(R.id.scratch_list)).scrollToPosition(3);
        // After card 0 is taken out, four rows remain from the first page and scrolling to row 3
        // adds the next five, so 9 are bound.
        waitFor(() -> adapter(cards).getItemCount() == 9);
        List<Scratch> shown = ReflectionHelpers.getField(adapter(cards), "list");
        // Row 4 must be the stored card 4, which proves the removal pushed no card of the next
        // page past the page boundary.
        assertEquals(MCapitaApp.getDataStorage().slots().get(4).getImageId(), shown.get(4).getImageId());
    }

    @Test
    public void aRevealReportedBeforeTheRecreatedListLoadsTakesTheCardOut() {
        registeredHome();
        DataStorage storage = MCapitaApp.getDataStorage();
        storage.addSlots(null);
        storage.setScratchTime(MCapitaApp.current());
        int third = storage.slots().get(2).getImageId();
        // The screen is only created, so the reveal result arrives before its list has loaded; the
        // card must still be removed once loading ends.
        ScratchCards cards = Robolectric.buildActivity(ScratchCards.class).create().get();
        shadowOf(cards).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("is_revealed", true).putExtra("position", 1));
        waitFor(() -> cards.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(49, storage.slots().size());
        assertEquals(third, storage.slots().get(1).getImageId());
    }

    @Test
    public void theRevealIsReportedOnceWhenHalfTheCoverIsOff() {
        ScratchView view = new ScratchView(RuntimeEnvironment.getApplication(), null);
        // A 260 × 160 view, so each scratch call draws five strokes.
        view.layout(0, 0, 260, 160);
        int[] reveals = {0};
        float[] share = {0};
        view.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealed(ScratchView scratchView, int x, int y) {
                reveals[0]++;
            }

            @Override
            public void onRevealPercentChangedListener(ScratchView scratchView, float percent) {
                share[0] = percent;
            }
        });
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // A single touch clears some of the cover but less than half, which must not count as a
        // reveal.
        assertTrue(share[0] > 0 && share[0] < 0.5f);
        assertEquals(0, reveals[0]);
        scratch(view);
        scratch(view);
        // Two passes clear at least half the cover, and onRevealed fires once even though later
        // strokes go on clearing.
        assertEquals(1, reveals[0]);
        assertTrue(share[0] >= 0.5f);
    }

    private static void reveal(ScratchCards cards, int revealedCount) {
        // Sets the counter that the card screen would have reached before reporting; the list
        // screen clears it to 0 once it reaches the pace from the sync, so pace 2 keeps 1 and
        // clears 2 while pace 1 clears 1.
        MCapitaApp.setScratchReaveledCount(revealedCount);
        Intent result = new Intent().putExtra("is_revealed", true).putExtra("position", 0);
        shadowOf(cards).receiveResult(openCard(cards, 0), Activity.RESULT_OK, result);
        waitFor(() -> true);
    }

    @Test
    public void adPaceOneShowsAnInterstitialAfterEveryRevealTwoAfterEverySecond() {
        ScratchCards cards = open(registeredHome());
        reveal(cards, 1);
        assertEquals(1, MCapitaApp.getScratchReaveledCount());
        reveal(cards, 2);
        assertEquals(0, MCapitaApp.getScratchReaveledCount());

        // The next start syncs the same user and brings pace 1.
        server.pace = 1;
        ScratchCards paceOne = open(restartedHome());
        reveal(paceOne, 1);
        assertEquals(0, MCapitaApp.getScratchReaveledCount());
    }
}
