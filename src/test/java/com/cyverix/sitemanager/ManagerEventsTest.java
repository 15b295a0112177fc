/*
 * Tests the site manager's pending and completed event lists and the received-challan screen that
 * an event card opens. Each test logs in as a seed user, taps an event row, and follows each
 * Intent a screen starts by launching it. State that another user would create is arranged by
 * POSTing JSON straight to the server. The static helpers at the end are also used by
 * ReturnChallanTest, so changing them affects both classes.
 */
package com.cyverix.sitemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyverix.rkdecorinventory.AppTestBase;
import com.cyverix.rkdecorinventory.MainActivity;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.sitemanager.received_challanlist_manager.ActivityShowItemsFromPendingChallanSiteManager;
import com.cyverix.sitemanager.received_challanlist_manager.SiteManagerReceivedChallanListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The manager's pending and completed events, their received challans, and the received list's create menu (seed: mgr2 holds 104 with challan 5 not received). */
@RunWith(RobolectricTestRunner.class)
public class ManagerEventsTest extends AppTestBase {

    /**
     * Includes the tabs and colon so it matches the status line exactly as the row's TextView
     * shows it.
     */
    static final String RECEIVED = "Item Status\t\t:\t\tReceived";

    @Test
    public void pendingEventCardOpensTheChallansReceivedAtTheEvent() {
        // Row 0 of mgr2's pending list is event 104. The extras record which event the screen
        // opened for and which list it came from.
        SiteManagerReceivedChallanListActivity screen = received("mgr2", "Pending Events", 0);
        assertEquals("104", screen.getIntent().getStringExtra("event_id"));
        assertEquals("pending_challan", screen.getIntent().getStringExtra("from"));
        View first = row(challanList(screen), 0);
        assertEquals("Challan No\t\t:\t\t5", text(first, R.id.textViewDocNo));
        assertEquals("Item Status\t\t:\t\tNot Received", text(first, R.id.textViewEventStatus));
    }

    @Test
    public void challanReceivedWithARemarkShowsAsReceived() {
        SiteManagerReceivedChallanListActivity screen = received("mgr2", "Pending Events", 0);
        // Opens the items of challan 5, types a remark and confirms the receipt. The items screen
        // finishes only once the request has been answered.
        row(challanList(screen), 0).findViewById(R.id.cardViewEvent).performClick();
        ActivityShowItemsFromPendingChallanSiteManager items = launch(nextStarted(screen));
        ((EditText) items.findViewById(R.id.remarks)).setText("Chairs arrived");
        items.findViewById(R.id.buttonPositive).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(items::isFinishing);

        // Launching the same Intent again reloads from the server, so the status shown is what the
        // server stored.
        SiteManagerReceivedChallanListActivity again = reopen(screen);
        View first = row(challanList(again), 0);
        assertEquals(RECEIVED, text(first, R.id.textViewEventStatus));
        first.findViewById(R.id.cardViewEvent).performClick();
        // The stored remark reaches the items screen as an Intent extra.
        assertEquals("Chairs arrived", nextStarted(again).getStringExtra("material_received_remark"));
    }

    @Test
    public void completedEventCardOpensItsReceivedChallansWithTheMenuShut() {
        SiteManagerReceivedChallanListActivity screen = received("mgr1", "Completed Events", 0);
        assertEquals("103", screen.getIntent().getStringExtra("event_id"));
        assertEquals("completed", screen.getIntent().getStringExtra("from"));
        RecyclerView list = challanList(screen);
        // Event 103 has two received challans, and row 1 is challan 2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Challan No\t\t:\t\t2", text(row(list, 1), R.id.textViewDocNo));
        assertEquals(RECEIVED, text(row(list, 1), R.id.textViewEventStatus));
        // On a completed event the fab does nothing: the menu gets no animation and no dialog
        // opens.
        screen.findViewById(R.id.fab).performClick();
        assertNull(screen.findViewById(R.id.ll1).getAnimation());
        assertNull(shownDialog());
    }

