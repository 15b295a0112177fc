/*
 * Tests the return-challan flow: creating a return from an event's stock, seeing it on the sent
 * list, updating, deleting and downloading its files, and what the screens do when the server
 * cannot be reached. Screens are reached through ManagerEventsTest's helpers. The quantity tables
 * are read and typed into by row and column through table, field, cell and type, with row 0
 * meaning the first data row because the header is skipped. Extra server state is POSTed before
 * the screens load so they see it, and tests that edit the seed call restartServer before logging
 * in.
 */
package com.cyverix.sitemanager;

import static com.cyverix.sitemanager.ManagerEventsTest.assertFilteredOnTheMainThread;
import static com.cyverix.sitemanager.ManagerEventsTest.menu;
import static com.cyverix.sitemanager.ManagerEventsTest.post;
import static com.cyverix.sitemanager.ManagerEventsTest.received;
import static com.cyverix.sitemanager.ManagerEventsTest.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyverix.rkdecorinventory.AppTestBase;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.sitemanager.SentChallanFromManager.EMSubmittedChallanDetailsActivity;
import com.cyverix.sitemanager.SentChallanFromManager.EMSubmittedChallanItemDetailsPOJO;
import com.cyverix.sitemanager.SentChallanFromManager.EMSubmittedChallanListActivity;
import com.cyverix.sitemanager.SentChallanFromManager.EMUpdateChalan;
import com.cyverix.sitemanager.received_challanlist_manager.SiteManagerReceivedChallanListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/** Return challans from the event to the warehouse, and the sent list. */
@RunWith(RobolectricTestRunner.class)
public class ReturnChallanTest extends AppTestBase {

    /** Columns of the create and update tables (row 0 is the header). */
    static final int AT_EVENT = 2, USED = 4, SENDING = 5, REMARK = 6, BALANCE = 7;

    @Test
    public void returnChallanCreatedAtTheEventShowsInItsSentListWithItsItems() throws IOException {
        // Gives event 104 two received challans, so the create table has two rows: chairs in row 0
        // and lights in row 1.
        eventHoldsChairsAndLights();
        SiteManagerReceivedChallanListActivity screen = received("mgr2", "Pending Events", 0);
        // Opens the create screen through fab1's dialog, using its negative button.
        ActivityEventListCreateChallanDetailsSiteManager create = launch(menu(screen, R.id.fab1, R.id.buttonNegative));
        waitFor(() -> rows(create) == 2);
        type(create, 0, USED, "2");
        type(create, 0, SENDING, "5");
        type(create, 0, REMARK, "Two broken");
        // A used quantity resets the sending one, and the balance no longer counts it
        type(create, 1, SENDING, "4");
        // Typing a used quantity after the sending one resets sending to "0". Row 1 holds 10
        // lights, so the balance is 10 - 3 = 7.0.
        type(create, 1, USED, "3");
        assertEquals("0", cell(create, 1, SENDING));
        assertEquals("7.0", cell(create, 1, BALANCE));
        // The last row's remark left empty once threw on submit
        type(create, 1, REMARK, "");
        create.findViewById(R.id.buttonPositive).performClick();
        // The driver dialog collects the trip details, and its positive button submits the
        // challan.
        Dialog trip = shownDialog();
        ((EditText) trip.findViewById(R.id.editTextDriverName)).setText("Ramesh");
        ((EditText) trip.findViewById(R.id.editTextDriverMobileNo)).setText("9811111111");
        ((EditText) trip.findViewById(R.id.editTextVehicleNo)).setText("KA05GH3456");
        trip.findViewById(R.id.buttonPositiveDialog).performClick();
        // The create screen finishes only once the server has answered the submit.
        waitFor(create::isFinishing);

        EMSubmittedChallanListActivity sent = launch(menu(screen, R.id.fab3, R.id.buttonNegative));
        RecyclerView list = challanList(sent);
        // Event 104 had no return challans before, so the sent list has exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ramesh\n9811111111\nKA05GH3456", text(row(list, 0), R.id.driverDetails));
        row(list, 0).findViewById(R.id.showPayLaterCardView).performClick();
        Intent open = nextStarted(sent);
        // items reads the item list passed as a Serializable extra. Row 1's remark, left empty,
        // stays an empty string.
        assertEquals("", items(open).get(1).getItem_remarks());
        EMSubmittedChallanDetailsActivity details = launch(open);
        // Each details row joins the name block, warehouse, sending, used and remark. An empty
        // remark is shown as " - ".
        assertEquals("Folding Chair\n\npcs\n\nCentral Warehouse|5|2|Two broken", line(details.findViewById(R.id.mainTableProducts), 1));
        assertEquals("Stage Light\n\nset\n\nNorth Warehouse|0|3| - ", line(details.findViewById(R.id.mainTableProducts), 2));
    }

