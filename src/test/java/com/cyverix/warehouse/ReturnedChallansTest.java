/*
 * Covers the warehouse side of challans that came back from events. This includes the Items
 * Returned to Warehouse list, an event's returned challans, and the item screen where a receipt is
 * confirmed with a remark. foodFestivalReturns is the common way into these screens: it checks the
 * list's two events and opens the second. The receiving test runs as wh2, for whom challan 8 is
 * still unreceived, and then reopens everything to read the saved state back. The remaining tests
 * cover a server that stops answering, filtering from a worker thread and a refresh pulled just
 * before a screen is left.
 */
package com.cyverix.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyverix.rkdecorinventory.MainActivity;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.warehouse.challan_received_at_ware_house.ShowItemsFromChallan;
import com.cyverix.warehouse.challan_received_at_ware_house.WareHouseReceivedChallanListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Challans returned from events, received at the warehouse with a remark. */
@RunWith(RobolectricTestRunner.class)
public class ReturnedChallansTest extends WarehouseTestBase {

    /** Logs in and opens the returned challans of Food Festival (challan 8: tables to Central, lights to North). */
    private static WareHouseReceivedChallanListActivity foodFestivalReturns(MainActivity main) {
        RecyclerView events = events(main, "Items Returned to Warehouse");
        // Exactly two events have returned items, in this order, so row 1 is Food Festival.
        assertEquals(2, events.getAdapter().getItemCount());
        assertTrue(text(row(events, 0), R.id.textViewEventName).endsWith("Winter Gala"));
        assertTrue(text(row(events, 1), R.id.textViewEventName).endsWith("Food Festival"));
        return tapOpens(main, row(events, 1));
    }

    @Test
    public void eventsWhoseItemsCameBackOpenTheirReturnedChallans() {
        View challan = row(challanList(foodFestivalReturns(login("wh1"))), 0);
        assertTrue(text(challan, R.id.textViewDocNo).endsWith("8"));
        // The tab before Received keeps Not Received from matching as well.
        assertTrue(text(challan, R.id.textViewEventStatus).endsWith("\tReceived"));
        assertTrue(text(challan, R.id.textViewChallan_Type).endsWith("Return from Food Festival"));
    }

    @Test
    public void aReturnedChallanReceivedWithARemarkThenShowsAsReceived() {
        MainActivity main = login("wh2");
        WareHouseReceivedChallanListActivity returns = foodFestivalReturns(main);
        View challan = row(challanList(returns), 0);
        // Logged in as wh2, the same challan still shows as not received.
        assertTrue(text(challan, R.id.textViewEventStatus).endsWith("Not Received"));

        ShowItemsFromChallan items = tapOpens(returns, challan);
        TableLayout table = items.findViewById(R.id.mainTableProducts);
        // A header plus a single row: wh2 sees only the lights, the item returned to North
        // Warehouse.
        assertEquals(2, table.getChildCount());
        assertEquals("Stage Light\n\nset\n\nNorth Warehouse", cell(table, 1, 1).getText().toString());
        assertEquals("7", cell(table, 1, 2).getText().toString());
        assertEquals("1", cell(table, 1, 3).getText().toString());
        assertEquals("One light fused", cell(table, 1, 4).getText().toString());

        // The dialog record is reset so the next check proves that saving without a remark opens
        // no confirmation.
        ShadowDialog.reset();
        items.findViewById(R.id.buttonPositive).performClick();
        assertEquals("Enter Remarks", ((EditText) items.findViewById(R.id.remarks)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) items.findViewById(R.id.remarks)).setText("Lights back, one fused");
        // With a remark typed, Yes in the confirmation sends the receipt. The screen finishing
        // marks the server's acceptance before the toast is read.
        tapYes(items.findViewById(R.id.buttonPositive));
        waitFor(items::isFinishing);
        assertEquals("Challan 8 received", ShadowToast.getTextOfLatestToast());

        // Going back and opening the list again reads the receipt from the server rather than from
        // the closed screen.
        main.onBackPressed();
        returns = foodFestivalReturns(main);
        challan = row(challanList(returns), 0);
        assertTrue(text(challan, R.id.textViewEventStatus).endsWith("\tReceived"));
        ShowItemsFromChallan received = tapOpens(returns, challan);
        assertEquals("Lights back, one fused", text(received, R.id.remarks));
        // Once a challan is received, the remark is read-only, its author is shown and the save
        // button is hidden.
        assertFalse(received.findViewById(R.id.remarks).isEnabled());
        assertEquals("Sunil Mehta", text(received, R.id.eventRemarkBy));
        assertEquals(View.GONE, received.findViewById(R.id.buttonPositive).getVisibility());
    }

    @Test
    public void aReceiptTheServerNeverGetsKeepsTheScreenAndItsRemark() {
        WareHouseReceivedChallanListActivity returns = foodFestivalReturns(login("wh2"));
        ShowItemsFromChallan items = tapOpens(returns, row(challanList(returns), 0));
        ((EditText) items.findViewById(R.id.remarks)).setText("Lights back");
        // Stopping the server makes the receipt request fail.
        server.stop();
        tapYes(items.findViewById(R.id.buttonPositive));
        waitFor(() -> "Something went Wrong".equals(ShadowToast.getTextOfLatestToast()));
        // The failure leaves the screen open with the typed remark still in place.
        assertFalse(items.isFinishing());
        assertEquals("Lights back", text(items, R.id.remarks));
    }

    @Test
    public void searchesChangeTheShownRowsOnlyOnTheMainThread() throws Exception {
        MainActivity main = login("wh1");
        RecyclerView events = events(main, "Items Returned to Warehouse");
        // The events list is filtered from a worker thread. Then Food Festival's challan list,
        // opened from row 1, is filtered with a query that matches nothing.
        filterOnWorker(events, "winter");
        filterOnWorker(challanList(tapOpens(main, row(events, 1))), "no such challan");
    }

    @Test
    public void aRefreshPulledJustBeforeLeavingLoadsNothingAfterwards() throws Exception {
        MainActivity main = login("wh1");
        events(main, "Items Returned to Warehouse");
        // A refresh is pulled on the home list, and the screen is left at once through back.
        pullAndLeave(main.findViewById(R.id.swipe_container), main::onBackPressed);

        row(events(main, "Items Returned to Warehouse"), 1).performClick();
        Intent returnsOfFoodFestival = nextStarted(main);
        // The returns screen is built through an ActivityController so the test itself can pause
        // and stop it while its refresh is pending.
        ActivityController<WareHouseReceivedChallanListActivity> returns =
                Robolectric.buildActivity(WareHouseReceivedChallanListActivity.class, returnsOfFoodFestival).setup();
        challanList(returns.get());
        pullAndLeave(returns.get().findViewById(R.id.swipe_container), () -> returns.pause().stop());
    }
}
