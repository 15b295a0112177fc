/*
 * Drives the warehouse incharge's create-challan screen against the test server. Each test logs
 * in, opens Pending Events and taps a card's create button. It types quantities into column 3 of
 * the item table and saves through the Full Load dialog. The tests check what the screen derives
 * from the typed numbers: the balance in column 4, which rows take input and which saves are
 * refused. They then check what the server returns afterwards in the event and challan lists. Row
 * numbers in cell count the header as row 0.
 */
package com.cyverix.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyverix.rkdecorinventory.MainActivity;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.warehouse.challan_sent_from_warehouse.SubmittedChallanListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating a challan for a pending event, and the create screen's rules. */
@RunWith(RobolectricTestRunner.class)
public class CreateChallanTest extends WarehouseTestBase {

    @Test
    public void challanCreatedForAnEventShowsInItsListAndLowersWhatIsLeft() throws Exception {
        MainActivity main = login("wh1");
        Fragment pending = openList(main, "Pending Events");
        RecyclerView events = loadedList(pending.getView(), R.id.recycler_view_home_event_list, R.id.textViewEnquiriesNotFound);
        // An event with no challan yet hides its show-challan button; the refreshed card's button
        // is tapped further down to open the new challan.
        assertEquals(View.GONE, row(events, 0).findViewById(R.id.show_challan).getVisibility());

        ActivityEventListDetailsWareHouseInchage create = tapOpens(main, row(events, 0).findViewById(R.id.create_challan));
        TableLayout table = loadedTable(create, 4);
        assertEquals("Spring Fair", text(create, R.id.eventName));
        assign(table, 1, "20");
        // The balance is what is left minus the typed quantity: 20 typed against 50 left gives
        // 30.0, so the chairs start with 50 left.
        assertEquals("30.0", cell(table, 1, 4).getText().toString());
        assign(table, 2, "10");
        // Saving with a driver, mobile and vehicle closes the screen, and its last toast carries
        // the challan number the server gave, 9.
        assertEquals("Challan 9 created for Spring Fair", saveFullLoad(create, "Ramesh Patil", "9811122233", "MH12XY4321"));

        // A reload shows up as a new adapter object on the same RecyclerView, so the old one is
        // kept in order to wait for the swap.
        RecyclerView.Adapter<?> before = events.getAdapter();
        pullToRefresh(pending.getView().findViewById(R.id.swipe_container));
        waitFor(() -> events.getAdapter() != before);
        View card = row(events, 0);
        // The card's status moves on once a challan exists for the event.
        assertTrue(text(card, R.id.textViewEventStatus).endsWith("Challan In Progress"));
        SubmittedChallanListActivity challans = tapOpens(main, card.findViewById(R.id.show_challan));
        View challan = row(challanList(challans), 0);
        assertEquals("9", text(challan, R.id.submitID));
        assertEquals("Full Load", text(challan, R.id.challan_load_status));
        // The trip comes back as one three-line text, in the order driver, mobile, vehicle.
        assertEquals("Ramesh Patil\n9811122233\nMH12XY4321", text(challan, R.id.driverDetails));

        // The chairs have 30 left, the tables none (their row is gone).
        table = loadedTable(tapOpens(main, row(events, 0).findViewById(R.id.create_challan)), 3);
        // Only the name's first line is compared, since the cell holds further lines below the
        // name.
        assertEquals("Folding Chair", cell(table, 1, 0).getText().toString().split("\n")[0]);
        // 50 left less the 20 on challan 9 leaves 30. Stage Light now sits in row 2, which shows
        // the tables' row was dropped once nothing was left of it.
        assertEquals("30", cell(table, 1, 1).getText().toString());
        assertEquals("Stage Light", cell(table, 2, 0).getText().toString().split("\n")[0]);
    }

