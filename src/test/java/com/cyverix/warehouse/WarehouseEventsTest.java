package com.cyverix.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyverix.rkdecorinventory.AppTestBase;
import com.cyverix.rkdecorinventory.MainActivity;
import com.cyverix.rkdecorinventory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WarehouseEventsTest extends AppTestBase {

    @Test
    public void pendingEventsAreListed() {
        MainActivity main = login("wh1");
        Fragment pending = openList(main, "Pending Events");
        RecyclerView list = loadedList(pending.getView(), R.id.recycler_view_home_event_list, R.id.textViewEnquiriesNotFound);
        View first = row(list, 0);
        assertTrue(text(first, R.id.textViewEventName), text(first, R.id.textViewEventName).contains("Spring Fair"));
    }
}
