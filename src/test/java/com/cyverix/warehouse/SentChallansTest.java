/*
 * Exercises the list of challans that an event sent from the warehouse, and the screens reached
 * from it: details, adding items to a partial challan, deletion and the two downloads. Completed
 * Events row 0 leads to Winter Gala's challans. The show-challan button on Pending Events row 2
 * leads to Tech Summit's. The tests chain these entry points with the create and update screens,
 * then reopen the list to see what the server now returns. On the update screen, the assigned
 * column starts from the challan's current quantity and the balance from what is still left. The
 * download test links DownloadManager's queued requests, the completion broadcast and the
 * FileProvider view intent.
 */
package com.cyverix.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyverix.rkdecorinventory.MainActivity;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.warehouse.challan_sent_from_warehouse.SubmittedChallanDetailsActivity;
import com.cyverix.warehouse.challan_sent_from_warehouse.SubmittedChallanListActivity;
import com.cyverix.warehouse.challan_sent_from_warehouse.UpdatePartialChalan;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An event's challans sent from the warehouse: list, details, update, delete, download. */
@RunWith(RobolectricTestRunner.class)
public class SentChallansTest extends WarehouseTestBase {

    /** Winter Gala (completed): challan 1 (Ravi Kumar, e-way bill) and challan 2 (Sunil Mehta). */
    private SubmittedChallanListActivity winterGalaChallans(MainActivity main) {
        // Completed Events row 0 is Winter Gala, and tapping its card opens its challans.
        return tapOpens(main, row(events(main, "Completed Events"), 0));
    }

    /** Tech Summit (pending) from the pending list's card, and its challans. */
    private SubmittedChallanListActivity techSummitChallans(MainActivity main, RecyclerView events) {
        // Tech Summit is row 2 of Pending Events. Its show-challan button, not the card, opens the
        // challans.
        return tapOpens(main, row(events, 2).findViewById(R.id.show_challan));
    }

    @Test
    public void anEventsChallansAreListedAndSearched() throws Exception {
        SubmittedChallanListActivity challans = winterGalaChallans(login("wh1"));
        RecyclerView list = challanList(challans);
        View first = row(list, 0), second = row(list, 1);
        assertEquals("1", text(first, R.id.submitID));
        assertEquals("Ravi Kumar", text(first, R.id.challan_Created_by));
        // Challan 1 has its e-way bill generated.
        assertEquals("Generated", text(first, R.id.ewayChallanStatus));
        assertEquals(View.VISIBLE, first.findViewById(R.id.download_delivery_challan).getVisibility());
        // Challan 1 offers a download but no delete, while challan 2 below shows delete.
        assertEquals(View.GONE, first.findViewById(R.id.delete_challan).getVisibility());
        assertEquals("2", text(second, R.id.submitID));
        assertEquals("Not Generated", text(second, R.id.ewayChallanStatus));
        assertEquals(View.VISIBLE, second.findViewById(R.id.delete_challan).getVisibility());

        // The query is first applied from a worker thread, then typed into the action bar's
        // search; waitFor polls until only challan 2 is left.
        filterOnWorker(list, "arjun");
        search(challans, "arjun");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("2", text(row(list, 0), R.id.submitID));
    }

    @Test
    public void aSecondLoadOrLeavingTheChallansLeavesNoDialog() throws Exception {
        MainActivity main = login("wh1");
        row(events(main, "Completed Events"), 0).performClick();
        // The list is built through an ActivityController, from the intent the card tap requested,
        // so the test can pause and stop it later.
        ActivityController<SubmittedChallanListActivity> screen =
                Robolectric.buildActivity(SubmittedChallanListActivity.class, nextStarted(main)).setup();
        SubmittedChallanListActivity challans = screen.get();
        RecyclerView list = challanList(challans);
        // These are two back-to-back loads for event 103, each showing its own progress dialog.
        challans.loadChallans("103");
        Dialog first = ShadowDialog.getLatestDialog();
        challans.loadChallans("103");
        Dialog second = ShadowDialog.getLatestDialog();
        waitFor(() -> !second.isShowing());
        // The first dialog is closed and the list holds 2 challans, not 4, so the overlapping
        // loads did not add the rows twice.
        assertFalse(first.isShowing());
        assertEquals(2, list.getAdapter().getItemCount());

        // Left with a refresh pending: nothing loads afterwards.
        pullAndLeave(challans.findViewById(R.id.swipe_container), () -> screen.pause().stop());
    }

