package com.cyverix.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyverix.rkdecorinventory.LoginActivity;
import com.cyverix.rkdecorinventory.MainActivity;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.rkdecorinventory.SessionManager;
import com.cyverix.warehouse.challan_sent_from_warehouse.SubmittedChallanListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** W1 and W8: the warehouse incharge's pending and completed events; S3 on a list. */
@RunWith(RobolectricTestRunner.class)
public class WarehouseEventsTest extends WarehouseTestBase {

    @Test
    public void pendingEventsAreListedAndSearchedByNameOrVenue() {
        MainActivity main = login("wh1");
        RecyclerView list = events(main, "Pending Events");
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertTrue(text(first, R.id.textViewEventName).endsWith("Spring Fair"));
        assertTrue(text(first, R.id.textViewEventVenue).endsWith("City Hall"));
        assertTrue(text(first, R.id.textViewEventStatus).endsWith("Event Created"));
        assertTrue(text(row(list, 2), R.id.textViewEventStatus).endsWith("Challan In Progress"));

        search(main, "tech");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(text(row(list, 0), R.id.textViewEventName).endsWith("Tech Summit"));
        search(main, "open air");
        waitFor(() -> text(row(list, 0), R.id.textViewEventName).endsWith("Music Night"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void completedEventsEachOpenTheirChallans() {
        MainActivity main = login("wh1");
        RecyclerView list = events(main, "Completed Events");
        assertEquals(2, list.getAdapter().getItemCount());
        String[][] expected = {{"Winter Gala", "103"}, {"Food Festival", "106"}};
        for (int i = 0; i < expected.length; i++) {
            View card = row(list, i);
            assertTrue(text(card, R.id.textViewEventName).endsWith(expected[i][0]));
            assertTrue(text(card, R.id.textViewEventStatus).endsWith("Challan Created"));
            card.performClick();
            Intent challans = nextStarted(main);
            assertEquals(SubmittedChallanListActivity.class.getName(), challans.getComponent().getClassName());
            assertEquals(expected[i][1], challans.getStringExtra("event_id"));
        }
    }

    @Test
    public void aListThatTheServerAnswersDeactiveForLandsOnTheLoginScreen() {
        MainActivity main = login("wh1");
        server.setActive("wh1", false);
        openList(main, "Pending Events");
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("This Account is Deactivated", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(main).isLoggedIn());
        assertTrue(main.isFinishing());
    }
}