    @Test
    public void onlyTheOwnWarehousesRowsTakeQuantitiesUpToWhatIsLeft() {
        MainActivity main = login("wh2");
        RecyclerView events = events(main, "Pending Events");
        TableLayout table = loadedTable(tapOpens(main, row(events, 0).findViewById(R.id.create_challan)), 4);
        // Rows 1-2 are Central Warehouse's, rows 3-4 North Warehouse's (wh2).
        assertFalse(cell(table, 1, 3).isEnabled());
        assertFalse(cell(table, 2, 3).isEnabled());
        assertTrue(cell(table, 3, 3).isEnabled());
        assertTrue(cell(table, 4, 3).isEnabled());
        EditText lights = (EditText) cell(table, 3, 3);
        // The field is cleared and then typed into through its Editable, so each character passes
        // the input filter as real typing would.
        lights.setText("");
        lights.getText().append("7");
        // The 7 is dropped because it exceeds what is left of the lights.
        assertEquals("", lights.getText().toString());
        lights.getText().append("6");
        // The 6 that follows is kept and brings the balance to 0.0, so exactly 6 lights were left.
        assertEquals("0.0", cell(table, 3, 4).getText().toString());
    }

    @Test
    public void saveRefusesEmptyAllZeroAndNegativeQuantities() {
        MainActivity main = login("wh1");
        RecyclerView events = events(main, "Pending Events");
        ActivityEventListDetailsWareHouseInchage create = tapOpens(main, row(events, 0).findViewById(R.id.create_challan));
        TableLayout table = loadedTable(create, 4);
        View save = create.findViewById(R.id.buttonPositive);
        // Resetting the dialog record lets the end of the test prove that none of the refused
        // saves opened the trip dialog.
        ShadowDialog.reset();

        assign(table, 1, "");
        save.performClick();
        assertEquals("Assign Qty cannot be empty", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the empty field gets an inline error.
        assertEquals("Required", ((EditText) cell(table, 1, 3)).getError());

        assign(table, 1, "0");
        save.performClick();
        // A 0 gets past the empty check and is refused by the zero check instead.
        assertEquals("All  Assigned Quantity cannot be Zero", ShadowToast.getTextOfLatestToast());

        // The filter keeps typing within what is left; a balance below zero can only come from
        // text that went past it, and Save still refuses it.
        EditText chairs = (EditText) cell(table, 1, 3);
        // With the filters removed, 60 can be set against 50 left, giving a balance of -10.0.
        chairs.setFilters(new InputFilter[0]);
        chairs.setText("60");
        assertEquals("-10.0", cell(table, 1, 4).getText().toString());
        save.performClick();
        assertEquals("All  Balance Quantity cannot be in Negative", ShadowToast.getTextOfLatestToast());
        // No dialog and an unfinished screen show the negative balance stopped the save before the
        // trip dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(create.isFinishing());
    }

    @Test
    public void aCommaInAnItemNameStaysInItsRow() throws Exception {
        // The server is restarted with an item named Table, round, so a comma sits inside one
        // item's name.
        restartServer("Round Table", "Table, round");
        MainActivity main = login("wh1");
        ActivityEventListDetailsWareHouseInchage create = tapOpens(main, row(events(main, "Pending Events"), 0).findViewById(R.id.create_challan));
        TableLayout table = loadedTable(create, 4);
        assign(table, 2, "10");
        assertEquals("Challan 9 created for Spring Fair", saveFullLoad(create, "Ramesh Patil", "9811122233", "MH12XY4321"));

        // The challan list is started directly, with the event id as its extra, instead of going
        // back through the home lists.
        SubmittedChallanListActivity challans = launch(new Intent(main, SubmittedChallanListActivity.class).putExtra("event_id", "101"));
        TableLayout items = tapOpens(challans, row(challanList(challans), 0)).findViewById(R.id.mainTableProducts);
        // A header plus one item row: the comma did not split the name into a second row.
        assertEquals(2, items.getChildCount());
        // The cell shows the name with its comma, then the unit and the warehouse, separated by
        // blank lines.
        assertEquals("Table, round\n\npcs\n\nCentral Warehouse", cell(items, 1, 1).getText().toString());
        assertEquals("10", cell(items, 1, 2).getText().toString());
    }
}