    @Test
    public void createMenuIsRefusedWhileAChallanIsNotReceivedAndOpensOnceAllAre() throws IOException {
        SiteManagerReceivedChallanListActivity screen = received("mgr2", "Pending Events", 0);
        // While challan 5 is not received, the fab shows a refusal dialog and the menu stays shut.
        screen.findViewById(R.id.fab).performClick();
        assertEquals("You cannot create challan unless all challans are received",
                ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(screen.findViewById(R.id.ll1).getAnimation());

        // Marks challan 5 received on the server as user 4. A reopened screen then animates both
        // ll1 and ll3 when the fab is tapped.
        post("challan_material_request_received_details", "{'user_id':'4','event_id':'104','p_challan_id':'5','remark':'In'}");
        SiteManagerReceivedChallanListActivity again = reopen(screen);
        again.findViewById(R.id.fab).performClick();
        assertNotNull(again.findViewById(R.id.ll1).getAnimation());
        assertNotNull(again.findViewById(R.id.ll3).getAnimation());
    }

    @Test
    public void receiptThatCannotReachTheServerSaysSoAndKeepsTheRemark() {
        SiteManagerReceivedChallanListActivity screen = received("mgr2", "Pending Events", 0);
        row(challanList(screen), 0).findViewById(R.id.cardViewEvent).performClick();
        ActivityShowItemsFromPendingChallanSiteManager items = launch(nextStarted(screen));
        ((EditText) items.findViewById(R.id.remarks)).setText("Chairs arrived");
        items.findViewById(R.id.buttonPositive).performClick();
        // Stopping the server after the confirm dialog is up, but before it is accepted, makes
        // only the receipt request fail.
        server.stop();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the loading dialog to close. The failure shows a toast, and the screen stays
        // open with the typed remark kept.
        waitFor(() -> !progressShown());
        assertEquals("Something went Wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(items.isFinishing());
        assertEquals("Chairs arrived", text(items.getWindow().getDecorView(), R.id.remarks));
    }

    @Test
    public void aSecondLoadWhileOneIsPendingListsEachChallanOnceAndLeavesNoDialog() {
        SiteManagerReceivedChallanListActivity screen = received("mgr1", "Completed Events", 0);
        // As when the refresh's load starts before the start's load has its answer.
        screen.loadChallans("103");
        // This second call starts before the first has its answer. The list must still hold each
        // of the 2 challans once, and no progress dialog may stay up.
        screen.loadChallans("103");
        waitFor(() -> !progressShown());
        assertEquals(2, challanList(screen).getAdapter().getItemCount());
    }

    @Test
    public void searchSwapsTheReceivedRowsOnlyOnTheMainThread() throws Exception {
        RecyclerView list = challanList(received("mgr1", "Completed Events", 0));
        // Query "2" matches one of the two rows, challan 2.
        assertFilteredOnTheMainThread(list, "2", 1);
    }

    @Test
    public void eventListsSearchLoadEachEventOnceAndLoadNothingOnceLeft() throws Exception {
        MainActivity main = login("mgr2");
        PendingEventListSiteManagerFragment pending = (PendingEventListSiteManagerFragment) openList(main, "Pending Events");
        RecyclerView list = loadedList(pending.getView(), R.id.recycler_view_home_event_list, R.id.textViewEnquiriesNotFound);
        // "tech" matches one of mgr2's two pending events.
        assertFilteredOnTheMainThread(list, "tech", 1);

        // A second load while the first is on its way: one dialog, each event once.
        pending.loadEvents();
        // Keeps the first load's dialog so the test can check that it is dismissed and not left
        // open behind the second load's dialog.
        Dialog first = ShadowDialog.getLatestDialog();
        pending.loadEvents();
        waitFor(() -> !progressShown());
        assertFalse(first.isShowing());
        assertEquals(2, list.getAdapter().getItemCount());

        // Leaves with a back press before the refresh delay ends. pullAndLeave then checks that no
        // dialog appears afterwards.
        pullAndLeave(pending.getView().findViewById(R.id.swipe_container), main::onBackPressed);
        Fragment completed = openList(main, "Completed Events");
        loadedList(completed.getView(), R.id.recycler_view_home_event_list, R.id.textViewEnquiriesNotFound);
        pullAndLeave(completed.getView().findViewById(R.id.swipe_container), main::onBackPressed);
    }

    // ------------------------------------------------------------ helpers (also ReturnChallanTest's)

    /** Logs in and opens the received challans of the event on the row of a home list, loaded. */
    static SiteManagerReceivedChallanListActivity received(String user, String listTitle, int position) {
        // Each step waits on the previous one: login, open the home list, wait for its rows, tap
        // the card, then launch the Intent that the tap started.
        MainActivity main = login(user);
        View list = openList(main, listTitle).getView();
        row(loadedList(list, R.id.recycler_view_home_event_list, R.id.textViewEnquiriesNotFound), position)
                .findViewById(R.id.cardViewEvent).performClick();
        SiteManagerReceivedChallanListActivity screen = launch(nextStarted(main));
        // Waits until the challan list holds rows or shows its not-found text, so callers get a
        // loaded screen.
        challanList(screen);
        return screen;
    }

    /** The screen opened again (as on coming back to it), loaded. */
    static SiteManagerReceivedChallanListActivity reopen(SiteManagerReceivedChallanListActivity screen) {
        SiteManagerReceivedChallanListActivity again = launch(screen.getIntent());
        challanList(again);
        return again;
    }

    /** Opens the fab menu, taps fab1 (create) or fab3 (sent) and then the dialog's button; the Intent started. */
    static Intent menu(Activity screen, int fabId, int buttonId) {
        // The order is needed: the fab opens the menu, fab1 or fab3 opens a dialog, and that
        // dialog's button starts the next screen.
        screen.findViewById(R.id.fab).performClick();
        screen.findViewById(fabId).performClick();
        shownDialog().findViewById(buttonId).performClick();
        return nextStarted(screen);
    }

    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Counts only a dialog that is still showing. After the latest dialog closes this returns
        // null, so assertNull(shownDialog()) passes.
        return d != null && d.isShowing() ? d : null;
    }

    /** Whether a loading dialog is up on any screen. */
    static boolean progressShown() {
        // Looks at every shown dialog, not just the latest, because another dialog may have opened
        // after the ProgressDialog.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /**
     * Searches the list. The filter's worker step leaves the shown rows alone; the search itself
     * then shows the rows found.
     */
    static void assertFilteredOnTheMainThread(RecyclerView list, String query, int found) throws Exception {
        // First checks that the worker step alone leaves the rows unchanged. The full filter then
        // publishes on the main thread, and the wait lasts until the count equals found.
        filterOnWorker(list, query);
        ((Filterable) list.getAdapter()).getFilter().filter(query);
        waitFor(() -> list.getAdapter().getItemCount() == found);
    }

    /** Arranges state through the stand-in's API, as another user of the system would (quotes ' become "). */
    static void post(String endpoint, String json) throws IOException {
        // Takes the address from inventory.server, so the request reaches the same server the app
        // uses.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("inventory.server")
                + "/inv_api/api/inventory_ctrl/" + endpoint).openConnection();
        c.setDoOutput(true);
        // Single quotes become double quotes, so {'a':'1'} is sent as {"a":"1"}.
        c.getOutputStream().write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The reply must contain "OK" in double quotes. Otherwise the whole reply becomes the
        // failure message.
        assertTrue(reply, reply.contains("\"OK\""));
    }
}
