/*
 * Robolectric tests that drive the site manager's screens by clicking views. They cover
 * transferring items from one event to another, the sent list of those transfers with its delete,
 * download and update actions, and returning items to the warehouse. Each test signs in, opens an
 * event's received-challan list through openEvent, and reaches the other screens through menu. A
 * screen is opened by clicking a view and then passing nextStarted to launch. Forms are finished
 * by submit, which fills the driver dialog and returns the toast text. Table helpers read and type
 * cells by row and column index, and row 0 is never used for item data.
 */
package com.cyverix.sitemanager;

import static com.cyverix.sitemanager.ManagerEventsTest.assertFilteredOnTheMainThread;
import static com.cyverix.sitemanager.ManagerEventsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyverix.rkdecorinventory.AppTestBase;
import com.cyverix.rkdecorinventory.MainActivity;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.rkdecorinventory.SessionManager;
import com.cyverix.sitemanager.SentChallanFromManager.EMSubmittedChallanListActivity;
import com.cyverix.sitemanager.received_challanlist_manager.ActivityShowItemsFromPendingChallanSiteManager;
import com.cyverix.sitemanager.received_challanlist_manager.SiteManagerReceivedChallanListActivity;
import com.cyverix.sitemanager.transfer_items_to_another_events.ActivityTransferItemCreateChallanSiteManager;
import com.cyverix.sitemanager.transfer_items_to_another_events.EventListToTransferItemsActivity;
import com.cyverix.sitemanager.transfer_items_to_another_events.other_event_sent_challan.TranferedChallanDetailsActivity;
import com.cyverix.sitemanager.transfer_items_to_another_events.other_event_sent_challan.TransferedChallanListActivity;
import com.cyverix.sitemanager.transfer_items_to_another_events.other_event_sent_challan.UpdateTransferedChallan;
import com.cyverix.warehouse.ActivityEventListDetailsWareHouseInchage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Transfers between events, the transferred challans, and returning items received from another event. */
@RunWith(RobolectricTestRunner.class)
public class TransferChallanTest extends AppTestBase {

    /** Columns of the create table (return and transfer), the transfer update table and the warehouse's create table. */
    static final int AT_EVENT = 2, SENDING = 5, REMARK = 6, BALANCE = 7, UPDATE_RECEIVED = 2, UPDATE_SENDING = 4,
            UPDATE_BALANCE = 5, ASSIGNED = 3;

    @Test
    public void transferFromOneEventShowsInItsSentListAndArrivesAtTheOther() {
        // The whole flow runs in one MainActivity, so later openEvent calls reuse the event list
        // fragment that this first call leaves in place.
        MainActivity main = login("mgr1");
        SiteManagerReceivedChallanListActivity expo = openEvent(main, "Book Expo");
        ActivityTransferItemCreateChallanSiteManager create = transferScreen(expo, "Spring Fair");
        TableLayout table = loadedTable(create, 1);
        assertEquals("From : Book Expo\nTo : Spring Fair", text(create.findViewById(android.R.id.content), R.id.eventName));
        assertEquals("5", cell(table, 1, AT_EVENT));
        type(table, 1, SENDING, "2");
        // The balance is what is at the event minus what is being sent, so 5 at Book Expo minus 2
        // sending gives 3.0, shown as a decimal.
        assertEquals("3.0", cell(table, 1, BALANCE));
        // This is the first challan created in this test, and it is numbered 9. The next one in
        // the later tests is numbered 10.
        assertEquals("Challan 9 created to transfer items to Spring Fair", submit(create));

        TransferedChallanListActivity sent = menu(expo, R.id.fab3, "Other Event");
        View challan = row(challanList(sent), 0);
        assertEquals("9", text(challan, R.id.submitID));
        challan.findViewById(R.id.showPayLaterCardView).performClick();
        // Clicking the card starts the details activity, and launch brings up that started intent
        // so its table can be read.
        TranferedChallanDetailsActivity details = launch(nextStarted(sent));
        TableLayout items = details.findViewById(R.id.mainTableProducts);
        assertTrue(cell(items, 1, 1).startsWith("Folding Chair"));
        assertEquals("2", cell(items, 1, 2));

        // This reopens the list through the same MainActivity and fragment, this time on the
        // receiving event. The transfer is expected to be listed there as a received challan that
        // has not been received yet.
        View arrived = row(challanList(openEvent(main, "Spring Fair")), 0);
        assertEquals("Challan No\t\t:\t\t9", text(arrived, R.id.textViewDocNo));
        assertEquals("Item Status\t\t:\t\tNot Received", text(arrived, R.id.textViewEventStatus));
    }