    @Test
    public void aChallansDetailsShowItsTripAndItems() {
        SubmittedChallanListActivity challans = winterGalaChallans(login("wh1"));
        // Tapping row 0 opens the details of challan 1.
        SubmittedChallanDetailsActivity details = tapOpens(challans, row(challanList(challans), 0));
        assertEquals("1", text(details, R.id.submitID));
        assertEquals("Ravi Kumar", text(details, R.id.challan_Created_by));
        assertTrue(text(details, R.id.submitDate).endsWith("Jan 2026 at 09:30 AM"));
        assertEquals("Full Load", text(details, R.id.challanLoadStatusDetails));
        assertEquals("Generated", text(details, R.id.ewayChallanStatus));
        // The trip shows as driver, mobile and vehicle on three lines.
        assertEquals("Mohan Lal\n9800000001\nKA01AB1234", text(details, R.id.driverDetails));
        TableLayout items = details.findViewById(R.id.mainTableProducts);
        // A header plus one item row: challan 1 carries only the folding chairs, 20 of them.
        assertEquals(2, items.getChildCount());
        assertEquals("Folding Chair\n\npcs\n\nCentral Warehouse", cell(items, 1, 1).getText().toString());
        assertEquals("20", cell(items, 1, 2).getText().toString());
    }

    @Test
    public void itemsAreAddedToAPartialChallan() {
        MainActivity main = login("wh1");
        RecyclerView events = events(main, "Pending Events");
        SubmittedChallanListActivity challans = techSummitChallans(main, events);
        View partial = row(challanList(challans), 0);
        // Tech Summit's first challan is a partial load, and its add-items button opens the update
        // screen.
        assertEquals("Partial Load", text(partial, R.id.challan_load_status));

        UpdatePartialChalan update = tapOpens(challans, partial.findViewById(R.id.add_items_to_challan));
        TableLayout table = loadedTable(update, 3);
        // The assigned column starts at the 25 already on challan 5 and the balance at 15.0, so 40
        // in total can be assigned; the 40 typed below uses all of it.
        assertEquals("25", cell(table, 1, 3).getText().toString());
        assertEquals("15.0", cell(table, 1, 4).getText().toString());
        // As on the create screen, another warehouse's row is disabled for wh1.
        assertFalse(cell(table, 3, 3).isEnabled()); // North Warehouse's lights
        assign(table, 1, "40");
        assign(table, 2, "8");
        // Without trip arguments the dialog keeps the trip already on the challan, which is
        // checked after reopening.
        assertEquals("Challan 5 updated", saveFullLoad(update));

        // Reopening through the pending card fetches the updated challan from the server.
        challans = techSummitChallans(main, events);
        View full = row(challanList(challans), 0);
        assertEquals("Full Load", text(full, R.id.challan_load_status));
        assertEquals("Mohan Lal\n9800000001\nKA01AB1234", text(full, R.id.driverDetails));
        TableLayout items = tapOpens(challans, full).findViewById(R.id.mainTableProducts);
        // A header plus two item rows: the chairs now at 40, and the added Round Table at 8.
        assertEquals(3, items.getChildCount());
        assertEquals("40", cell(items, 1, 2).getText().toString());
        assertTrue(cell(items, 2, 1).getText().toString().startsWith("Round Table"));
        assertEquals("8", cell(items, 2, 2).getText().toString());
    }

    @Test
    public void aCommaInAnItemNameStaysInItsRowOnUpdate() throws Exception {
        // As in the create test, an item's name is given a comma, this time checked through an
        // update.
        restartServer("Round Table", "Table, round");
        MainActivity main = login("wh1");
        RecyclerView events = events(main, "Pending Events");
        SubmittedChallanListActivity challans = techSummitChallans(main, events);
        UpdatePartialChalan update = tapOpens(challans, row(challanList(challans), 0).findViewById(R.id.add_items_to_challan));
        // Only row 2, the round table, is given a quantity.
        assign(loadedTable(update, 3), 2, "8");
        assertEquals("Challan 5 updated", saveFullLoad(update));

        challans = techSummitChallans(main, events);
        TableLayout items = tapOpens(challans, row(challanList(challans), 0)).findViewById(R.id.mainTableProducts);
        // The comma stays inside row 2's name block instead of splitting it into another row.
        assertEquals("Table, round\n\npcs\n\nCentral Warehouse", cell(items, 2, 1).getText().toString());
        assertEquals("8", cell(items, 2, 2).getText().toString());
    }

