/*
 * Checks the warehouse incharge's two home lists, Pending Events and Completed Events, as
 * MainActivity shows them after login. It covers their rows, their searches, where a card leads,
 * and how a load behaves when repeated or when the fragment is detached while it runs. The load
 * tests call the fragments' loadEvents directly and compare the progress dialogs that ShadowDialog
 * records. They then detach and reattach through the FragmentManager to show the list loads
 * afresh. The last test switches the account off on the server and expects the next list load to
 * end the session.
 */
package com.cyverix.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyverix.rkdecorinventory.LoginActivity;
import com.cyverix.rkdecorinventory.MainActivity;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.rkdecorinventory.SessionManager;
import com.cyverix.warehouse.challan_sent_from_warehouse.SubmittedChallanListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The warehouse incharge's pending and completed events, and the logout of a deactivated account on a list. */
@RunWith(RobolectricTestRunner.class)
public class WarehouseEventsTest extends WarehouseTestBase {

    @Test
    public void pendingEventsAreListedAndSearchedByNameOrVenue() throws Exception {
        MainActivity main = login("wh1");
        RecyclerView list = events(main, "Pending Events");
        // wh1 has four pending events, and row 2 already has a challan in progress.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertTrue(text(first, R.id.textViewEventName).endsWith("Spring Fair"));
        assertTrue(text(first, R.id.textViewEventVenue).endsWith("City Hall"));
        assertTrue(text(first, R.id.textViewEventStatus).endsWith("Event Created"));
        assertTrue(text(row(list, 2), R.id.textViewEventStatus).endsWith("Challan In Progress"));

        filterOnWorker(list, "tech");
        // The query is applied from a worker thread, then typed into the search view; waitFor
        // polls until one row is left.
        search(main, "tech");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(text(row(list, 0), R.id.textViewEventName).endsWith("Tech Summit"));
        // Music Night is found by its venue, so the search looks beyond the event name.
        search(main, "open air");
        waitFor(() -> text(row(list, 0), R.id.textViewEventName).endsWith("Music Night"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void completedEventsEachOpenTheirChallans() throws Exception {
        MainActivity main = login("wh1");
        RecyclerView list = events(main, "Completed Events");
        assertEquals(2, list.getAdapter().getItemCount());
        String[][] expected = {{"Winter Gala", "103"}, {"Food Festival", "106"}};
        // Each card must start the challans list with its own event id as extra: 103 for Winter
        // Gala, 106 for Food Festival.
        for (int i = 0; i < expected.length; i++) {
            View card = row(list, i);
            assertTrue(text(card, R.id.textViewEventName).endsWith(expected[i][0]));
            assertTrue(text(card, R.id.textViewEventStatus).endsWith("Challan Created"));
            card.performClick();
            Intent challans = nextStarted(main);
            assertEquals(SubmittedChallanListActivity.class.getName(), challans.getComponent().getClassName());
            assertEquals(expected[i][1], challans.getStringExtra("event_id"));
        }
        filterOnWorker(list, "food");
        search(main, "food");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aSecondLoadOrLeavingTheCompletedEventsLeavesNoDialogAndNoEventTwice() throws Exception {
        MainActivity main = login("wh1");
        CompleteEventListWareHouseInchargeFragment completed = (CompleteEventListWareHouseInchargeFragment) openList(main, "Completed Events");
        RecyclerView list = loadedList(completed.getView(), R.id.recycler_view_home_event_list, R.id.textViewEnquiriesNotFound);
        // loadEvents is called twice in a row, and each call shows its own progress dialog.
        completed.loadEvents();
        Dialog first = ShadowDialog.getLatestDialog();
        completed.loadEvents();
        Dialog second = ShadowDialog.getLatestDialog();
        waitFor(() -> !second.isShowing());
        // The first dialog is closed and the list holds 2 events, not 4, so the overlapping loads
        // did not add the events twice.
        assertFalse(first.isShowing());
        assertEquals(2, list.getAdapter().getItemCount());

        // Left with a refresh and a load pending, and back: the list loads once again.
        pull(completed.getView().findViewById(R.id.swipe_container));
        // A refresh and a further load are left pending when the fragment is detached.
        completed.loadEvents();
        Dialog pending = ShadowDialog.getLatestDialog();
        FragmentManager fragments = main.getSupportFragmentManager();
        fragments.beginTransaction().detach(completed).commitNow();
        // Detaching closes the dialog of the running load.
        assertFalse(pending.isShowing());
        // Five seconds is past the 4 s refresh delay, yet no new dialog appears, so the pending
        // refresh did not load while detached.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertSame(pending, ShadowDialog.getLatestDialog());
        fragments.beginTransaction().attach(completed).commitNow();
        // Reattaching loads the list again, with 2 events once more.
        RecyclerView again = loadedList(completed.getView(), R.id.recycler_view_home_event_list, R.id.textViewEnquiriesNotFound);
        assertEquals(2, again.getAdapter().getItemCount());
    }

    @Test
    public void leavingThePendingEventsWhileTheyLoadClosesTheDialog() {
        MainActivity main = login("wh1");
        PendingEventListWareHouseInchargeFragment pending = (PendingEventListWareHouseInchargeFragment) openList(main, "Pending Events");
        loadedList(pending.getView(), R.id.recycler_view_home_event_list, R.id.textViewEnquiriesNotFound);
        pending.loadEvents();
        Dialog loading = ShadowDialog.getLatestDialog();
        FragmentManager fragments = main.getSupportFragmentManager();
        fragments.beginTransaction().detach(pending).commitNow();
        // Detaching while the load runs closes its dialog; reattaching still loads all four
        // events.
        assertFalse(loading.isShowing());
        fragments.beginTransaction().attach(pending).commitNow();
        RecyclerView list = loadedList(pending.getView(), R.id.recycler_view_home_event_list, R.id.textViewEnquiriesNotFound);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aListThatTheServerAnswersDeactiveForLandsOnTheLoginScreen() {
        MainActivity main = login("wh1");
        // The server now answers that wh1 is inactive, so the next list request is refused.
        server.setActive("wh1", false);
        openList(main, "Pending Events");
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("This Account is Deactivated", ShadowToast.getTextOfLatestToast());
        // The session is cleared and MainActivity finishes, leaving the login screen as the next
        // Activity.
        assertFalse(new SessionManager(main).isLoggedIn());
        assertTrue(main.isFinishing());
    }
}