    @Test
    public void leavingTheSentListDuringARefreshLoadsNothingMore() throws Exception {
        // Row 1 of mgr1's pending list is event 102.
        SiteManagerReceivedChallanListActivity screen = received("mgr1", "Pending Events", 1);
        ActivityController<EMSubmittedChallanListActivity> sent =
                Robolectric.buildActivity(EMSubmittedChallanListActivity.class, menu(screen, R.id.fab3, R.id.buttonNegative)).setup();
        challanList(sent.get());
        // Pauses and stops the activity within the refresh delay, and nothing may load afterwards.
        pullAndLeave(sent.get().findViewById(R.id.swipe_container), () -> sent.pause().stop());
    }

    @Test
    public void deletedChallanLeavesTheSentList() throws Exception {
        // Creates two return challans from event 102 as user 3, so the sent list starts with two
        // rows.
        for (int i = 0; i < 2; i++) {
            post("event_end_pending_delivery_challan_product_details", "{'user_id':'3','sending_from_event_id':'102','driver_name':'Kiran',"
                    + "'driver_mobile_no':'9800000003','vehicle_no':'KA03EF9012','item_data':[{'pro_id':'1','house_id':'1','sending_qty':'1','used_qty':'0','remarks':'ok'}]}");
        }
        SiteManagerReceivedChallanListActivity screen = received("mgr1", "Pending Events", 1);
        EMSubmittedChallanListActivity sent = launch(menu(screen, R.id.fab3, R.id.buttonNegative));
        RecyclerView list = challanList(sent);
        // "10" matches one of the two challans, and an empty query brings both back.
        assertFilteredOnTheMainThread(list, "10", 1);
        assertFilteredOnTheMainThread(list, "", 2);
        // The first row's delete button is hidden. Deleting through the second row's button and
        // confirming finishes the sent list.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.delete_challan).getVisibility());
        row(list, 1).findViewById(R.id.delete_challan).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(sent::isFinishing);

        // The reopened list keeps one row, challan 9.
        list = challanList(launch(menu(screen, R.id.fab3, R.id.buttonNegative)));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("9", text(row(list, 0), R.id.submitID));
    }