    @Test
    public void deleteRemovesAnUnreceivedChallanAndIsRefusedForAReceivedOne() {
        MainActivity main = login("wh1");
        RecyclerView events = events(main, "Pending Events");
        // Challan 9 is created for Tech Summit so there is an unreceived challan to delete.
        ActivityEventListDetailsWareHouseInchage create = tapOpens(main, row(events, 2).findViewById(R.id.create_challan));
        assign(loadedTable(create, 3), 2, "8");
        assertEquals("Challan 9 created for Tech Summit",
                saveFullLoad(create, "Ramesh Patil", "9811122233", "MH12XY4321"));

        SubmittedChallanListActivity challans = techSummitChallans(main, events);
        // The new challan is listed after challan 5, at row 1.
        View created = row(challanList(challans), 1);
        assertEquals("9", text(created, R.id.submitID));
        // Confirming the delete closes the challans screen once the server agrees.
        tapYes(created.findViewById(R.id.delete_challan));
        waitFor(challans::isFinishing);
        assertEquals("Challan 9 deleted", ShadowToast.getTextOfLatestToast());
        // Reopening shows only challan 5 left.
        RecyclerView left = challanList(techSummitChallans(main, events));
        assertEquals(1, left.getAdapter().getItemCount());
        assertEquals("5", text(row(left, 0), R.id.submitID));

        // Challan 2 of Winter Gala has been received at the event: the server's refusal is shown.
        main.onBackPressed();
        challans = winterGalaChallans(main);
        // Winter Gala's challan 2 shows a delete button, but the server refuses the request.
        tapYes(row(challanList(challans), 1).findViewById(R.id.delete_challan));
        // The confirmation was already answered, so the wait is for a showing AlertDialog, the one
        // carrying the server's message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Challan 2 has been received and cannot be deleted",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // On refusal the challans screen stays open.
        assertFalse(challans.isFinishing());
    }

    @Test
    public void downloadAsksDownloadManagerForTheServedFileAndOpensIt() throws Exception {
        // As on a device, the public Download folder lies inside the external storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        SubmittedChallanListActivity challans = winterGalaChallans(login("wh1"));
        View first = row(challanList(challans), 0);
        // Each download button queues a DownloadManager request. The delivery challan's button
        // also toasts the file name at once.
        first.findViewById(R.id.download_delivery_challan).performClick();
        assertEquals("delivery_challan_1.txt Download Started", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.download_e_way_challan).performClick();

        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Two requests are queried back in the order they were made: the delivery challan first,
        // the e-way bill second.
        assertEquals(2, shadowOf(manager).getRequestCount());
        Cursor queued = manager.query(new DownloadManager.Query());
        queued.moveToFirst();
        // The challan's download id is kept to mark that request complete and to name it in the
        // completion broadcast.
        long challanId = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        String challanUrl = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI));
        queued.moveToNext();
        String ewayUrl = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI));
        // The test server serves both files under /files.
        assertEquals(server.url() + "/files/delivery_challan_1.txt", challanUrl);
        assertEquals(server.url() + "/files/eway_bill_1.txt", ewayUrl);
        // fetch reads each URL over HTTP, so the files' content is checked, not only their
        // addresses.
        assertTrue(fetch(challanUrl).startsWith("DELIVERY CHALLAN\nChallan No: 1"));
        assertTrue(fetch(ewayUrl).startsWith("E-WAY BILL EWB100000001\nChallan No: 1"));

        // Once the download completes, the file opens through the app's FileProvider. The system
        // hands the receiver the Activity that registered it, as a device does.
        shadowOf(shadowOf(manager).getRequest(challanId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Like DownloadManager's own broadcast, this one carries the id of the completed download.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, challanId);
        // The receiver registered on the application is called directly, with the challans
        // Activity as its context.
        shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).get(0).onReceive(challans, done);
        // Completion starts a view intent for the downloaded file.
        Intent view = nextStarted(challans);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // What gets opened is a content URI under the app's FileProvider authority, not a file
        // path.
        assertEquals("com.cyverix.rkdecorinventory.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/delivery_challan_1.txt"));
        // The completion toast names the folder that holds the opened file.
        File opened = new File(Environment.getExternalStorageDirectory(), view.getData().getPath().replaceFirst("^/external_files", ""));
        // Stripping the provider's /external_files root maps the URI path back under external
        // storage. The parent of that file is the folder the toast must name.
        assertEquals("Download Completed\nFile Downloaded in " + opened.getParent(), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the whole response body as UTF-8 text; try-with-resources closes the stream.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
