/*
 * Lists the events that items can be transferred to, fetching them from the server for the event
 * passed in the intent. onCreate reads the source event's fields and sets up the list,
 * pull-to-refresh and scroll handling. onStart records the context and then either loads or shows
 * the offline text and an alert. loadEvents sends one JSON request; its response rebuilds the
 * static item list and installs a new adapter, while the search menu filters whichever adapter is
 * current. Views, list, adapter, dialog and context are static and so are shared by every
 * instance, and onStop cancels the pending refresh and request.
 */
package com.cyverix.sitemanager.transfer_items_to_another_events;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.rkdecorinventory.ApplicationController;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.rkdecorinventory.SQLiteHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListToTransferItemsActivity extends AppCompatActivity {
    /**
     * Source event fields copied from the intent extras; they stay empty when there are no extras
     * and become null for any key the extras lack. Every adapter built here receives them.
     */
    String Own_event_id = "";
    String Own_event_name = "";
    String Own_event_venue = "";
    String Own_event_start_date = "";
    String Own_event_end_date = "";

    private Menu mMenu;
    Typeface typeface;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Static, so every instance writes these same fields, and the request callbacks update
     * whichever views the latest onCreate assigned.
     */
    static RecyclerView mRecyclerView;
    static TextView textViewNodata;
    /**
     * Filled by loadEvents and handed to each adapter it builds; every load clears it first.
     */
    static List<EventListToTransferItemsPOJO> itemsList = new ArrayList<>();
    static ProgressDialog loading;
    /**
     * Replaced by loadEvents after each non-empty response; the search listener casts it to
     * EventListToTransferItemsAdapter, which is the only type ever assigned to it here.
     */
    static RecyclerView.Adapter listAdapter;
    /**
     * Assigned in onStart. loadEvents uses it for the progress dialog and the adapter, so it
     * must be set before the first load.
     */
    static Context cxtx;
    // SQLite database handler
    SQLiteHandler db;
    SearchView searchView;
    /** Runs the delayed refresh; its pending run is dropped in onStop. */
    private final Handler refreshHandler = new Handler();
    /** The list request in flight, cancelled by a newer load and in onStop. */
    private JsonObjectRequest pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list_for_transfer);

        // SQLite database handler
        db = new SQLiteHandler(EventListToTransferItemsActivity.this);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            Own_event_id = extras.getString("Own_event_id");
            Own_event_name = extras.getString("Own_event_name");
            Own_event_venue = extras.getString("Own_event_venue");
            Own_event_start_date = extras.getString("Own_event_start_date");
            Own_event_end_date = extras.getString("Own_event_end_date");


        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Transfer to Event");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_show_pay_later_list);
        textViewNodata = (TextView) findViewById(R.id.textViewNotFound);

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.button_download), getResources().getColor(R.color.folder_color), getResources().getColor(R.color.car_green), getResources().getColor(R.color.bwm_background));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {
                // The online check and the load run 4000 ms after the pull, not at the pull
                // itself. The spinner stops as soon as that check finishes, without waiting for
                // the response.
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConfig.isOnline(EventListToTransferItemsActivity.this)) {

                            loadEvents(Own_event_id);
                            textViewNodata.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            textViewNodata.setVisibility(View.VISIBLE);
                            textViewNodata.setTextSize(25);
                            textViewNodata.setText(R.string.no_data_received);
                            textViewNodata.setGravity(4);
                        }
                        swipeRefreshLayout.setRefreshing(false);

                    }
                }, 4000);
            }
        });

        // The RecyclerView receives an adapter only in loadEvents; until then this one serves only
        // the search filter.
        itemsList = new ArrayList<>();
        listAdapter = new EventListToTransferItemsAdapter(cxtx, itemsList, Own_event_id, Own_event_name, Own_event_venue, Own_event_start_date, Own_event_end_date);
        mRecyclerView.setNestedScrollingEnabled(false);
        typeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        mRecyclerView.setHasFixedSize(true);

        // A grid with one column, laid out as a plain vertical list.
        mLayoutManager = new GridLayoutManager(EventListToTransferItemsActivity.this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the first laid-out row is scrolled partly off, its top is negative (for
                // example -40), which disables pull-to-refresh; a top of 0 or more, or no rows at
                // all, keeps it enabled.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open search field, and only a second press leaves the
        // screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // The click is consumed here, and the SearchView attached to this item does the work.
            return true;
        }
     else if (id == android.R.id.home)
    {
        // Up finishes the activity, and the call still falls through to super.
        finish();

    }

        return super.onOptionsItemSelected(menuItem);
}

    @Override
    protected void onStart() {
        cxtx = this;

        super.onStart();
        if (searchView != null && mMenu != null) {
            // When the menu already exists, for example when returning to this screen, this
            // collapses the action view of the menu's first item.
            MenuItemCompat.collapseActionView(mMenu.getItem(0));

        }
        // Every start reloads from the server, so the list is fetched again after the user returns
        // from another screen.
        if (AppConfig.isOnline(EventListToTransferItemsActivity.this)) {
            loadEvents(Own_event_id);
            textViewNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

        } else {
            mRecyclerView.setVisibility(View.GONE);
            textViewNodata.setVisibility(View.VISIBLE);
            textViewNodata.setTextSize(25);
            textViewNodata.setText(R.string.no_data_received);
            textViewNodata.setGravity(4);
            // An offline start also shows an alert whose OK button only closes it; a retry happens
            // on a pull-to-refresh or on the next start.
            new AlertDialog.Builder(EventListToTransferItemsActivity.this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getResources().getString(R.string.alert))
                    .setMessage("NO INTERNET CONNECTION")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();


                        }
                    }).show();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // What is pending is dropped here; onStart loads the list again.
        refreshHandler.removeCallbacksAndMessages(null);
        swipeRefreshLayout.setRefreshing(false);
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // The catch absorbs the case where no adapter has been set yet, because getAdapter()
            // then returns null.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first so a repeated call does not add the search item twice.
        menu.clear();

        // Inflate the menu; this adds items to the action bar if it is present.
        mMenu = menu;
        Log.e("onCreateOptionsMenu", "onCreateOptionsMenu");
        MenuInflater m = getMenuInflater();
        m.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Ties the view to this activity's searchable configuration from the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                ((EventListToTransferItemsAdapter) listAdapter).getFilter().filter(query);
                // Returning false lets SearchView go on with its default submit handling after the
                // filter is started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // While offline, typing leaves the list unchanged, and only a submit filters it.
                if (AppConfig.isOnline(EventListToTransferItemsActivity.this)) {
                    // filter recycler view when text is changed
                    ((EventListToTransferItemsAdapter) listAdapter).getFilter().filter(query);
                    return false;
                } else {


                    return false;
                }


            }
        });


        super.onCreateOptionsMenu(menu);
        return true;
    }


    /**
     * Shows a blocking dialog, empties the list and queues one request for the events eventid can
     * transfer to; Volley runs the callbacks later on the main thread.
     */
    public void loadEvents(String eventid) {

        // The user cannot cancel this dialog, so each response and error path dismisses it. An
        // earlier load still in flight is cancelled, with its dialog, so its reply can't add its
        // rows to this one's.
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        loading = ProgressDialog.show(EventListToTransferItemsActivity.cxtx, "Loading", "Please wait...", false, false);

        // Emptied before the request so that only this response's rows end up in the list.
        itemsList.clear();
        JSONObject params = new JSONObject();
        try {
            // The logged-in user's id, role id and role name come from the local SQLite store and
            // are sent with the event id in the request body.
            params.put("user_id", db.getLoggedinUserId());
            params.put("user_role_id", db.getLoggedinUserRoleId());
            params.put("user_role", db.getUserLoggedInRoleName());
            params.put("event_id", eventid);

            Log.e("Main JSON", params.toString().replace("\\\\", ""));
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }

        String tag_string_req = "req_NotificationActivity";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                AppConfig.URL_TRANSFER_TO_EVENT_LIST, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                loading.dismiss();
                Log.e("NotificationActivity", "Response" + response);


                try {

                    // getString throws if "status" or any other key is absent. The catch then
                    // shows the no-data text instead of the list.
                    String status = response.getString("status");

                    // OK and Failed are compared without regard to case, but deactive must match
                    // exactly.
                    if (status.equalsIgnoreCase("OK")) {
                        textViewNodata.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        JSONArray jArr = response.getJSONArray("event_list");

                        if (jArr.length() > 0) {

                            // Each entry must carry all five keys; a missing key ends the loop in
                            // the catch, which leaves the rows added so far in itemsList, sets no
                            // new adapter and shows the no-data text.
                            for (int i = 0; i < jArr.length(); i++) {
                                EventListToTransferItemsPOJO event = new EventListToTransferItemsPOJO();
                                JSONObject obj = jArr.getJSONObject(i);
                                event.setEventID(obj.getString("event_id"));
                                event.setEventName(obj.getString("event_name"));
                                event.setEventVenue(obj.getString("event_venue"));
                                event.setEventStartDate(obj.getString("event_start_date"));
                                event.setEventEndDate(obj.getString("event_end_date"));
                                itemsList.add(event);
                            }
                            // A new adapter for each response drops any filter the old one held;
                            // it receives eventid, which every call here passes as Own_event_id.
                            listAdapter = new EventListToTransferItemsAdapter(cxtx, itemsList, eventid, Own_event_name, Own_event_venue, Own_event_start_date, Own_event_end_date);
                            mRecyclerView.invalidate();
                            mRecyclerView.setAdapter(listAdapter);
                        } else {
                            // An OK status with an empty array shows the no-data text instead of
                            // an empty list.
                            textViewNodata.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            textViewNodata.setTextSize(25);
                            textViewNodata.setText(R.string.no_data_received);
                            textViewNodata.setGravity(4);


                        }

                    } else if (status.equalsIgnoreCase("Failed")) {
                        textViewNodata.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        textViewNodata.setTextSize(25);
                        textViewNodata.setText(R.string.no_data_received);
                        textViewNodata.setGravity(4);
                    } else if (status.equals("deactive")) {
                        response.getString("message");
                        Toast.makeText(EventListToTransferItemsActivity.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                        // log out the deactivated user
                        AppConfig.logoutUserAfterDeActivation(cxtx);
                    } else {
                        textViewNodata.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        textViewNodata.setTextSize(25);
                        textViewNodata.setText(R.string.no_data_received);
                        textViewNodata.setGravity(4);
                    }


                } catch (JSONException e) {
                    loading.dismiss();
                    textViewNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    textViewNodata.setTextSize(25);
                    textViewNodata.setText(R.string.no_data_received);
                    textViewNodata.setGravity(4);
                    Log.d("NotificationJsonError: ", e.getMessage().toString());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                if ((error instanceof TimeoutError) || (error instanceof NoConnectionError) ||
                        (error instanceof AuthFailureError) || (error instanceof ServerError) ||
                        (error instanceof NetworkError) || (error instanceof ParseError)) {

                    textViewNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    textViewNodata.setTextSize(25);
                    textViewNodata.setText(R.string.no_data_received);
                    textViewNodata.setGravity(4);

                }

                // Whatever the error type, the dialog closes, the list is hidden and the no-data
                // text is shown.
                textViewNodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                textViewNodata.setTextSize(25);
                textViewNodata.setText(R.string.no_data_received);
                textViewNodata.setGravity(4);

                Log.d("NotificationVolleyError", error.toString());


            }
        });
        //Setting time out
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Under the retry policy above (20 s per attempt, zero retries) the request is tried once
        // and gives up after about 20,000 ms. The whole Volley cache is cleared here, not just
        // this URL's entry, before the request is queued.
        ApplicationController.getInstance().getRequestQueue()
                .getCache().clear();
        // Adding request to request queue
        ApplicationController.getInstance().addToRequestQueue(jsonObjReq, tag_string_req);
        // Kept so that the next loadEvents call or onStop can cancel it.
        pendingRequest = jsonObjReq;

    }
}