    @Test
    public void downloadAsksDownloadManagerForTheServersFiles() {
        // Seed return challan 3, the only one with an e-way bill, belongs to mgr1's completed event 103,
        // whose received list keeps its menu shut: the sent list is opened as its fab3 "Warehouse" would.
        EMSubmittedChallanListActivity sent = launch(new Intent(login("mgr1"), EMSubmittedChallanListActivity.class).putExtra("event_id", "103"));
        View first = row(challanList(sent), 0);
        // Each tap queues one DownloadManager request, and the requests are read back in tap order
        // with the e-way bill first.
        first.findViewById(R.id.download_e_way_challan).performClick();
        first.findViewById(R.id.download_delivery_challan).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) sent.getSystemService(Context.DOWNLOAD_SERVICE));
        // The file URLs start with the same server address the app was given.
        assertEquals(server.url() + "/files/eway_bill_3.txt", shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals(server.url() + "/files/delivery_challan_3.txt", shadowOf(downloads.getRequest(1)).getUri().toString());
    }

    @Test
    public void updateChangesTheChallansQuantities() throws IOException {
        eventHoldsChairsAndLights();
        // Posts a return challan from event 104 with 2 chairs and 4 lights, which the update
        // screen then edits.
        post("event_end_pending_delivery_challan_product_details", "{'user_id':'4','sending_from_event_id':'104','driver_name':'Arjun','driver_mobile_no':'9800000002',"
                + "'vehicle_no':'KA02CD5678','item_data':[{'pro_id':'1','house_id':'1','sending_qty':'2','used_qty':'0','remarks':'Good'},"
                + "{'pro_id':'3','house_id':'2','sending_qty':'4','used_qty':'0','remarks':'Spare'}]}");
        SiteManagerReceivedChallanListActivity screen = received("mgr2", "Pending Events", 0);
        EMSubmittedChallanListActivity sent = launch(menu(screen, R.id.fab3, R.id.buttonNegative));
        row(challanList(sent), 0).findViewById(R.id.add_items_to_challan).performClick();
        EMUpdateChalan update = launch(nextStarted(sent));
        waitFor(() -> rows(update) == 2);
        // Row 1 (lights) shows the 10 held at the event.
        assertEquals("10", cell(update, 1, AT_EVENT));
        // Used 3 resets sending to 0 and leaves a balance of 10 - 3 = 7.0, as on the create
        // screen.
        type(update, 1, USED, "3");
        assertEquals("0", cell(update, 1, SENDING));
        assertEquals("7.0", cell(update, 1, BALANCE));
        type(update, 1, SENDING, "5");
        type(update, 0, REMARK, "Good, checked");
        // An empty remark on the last row is submitted and later read back as "".
        type(update, 1, REMARK, "");
        update.findViewById(R.id.buttonPositive).performClick();
        shownDialog().findViewById(R.id.buttonPositiveDialog).performClick();
        waitFor(update::isFinishing);

        EMSubmittedChallanListActivity again = launch(sent.getIntent());
        row(challanList(again), 0).findViewById(R.id.showPayLaterCardView).performClick();
        List<EMSubmittedChallanItemDetailsPOJO> items = items(nextStarted(again));
        // Chairs keep sending 2 with the new remark. Lights become 5 sending and 3 used, with an
        // empty remark.
        assertEquals("2|Good, checked", items.get(0).getItem_assigned_qty() + "|" + items.get(0).getItem_remarks());
        EMSubmittedChallanItemDetailsPOJO lights = items.get(1);
        assertEquals("5|3|", lights.getItem_assigned_qty() + "|" + lights.getItem_used_quantity() + "|" + lights.getItem_remarks());
    }

    @Test
    public void createRefusesEmptyAllZeroAndNegativeQuantities() {
        // mgr1's event 102 holds the 5 Folding Chairs of the received transfer challan 4.
        SiteManagerReceivedChallanListActivity screen = received("mgr1", "Pending Events", 1);
        ActivityEventListCreateChallanDetailsSiteManager create = launch(menu(screen, R.id.fab1, R.id.buttonNegative));
        waitFor(() -> rows(create) == 1);
        // Every quantity starts at zero, so saving untouched gives the all-zero toast.
        assertEquals("All  Assigned Quantity cannot be Zero", save(create));
        type(create, 0, SENDING, "");
        // An empty sending field is refused with the toast "Sending Quantity".
        assertEquals("Sending Quantity", save(create));
        type(create, 0, SENDING, "0");
        type(create, 0, USED, "");
        // With sending back at 0 and used emptied, the used-quantity toast is shown.
        assertEquals("Used Quantity Can't be Empty", save(create));
        // A sending field left at "." keeps the used watcher from resetting it, and its bound stays 5.
        type(create, 0, SENDING, ".");
        type(create, 0, USED, "3");
        type(create, 0, SENDING, "4");
        // 5 held minus 4 sending minus 3 used gives -2.0, so the save is refused as negative.
        assertEquals("-2.0", cell(create, 0, BALANCE));
        assertEquals("All  Balance Quantity cannot be in Negative", save(create));
        // Each refusal is a toast only, and the driver dialog never opens.
        assertNull(shownDialog());
    }

    @Test
    public void aCommaInAnItemNameStaysInItsRow() throws Exception {
        // Renames the chairs in the seed so that an item name contains a comma.
        restartServer("Folding Chair", "Chair, folding");
        // mgr1's event 102 holds the 5 chairs of the received transfer challan 4.
        SiteManagerReceivedChallanListActivity screen = received("mgr1", "Pending Events", 1);
        ActivityEventListCreateChallanDetailsSiteManager create = launch(menu(screen, R.id.fab1, R.id.buttonNegative));
        // Event 102 holds one item, so the table has one row.
        waitFor(() -> rows(create) == 1);
        type(create, 0, USED, "1");
        type(create, 0, SENDING, "4");
        type(create, 0, REMARK, "Spare");
        create.findViewById(R.id.buttonPositive).performClick();
        trip(shownDialog());
        waitFor(create::isFinishing);

        EMSubmittedChallanListActivity sent = launch(menu(screen, R.id.fab3, R.id.buttonNegative));
        row(challanList(sent), 0).findViewById(R.id.showPayLaterCardView).performClick();
        EMSubmittedChallanDetailsActivity details = launch(nextStarted(sent));
        // The full name "Chair, folding" stays in the first cell, followed by 4, 1 and Spare in
        // their own cells.
        assertEquals("Chair, folding\n\npcs\n\nCentral Warehouse|4|1|Spare", line(details.findViewById(R.id.mainTableProducts), 1));
    }

    @Test
    public void aServerOutOfReachIsToldAndTheScreensStayOpen() throws Exception {
        restartServer("Folding Chair", "Chair, folding");
        post("event_end_pending_delivery_challan_product_details", "{'user_id':'3','sending_from_event_id':'102','driver_name':'Kiran',"
                + "'driver_mobile_no':'9800000003','vehicle_no':'KA03EF9012','item_data':[{'pro_id':'1','house_id':'1','sending_qty':'1','used_qty':'0','remarks':'ok'}]}");
        SiteManagerReceivedChallanListActivity screen = received("mgr1", "Pending Events", 1);
        EMSubmittedChallanListActivity sent = launch(menu(screen, R.id.fab3, R.id.buttonNegative));
        row(challanList(sent), 0).findViewById(R.id.add_items_to_challan).performClick();
        EMUpdateChalan update = launch(nextStarted(sent));
        // Waits for the update screen's single row before the next screen opens.
        waitFor(() -> rows(update) == 1);
        // The older manager copy of the create screen, with the comma in an item name.
        ActivityEventListDetailsSiteManager older = launch(new Intent(sent, ActivityEventListDetailsSiteManager.class).putExtra("event_id", "101"));
        // Event 101 fills four rows, and column 3 of the first row is given 5.
        waitFor(() -> rows(older) == 4);
        type(older, 0, 3, "5");
        // The server stops only after both screens have loaded, so only their submits fail.
        server.stop();

        update.findViewById(R.id.buttonPositive).performClick();
        shownDialog().findViewById(R.id.buttonPositiveDialog).performClick();
        // Each failed submit shows the toast, and the helper clears toasts so the second check
        // waits for a new one.
        toldSomethingWentWrong();
        assertFalse(update.isFinishing());

        older.findViewById(R.id.buttonPositive).performClick();
        trip(shownDialog());
        toldSomethingWentWrong();
        assertFalse(older.isFinishing());
    }

    // ------------------------------------------------------------ helpers

    /** Event 104 (mgr2) receives the seed challan 5 (25 Folding Chairs) and a new challan 9 from wh2 (10 Stage Lights). */
    private static void eventHoldsChairsAndLights() throws IOException {
        post("delivery_challan_product_details", "{'user_id':'2','event_id':'104','load_status':'FL','driver_name':'Arjun','driver_mobile_no':'9800000002',"
                + "'vehicle_no':'KA02CD5678','item_data':[{'pro_id':'3','house_id':'2','item_assigned_qty':'10'}]}");
        for (String id : new String[] {"5", "9"}) {
            post("challan_material_request_received_details", "{'user_id':'4','event_id':'104','p_challan_id':'" + id + "','remark':'In'}");
        }
    }

    private static TableLayout table(Activity screen) {
        return screen.findViewById(R.id.tableLayoutRequiredItems);
    }

    private static int rows(Activity screen) {
        // Subtracts the header row. The max keeps an empty table with no header yet at 0 rows.
        return Math.max(0, table(screen).getChildCount() - 1);
    }

    private static TextView field(Activity screen, int row, int column) {
        // row + 1 skips the header, and column counts the TableRow's children.
        return (TextView) ((TableRow) table(screen).getChildAt(row + 1)).getChildAt(column);
    }

    private static String cell(Activity screen, int row, int column) {
        return field(screen, row, column).getText().toString();
    }

    private static void type(Activity screen, int row, int column, String value) {
        // setText fires the screen's TextWatchers as typing would, which is how sending and
        // balance get recomputed.
        field(screen, row, column).setText(value);
    }

    /** Types the trip into the driver dialog and submits it. */
    private static void trip(Dialog dialog) {
        ((EditText) dialog.findViewById(R.id.editTextDriverName)).setText("Ramesh");
        ((EditText) dialog.findViewById(R.id.editTextDriverMobileNo)).setText("9811111111");
        ((EditText) dialog.findViewById(R.id.editTextVehicleNo)).setText("KA05GH3456");
        dialog.findViewById(R.id.buttonPositiveDialog).performClick();
    }

    private static void toldSomethingWentWrong() {
        waitFor(() -> "Something went Wrong".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts makes the next call wait for a fresh toast instead of matching this
        // one.
        ShadowToast.reset();
    }

    private static String save(Activity create) {
        create.findViewById(R.id.buttonPositive).performClick();
        // Returns the latest toast, which may be an earlier one if this tap shows none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A details table row's cells after the serial number, joined with "|". */
    private static String line(TableLayout table, int row) {
        TableRow r = (TableRow) table.getChildAt(row);
        StringBuilder b = new StringBuilder();
        // Starts at child 1 to skip the serial number and puts "|" only between cells.
        for (int i = 1; i < r.getChildCount(); i++) b.append(i > 1 ? "|" : "").append(((TextView) r.getChildAt(i)).getText());
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    private static List<EMSubmittedChallanItemDetailsPOJO> items(Intent details) {
        // Reads the list stored under "POJOSUBCLASS". The cast is unchecked.
        return (List<EMSubmittedChallanItemDetailsPOJO>) details.getSerializableExtra("POJOSUBCLASS");
    }
}