    @Test
    public void deleteRemovesATransferFromTheSentList() {
        SiteManagerReceivedChallanListActivity expo = openEvent(login("mgr1"), "Book Expo");
        // Two transfers of one chair each give challans 9 and 10, so the list has two rows to
        // choose between.
        transfer(expo, "Spring Fair", "1");
        transfer(expo, "Spring Fair", "1");
        TransferedChallanListActivity sent = menu(expo, R.id.fab3, "Other Event");
        RecyclerView list = challanList(sent);
        // The top row offers the update instead of the delete.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.delete_challan).getVisibility());
        // Row 1 holds challan 10, as the toast below confirms, and its delete asks for
        // confirmation before anything is removed.
        row(list, 1).findViewById(R.id.delete_challan).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting finishes the sent list, so its toast is only read after the screen closes.
        waitFor(sent::isFinishing);
        assertEquals("Challan 10 deleted", ShadowToast.getTextOfLatestToast());

        // The list is reopened through the menu to load it fresh rather than reuse the finished
        // one. One row is left, which is challan 9.
        list = challanList(menu(expo, R.id.fab3, "Other Event"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("9", text(row(list, 0), R.id.submitID));
    }

    @Test
    public void downloadAsksDownloadManagerForTheChallansFiles() {
        login("mgr1");
        // Transfer challan 4 (Winter Gala to Book Expo) is the one with an e-way bill. Winter Gala is completed,
        // and a completed event's received list opens no menu, so its transferred list starts as the menu starts it.
        TransferedChallanListActivity sent = launch(new Intent(RuntimeEnvironment.getApplication(),
                TransferedChallanListActivity.class).putExtra("event_id", "103"));
        View challan = row(challanList(sent), 0);
        assertEquals("4", text(challan, R.id.submitID));
        // No delete is offered on this challan, so only its two download buttons are clicked.
        assertEquals(View.GONE, challan.findViewById(R.id.delete_challan).getVisibility());
        challan.findViewById(R.id.download_e_way_challan).performClick();
        challan.findViewById(R.id.download_delivery_challan).performClick();

        // The shadow records DownloadManager requests in order, so index 0 is the e-way bill and
        // index 1 is the delivery challan, following the click order above.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) sent.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(server.url() + "/files/eway_bill_4.txt", shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals(server.url() + "/files/delivery_challan_4.txt", shadowOf(downloads.getRequest(1)).getUri().toString());
    }

    @Test
    public void updateChangesTheTransferredQuantity() {
        SiteManagerReceivedChallanListActivity expo = openEvent(login("mgr1"), "Book Expo");
        // Sending 2 chairs creates challan 9 and leaves 3 at Book Expo, which is the state the
        // update screen starts from.
        transfer(expo, "Spring Fair", "2");
        UpdateTransferedChallan update = updateScreen(expo);
        TableLayout table = loadedTable(update, 1);
        // Received here = the 3 chairs still at the event + the 2 on this challan; the sent 2 stays prefilled.
        assertEquals("5", cell(table, 1, UPDATE_RECEIVED));
        assertEquals("2", cell(table, 1, UPDATE_SENDING));
        assertEquals("3.0", cell(table, 1, UPDATE_BALANCE));
        type(table, 1, UPDATE_SENDING, "4");
        // Typing 4 into the sending cell recomputes the balance from the received 5, giving 5 − 4
        // = 1.0.
        assertEquals("1.0", cell(table, 1, UPDATE_BALANCE));
        assertEquals("Challan 9 updated", submit(update));

        TransferedChallanListActivity sent = menu(expo, R.id.fab3, "Other Event");
        row(challanList(sent), 0).findViewById(R.id.showPayLaterCardView).performClick();
        TranferedChallanDetailsActivity details = launch(nextStarted(sent));
        // The details table shows the new quantity of 4, which proves the update replaced the
        // earlier 2 rather than adding to it.
        assertEquals("4", cell(details.findViewById(R.id.mainTableProducts), 1, 2));
    }

    @Test
    public void updateOfTwoRowsWithTheLastRemarkEmptySucceeds() {
        // Spring Fair gets chairs and tables from Central Warehouse and receives them.
        MainActivity warehouse = login("wh1");
        // The warehouse user creates the challan that stocks Spring Fair, so that Spring Fair has
        // two product rows to transfer.
        RecyclerView events = loadedList(openList(warehouse, "Pending Events").getView(),
                R.id.recycler_view_home_event_list, R.id.textViewEnquiriesNotFound);
        row(events, 0).findViewById(R.id.create_challan).performClick();
        ActivityEventListDetailsWareHouseInchage send = launch(nextStarted(warehouse));
        // The warehouse send table is waited on until it has 4 rows, and only rows 1 and 2 get
        // assigned quantities (3 chairs and 2 tables).
        TableLayout sendTable = loadedTable(send, 4);
        type(sendTable, 1, ASSIGNED, "3");
        type(sendTable, 2, ASSIGNED, "2");
        assertEquals("Challan 9 created for Spring Fair", submit(send));
        // The session login flag is cleared so that the next login can sign in as the site manager
        // in the same application.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(false);
        MainActivity main = login("mgr1");
        SiteManagerReceivedChallanListActivity fair = openEvent(main, "Spring Fair");
        row(challanList(fair), 0).findViewById(R.id.cardViewEvent).performClick();
        ActivityShowItemsFromPendingChallanSiteManager receive = launch(nextStarted(fair));
        ((EditText) receive.findViewById(R.id.remarks)).setText("All arrived");
        receive.findViewById(R.id.buttonPositive).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(receive::isFinishing);

        // The event is reopened so that its list reflects the challan just received.
        fair = openEvent(main, "Spring Fair");
        ActivityTransferItemCreateChallanSiteManager create = transferScreen(fair, "Book Expo");
        TableLayout table = loadedTable(create, 2);
        type(table, 1, SENDING, "1");
        type(table, 2, SENDING, "1");
        // The remark on the last row is left empty, which is the case this test's update must get
        // through.
        type(table, 2, REMARK, "");
        assertEquals("Challan 10 created to transfer items to Book Expo", submit(create));

        UpdateTransferedChallan update = updateScreen(fair);
        // The update is submitted unchanged once both rows have loaded.
        loadedTable(update, 2);
        assertEquals("Challan 10 updated", submit(update));
    }

    @Test
    public void updateKeepsARemarkWithACommaOnItsOwnRow() throws IOException {
        // Book Expo receives two stage lights (challan 9) and sends chairs and lights on to Spring Fair (challan 10).
        post("delivery_challan_product_details", "{'user_id':'2','event_id':'102','load_status':'FL','driver_name':'Kiran Das',"
                + "'driver_mobile_no':'9800000003','vehicle_no':'KA03EF9012','item_data':[{'pro_id':'3','house_id':'2','item_assigned_qty':'2'}]}");
        // The received confirmation of challan 9 puts the two stage lights at Book Expo, so that
        // challan 10 can send one of them on.
        post("challan_material_request_received_details", "{'user_id':'3','event_id':'102','p_challan_id':'9','remark':'In'}");
        // The chair row's remark holds a comma, and the light row's remark is empty.
        postTransfer("{'pro_id':'1','house_id':'1','sending_qty':'2','used_qty':'0','remarks':'two, broken'},"
                + "{'pro_id':'3','house_id':'2','sending_qty':'1','used_qty':'0','remarks':''}");
        UpdateTransferedChallan update = updateScreen(openEvent(login("mgr1"), "Book Expo"));
        loadedTable(update, 2);
        assertEquals("Challan 10 updated", submit(update));

        // The generated delivery challan file is read straight from the server over HTTP as UTF-8
        // text.
        String challan = new String(new URL(server.url() + "/files/delivery_challan_10.txt").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        // The remark "two, broken" must come out whole on the chair's own line, not split at the
        // comma onto another row.
        assertTrue(challan, challan.contains("Folding Chair (Central Warehouse): 2 pcs, used/damaged 0, remark: two, broken\n"));
        assertTrue(challan, challan.contains("Stage Light (North Warehouse): 1 set, used/damaged 0, remark: \n"));
    }

    @Test
    public void leavingTheEventListDuringARefreshLoadsNothingMore() throws Exception {
        SiteManagerReceivedChallanListActivity expo = openEvent(login("mgr1"), "Book Expo");
        expo.findViewById(R.id.fab).performClick();
        expo.findViewById(R.id.fab1).performClick();
        // The positive button of the menu dialog is clicked directly, and it opens the transfer
        // event list.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
        // A controller is built here instead of using launch, so that the activity can be paused,
        // stopped and destroyed in the middle of a refresh.
        ActivityController<EventListToTransferItemsActivity> events =
                Robolectric.buildActivity(EventListToTransferItemsActivity.class, nextStarted(expo)).setup();
        challanList(events.get());
        // Pulling the swipe container starts a refresh that is still running when the activity is
        // torn down on the next line.
        pull(events.get().findViewById(R.id.swipe_container));
        events.pause().stop().destroy();
        Dialog last = ShadowDialog.getLatestDialog();
        // Five seconds of main-looper time are let pass. If the refresh still delivered a result,
        // a new dialog would have replaced the one captured in last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void searchSwapsTheTransferRowsOnlyOnTheMainThread() throws Exception {
        // The two transfers posted here are the only ones Book Expo has sent in this test, so the
        // sent list holds two challans and one of them carries the number 10.
        postTransfer("{'pro_id':'1','house_id':'1','sending_qty':'1','used_qty':'0','remarks':''}");
        postTransfer("{'pro_id':'1','house_id':'1','sending_qty':'1','used_qty':'0','remarks':''}");
        SiteManagerReceivedChallanListActivity expo = openEvent(login("mgr1"), "Book Expo");
        RecyclerView events = challanList(menu(expo, R.id.fab1, "Other Event"));
        // Filtering the transfer event list by "spring" must leave one row.
        assertFilteredOnTheMainThread(events, "spring", 1);
        RecyclerView sent = challanList(menu(expo, R.id.fab3, "Other Event"));
        // Filtering the sent list by "10" must leave one row.
        assertFilteredOnTheMainThread(sent, "10", 1);
    }

    @Test
    public void returnToTheWarehouseListsTheItemsReceivedFromTheOtherEvent() {
        SiteManagerReceivedChallanListActivity expo = openEvent(login("mgr1"), "Book Expo");
        ActivityEventListCreateChallanDetailsSiteManager create = menu(expo, R.id.fab1, "Warehouse");
        // The received list hands over the sending event, which makes the screen load through the _new endpoint.
        assertEquals("103", create.getIntent().getStringExtra("received_item_from_other_event_id"));
        // Only one row is waited on, which holds the chair received from the other event.
        TableLayout table = loadedTable(create, 1);
        assertTrue(cell(table, 1, 0).startsWith("Folding Chair"));
        assertEquals("5", cell(table, 1, AT_EVENT));
        // All 5 chairs at the event are sent back, and the test then checks the challan message.
        type(table, 1, SENDING, "5");
        assertEquals("Challan 9 created to return items of Book Expo", submit(create));

        // The Warehouse choice under fab3 opens the list of challans returned to the warehouse,
        // where the new challan 9 is on top.
        EMSubmittedChallanListActivity returned = menu(expo, R.id.fab3, "Warehouse");
        assertEquals("9", text(row(challanList(returned), 0), R.id.submitID));
    }

    /** The pending event's card opens its received challans, loaded. */
    private static SiteManagerReceivedChallanListActivity openEvent(MainActivity main, String name) {
        // If MainActivity already shows a fragment, its list is reused. Otherwise the Pending
        // Events list is opened first.
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView events = loadedList((list != null ? list : openList(main, "Pending Events")).getView(),
                R.id.recycler_view_home_event_list, R.id.textViewEnquiriesNotFound);
        tapCard(events, name);
        SiteManagerReceivedChallanListActivity challans = launch(nextStarted(main));
        // The result is discarded, and the call only makes sure the challan list is ready before
        // the activity is returned.
        challanList(challans);
        return challans;
    }

    /** The received list's menu: the FAB, then fab1 (Create Challan for) or fab3 (Show Sent Challan for), then a choice. */
    private static <T extends Activity> T menu(SiteManagerReceivedChallanListActivity list, int item, String choice) {
        // The FAB has to be clicked first so that the fab1 or fab3 item behind it can be clicked.
        list.findViewById(R.id.fab).performClick();
        list.findViewById(item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = dialog.findViewById(R.id.buttonPositive);
        // The dialog has two buttons, and whichever one is labelled with the choice gets clicked.
        if (!button.getText().toString().equals(choice)) {
            button = dialog.findViewById(R.id.buttonNegative);
        }
        // If neither label matches, this assert fails with the expected label instead of clicking
        // a wrong button.
        assertEquals(choice, button.getText().toString());
        button.performClick();
        // The generic return type lets each caller receive the activity type it expects. A
        // mismatch shows up as a ClassCastException at the call site.
        return launch(nextStarted(list));
    }

    /** Create Challan for, Other Event: picks the event and opens the transfer screen. */
    private static ActivityTransferItemCreateChallanSiteManager transferScreen(SiteManagerReceivedChallanListActivity list, String to) {
        // The Other Event choice first opens a list of events, and the destination is tapped from
        // that list.
        EventListToTransferItemsActivity events = menu(list, R.id.fab1, "Other Event");
        tapCard(challanList(events), to);
        return launch(nextStarted(events));
    }

    /**
     * The chair quantity is typed into row 1 only, so only the first product of the source event
     * is transferred. The toast returned by submit is ignored.
     */
    private static void transfer(SiteManagerReceivedChallanListActivity list, String to, String chairs) {
        ActivityTransferItemCreateChallanSiteManager create = transferScreen(list, to);
        type(loadedTable(create, 1), 1, SENDING, chairs);
        submit(create);
    }

    /** The top transferred challan's update button. */
    private static UpdateTransferedChallan updateScreen(SiteManagerReceivedChallanListActivity list) {
        TransferedChallanListActivity sent = menu(list, R.id.fab3, "Other Event");
        // add_items_to_challan on the top row opens the update screen for that challan.
        row(challanList(sent), 0).findViewById(R.id.add_items_to_challan).performClick();
        return launch(nextStarted(sent));
    }

    /** Book Expo sends the items (JSON objects of item_data) to Spring Fair, through the stand-in's API. */
    private static void postTransfer(String items) {
        try {
            // The body is in single-quoted JSON like the other posts. user_id 3 is the site
            // manager, event 102 is the sender and event 101 the destination, and the items are
            // spliced into item_data.
            post("event_end_pending_delivery_challan_product_details_create_challan_transfer_event_item",
                    "{'user_id':'3','event_id':'102','sending_to_event_id':'101','driver_name':'Kiran Das',"
                            + "'driver_mobile_no':'9800000003','vehicle_no':'KA03EF9012','item_data':[" + items + "]}");
        } catch (IOException e) {
            // The IOException is turned into an AssertionError, so callers fail the test without
            // declaring the checked exception.
            throw new AssertionError(e);
        }
    }

    private static void tapCard(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The match uses endsWith because the name text can carry a prefix, so "Spring Fair"
            // matches any label ending in it.
            if (text(row(list, i), R.id.textViewEventName).endsWith(name)) {
                row(list, i).findViewById(R.id.cardViewEvent).performClick();
                return;
            }
        }
        // Running past every row without a match fails the test and names the missing event.
        throw new AssertionError(name + " is not listed");
    }

    private static String cell(TableLayout table, int row, int column) {
        // The cell is found by child position in the TableRow, so the column constants must follow
        // the view order each screen builds.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /**
     * Only EditText cells can be typed into. Using a column index that points at a plain TextView
     * throws a ClassCastException.
     */
    private static void type(TableLayout table, int row, int column, String value) {
        ((EditText) ((TableRow) table.getChildAt(row)).getChildAt(column)).setText(value);
    }

    /** Submit, then the driver dialog (its locked fields left as they are), full load; waits for the screen to close. */
    private static String submit(Activity screen) {
        // buttonPositive on the screen opens the driver dialog, which is taken as the latest
        // dialog.
        screen.findViewById(R.id.buttonPositive).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // values and ids line up by index, so the name, mobile number and vehicle number go into
        // their matching fields.
        String[] values = {"Kiran Das", "9800000003", "KA03EF9012"};
        int[] ids = {R.id.editTextDriverName, R.id.editTextDriverMobileNo, R.id.editTextVehicleNo};
        for (int i = 0; i < ids.length; i++) {
            EditText field = dialog.findViewById(ids[i]);
            // Disabled fields keep what the screen has already filled in, so an update keeps the
            // driver data that was first entered.
            if (field.isEnabled()) {
                field.setText(values[i]);
            }
        }
        RadioButton fullLoad = dialog.findViewById(R.id.radioButtonFullLoad);
        // Not every driver dialog has a load choice, so Full Load is only clicked when the radio
        // button is present.
        if (fullLoad != null) {
            fullLoad.performClick();
        }
        dialog.findViewById(R.id.buttonPositiveDialog).performClick();
        // The toast is read only after the screen finishes, so it is the result of this submit and
        // not an earlier message.
        waitFor(screen::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }
}
