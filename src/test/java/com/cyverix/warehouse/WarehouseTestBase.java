package com.cyverix.warehouse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyverix.rkdecorinventory.AppTestBase;
import com.cyverix.rkdecorinventory.MainActivity;
import com.cyverix.rkdecorinventory.R;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the warehouse incharge's screen tests. */
abstract class WarehouseTestBase extends AppTestBase {

    /** Taps the view and starts the Activity that the tap asks for. */
    static <T extends Activity> T tapOpens(Activity from, View view) {
        view.performClick();
        return launch(nextStarted(from));
    }

    /** Opens a list from MainActivity's home and returns its loaded events. */
    static RecyclerView events(MainActivity main, String title) {
        return loadedList(openList(main, title).getView(), R.id.recycler_view_home_event_list, R.id.textViewEnquiriesNotFound);
    }

    /** Pulls the list down: the layout's refresh listener runs, then its 4 s delay passes. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        pull(layout);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    /** Taps the search icon of the screen's action bar and types the query. */
    static void search(Activity screen, String query) {
        screen.findViewById(R.id.action_search).performClick();
        waitFor(() -> find(screen.getWindow().getDecorView(), SearchView.class) != null);
        find(screen.getWindow().getDecorView(), SearchView.class).setQuery(query, false);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A cell of a table screen; row 0 is the header. */
    static TextView cell(TableLayout table, int row, int column) {
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(column);
    }

    /** Types the assigned quantity of a row (column 3) of the create or update screen. */
    static void assign(TableLayout table, int row, String quantity) {
        ((EditText) cell(table, row, 3)).setText(quantity);
    }

    /**
     * Taps Save, then in the dialog types the trip (driver, mobile, vehicle; none leaves the
     * dialog's own), picks Full Load and submits; returns the toast once the screen closes.
     */
    static String saveFullLoad(Activity screen, String... trip) {
        screen.findViewById(R.id.buttonPositive).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.editTextDriverName, R.id.editTextDriverMobileNo, R.id.editTextVehicleNo};
        for (int i = 0; i < trip.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(trip[i]);
        }
        dialog.findViewById(R.id.radioButtonFullLoad).performClick();
        dialog.findViewById(R.id.buttonPositiveDialog).performClick();
        waitFor(screen::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the button and answers Yes in the confirmation that it opens. */
    static void tapYes(View button) {
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}
