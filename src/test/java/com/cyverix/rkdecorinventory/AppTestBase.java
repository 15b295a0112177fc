package com.cyverix.rkdecorinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import inventoryserver.InventoryServer;

/**
 * Runs the app's screens in Robolectric against a fresh server stand-in on loopback. The server
 * keeps one port for the whole run, since AppConfig reads the setting inventory.server once.
 */
public abstract class AppTestBase {

    protected InventoryServer server;

    @Before
    public void startServer() throws Exception {
        String url = System.getProperty("inventory.server");
        server = InventoryServer.start(url == null ? 0 : Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        System.setProperty("inventory.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the stand-in again on its port from the seed file with each old text replaced by the
     * new one (pairs of old and new), e.g. to give a product a name with a comma.
     */
    protected void restartServer(String... edits) throws Exception {
        String seed = Files.readString(Paths.get("stubs/inventory-server/seed.json"));
        for (int i = 0; i < edits.length; i += 2) {
            seed = seed.replace(edits[i], edits[i + 1]);
        }
        Path file = Files.createTempFile("seed", ".json");
        Files.writeString(file, seed);
        server.stop();
        System.setProperty("inventory.seed", file.toString());
        try {
            startServer();
        } finally {
            System.clearProperty("inventory.seed");
            Files.delete(file);
        }
    }

    /** Pulls the list down: the layout's refresh listener runs. */
    public static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Pulls the list down and leaves the screen as leave does before the refresh's 4 s pass:
     * nothing loads afterwards.
     */
    public static void pullAndLeave(SwipeRefreshLayout layout, Runnable leave) throws ReflectiveOperationException {
        pull(layout);
        leave.run();
        ShadowDialog.reset();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Runs the filtering step of the list's search on a worker thread, as Android's Filter does
     * (Robolectric's runs it on the main thread), and checks that the list still shows what it
     * showed: only the results published on the main thread may change the shown rows.
     */
    public static void filterOnWorker(RecyclerView list, String query) throws Exception {
        int shown = list.getAdapter().getItemCount();
        Filter filter = ((Filterable) list.getAdapter()).getFilter();
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        worker.submit(() -> filtering.invoke(filter, query)).get();
        worker.shutdown();
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    /** Runs the main looper, while Volley talks to the server, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that Intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types the credentials into the login screen and taps Login. */
    public static LoginActivity submitLogin(String userName, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    /** Logs in from the program's start and returns the MainActivity that opens. */
    public static MainActivity login(String userName) {
        Intent main = nextStarted(submitLogin(userName, "pass123"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = launch(main);
        assertNotNull(activity);
        return activity;
    }

    /** Taps the home button of a list and returns the list's fragment once it has loaded. */
    public static Fragment openList(MainActivity main, String title) {
        ViewGroup home = main.findViewById(R.id.home);
        for (int i = 0; i < home.getChildCount(); i++) {
            if (((Button) home.getChildAt(i)).getText().toString().equals(title)) {
                home.getChildAt(i).performClick();
            }
        }
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(title, main.getSupportActionBar().getTitle());
        return list;
    }

    /** Waits until a list screen's RecyclerView holds rows or shows its "not found" text. */
    public static RecyclerView loadedList(View screen, int recyclerId, int notFoundId) {
        RecyclerView list = screen.findViewById(recyclerId);
        waitFor(() -> (list.getAdapter() != null && list.getAdapter().getItemCount() > 0)
                || screen.findViewById(notFoundId).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The bound row at the position, laid out as on a screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The loaded list of a challan-list screen (all of them share these ids). */
    public static RecyclerView challanList(Activity screen) {
        return loadedList(screen.getWindow().getDecorView(), R.id.recycler_view_show_pay_later_list, R.id.textViewNotFound);
    }

    /** The quantity table of the create and update screens, once the server's rows are in. */
    public static TableLayout loadedTable(Activity screen, int rows) {
        TableLayout table = screen.findViewById(R.id.tableLayoutRequiredItems);
        waitFor(() -> table.getChildCount() == rows + 1);
        return table;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
