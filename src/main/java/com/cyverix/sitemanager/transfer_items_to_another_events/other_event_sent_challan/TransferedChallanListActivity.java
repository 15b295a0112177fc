/*
 * Shows the challans sent out for one event as a searchable, pull-to-refresh list fetched from a
 * server. The event id comes in as an intent extra in onCreate. Each onStart, and each swipe
 * refresh after a 4 second delay, posts that id with the logged-in user's id, role id and role
 * name from SQLiteHandler to AppConfig's challan list URL. The reply's "data" array is parsed into
 * TransferredChallanListPOJO rows, each holding its own list of item details, and a new
 * TransferredChallanListAdapter is set on the RecyclerView. The search view filters through that
 * adapter, and onStop cancels the one request and progress dialog kept at a time.
 */
package com.cyverix.sitemanager.transfer_items_to_another_events.other_event_sent_challan;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.android.volley.RetryPolicy;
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

public class TransferedChallanListActivity extends AppCompatActivity {

    /**
     * Set in onCreate to a one-column GridLayoutManager, so the rows lay out as a plain vertical
     * list.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Each screen keeps its own context, views, dialog and list.
     */
    ProgressDialog loading;
    Context cxtx;
    RecyclerView mRecyclerView;
    /**
     * Replaced on each reply that has rows; the search listener casts it to
     * TransferredChallanListAdapter, so it must only ever hold that type.
     */
    RecyclerView.Adapter listAdapter;
    TextView textViewNodata;
    Typeface typeface;
    /**
     * The same list object is handed to each adapter, so clearing or filling it here changes what
     * the current adapter holds.
     */
    List<TransferredChallanListPOJO> itemsList = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    /** Runs the delayed refresh; its pending run is dropped in onStop. */
    private final Handler refreshHandler = new Handler();
    /** The list request in flight, cancelled by a newer load and in onStop. */
    private JsonObjectRequest pendingRequest;
    /**
     * Saved in onCreateOptionsMenu so onStart can collapse the search action view.
     */
    private Menu mMenu;
    /**
     * Null until onCreateOptionsMenu runs.
     */
    SearchView searchView;
    SQLiteHandler db;
    /**
     * Stays empty when the intent has no extras; Bundle.getString gives null when the extras lack
     * the key.
     */
    String event_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transffered_challan_list_event_manager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = new SQLiteHandler(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            event_id = bundle.getString("event_id");
        }
        setTitle("Transferred Item Challans");

        mRecyclerView = findViewById(R.id.recycler_view_show_pay_later_list);
        textViewNodata = findViewById(R.id.textViewNotFound);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The refresh spinner cycles through these four colours.
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.button_download),
                getResources().getColor(R.color.folder_color), getResources().getColor(R.color.car_green),
                getResources().getColor(R.color.bwm_background));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 4 seconds after the pull, on the main thread. The spinner is
                // stopped at the end of that run whether or not the request has replied, and the
                // progress dialog covers the rest of the load.
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConfig.isOnline(TransferedChallanListActivity.this)) {
                            loadChallans(event_id);
                            textViewNodata.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            textViewNodata.setVisibility(View.VISIBLE);
                            textViewNodata.setTextSize(25);
                            textViewNodata.setText(R.string.no_data_received);
                            textViewNodata.setGravity(Gravity.CENTER);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 4000);
            }
        });

        itemsList = new ArrayList<>();
        // Built here so the search listener has an adapter to cast before any reply arrives; it is
        // only attached to the RecyclerView in onResponse.
        listAdapter = new TransferredChallanListAdapter(cxtx, itemsList, event_id);
        mRecyclerView.setNestedScrollingEnabled(false);
        typeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        // Tells the RecyclerView that changes to its items do not change its own size, which skips
        // extra layout passes.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(TransferedChallanListActivity.this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Top edge of the first laid-out child, or 0 when there are no children, so
                // pull-to-refresh stays enabled on an empty list. For example, a child scrolled up
                // by 40 pixels has top -40, which disables the refresh; a top of 0 enables it.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();

                // Pull-to-refresh only when the list is scrolled to the top
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        //        Check if the search view can be collapsed
        if (!searchView.isIconified()) {
//            collapse it if it is expanded
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Consumed here so the item just expands its search action view.
        if (id == R.id.action_search) {
            return true;
        }
        if (id == android.R.id.home) {
            // After finish the call still falls through to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Assigned before the fetch below because loadChallans shows its progress
        // dialog on cxtx; the same context is handed to each new adapter.
        cxtx = this;
        super.onStart();
        if (searchView != null && mMenu != null) {
            // Index 0 has to be the search item inflated from menu_search for this to close the
            // search view.
            MenuItemCompat.collapseActionView(mMenu.getItem(0));
        }

        // Runs on every start, including a return from another screen, so the list is fetched
        // again each time.
        if (AppConfig.isOnline(TransferedChallanListActivity.this)) {
            loadChallans(event_id);
            textViewNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            textViewNodata.setVisibility(View.VISIBLE);
            textViewNodata.setTextSize(25);
            textViewNodata.setText(R.string.no_data_received);
            textViewNodata.setGravity(Gravity.CENTER);
            new AlertDialog.Builder(TransferedChallanListActivity.this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getResources().getString(R.string.alert))
                    .setMessage("NO INTERNET CONNECTION")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();

        }
    }


    /**
     * Builds the request body from the given event id and the user's id, role id and role name
     * stored in SQLiteHandler. It posts that body and, when the reply arrives, refills itemsList
     * from it.
     */
    public void loadChallans(String event_id) {
        // An earlier load still in flight is cancelled, with its dialog, which its reply would no
        // longer dismiss.
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        try {
            // If the dialog cannot be shown, the exception is only printed and loading keeps its
            // previous value.
            loading = ProgressDialog.show(cxtx, "Loading", "Please wait...", false, false);
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
        JSONObject mainJson = new JSONObject();
        try {
            mainJson.put("event_id", event_id);
            mainJson.put("user_id", db.getLoggedinUserId());
            mainJson.put("user_role_id", db.getLoggedinUserRoleId());
            mainJson.put("user_role", db.getUserLoggedInRoleName());
        } catch (Exception e) {
            loading.dismiss();
            Log.d("BarcodeServiceJSONEx", e.toString());
        }

        // Tag under which ApplicationController queues the request.
        String tag_string_req = "req_NotificationActivity";
//        POST REQUEST
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_TRANSFFERED_ITEM_CHALLAN_LIST, mainJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loading.dismiss();
                // The list is cleared only when a reply arrives, so earlier rows stay on screen
                // until then. The adapter holds this same list object.
                itemsList.clear();
                Log.e("NotificationActivity11", "Response" + response);
                try {
                    textViewNodata.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Any missing key, here or in a row, throws JSONException and ends the parse.
                    // Rows already added stay in itemsList and the adapter is not replaced; the
                    // catch below hides the list behind the no-data message.
                    JSONArray jArr = response.getJSONArray("data");
                    // An empty array shows the no-data message and keeps the current adapter. That
                    // adapter now holds the just-cleared list.
                    if (jArr.length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            TransferredChallanListPOJO challan = new TransferredChallanListPOJO();
                            JSONObject obj = jArr.getJSONObject(i);
                            challan.setChallan_created_by(obj.getString("challan_created_by"));
                            challan.setDriver_name(obj.getString("driver_name"));
                            challan.setId(obj.getString("id"));
                            challan.setMobile_no(obj.getString("mobile_no"));
                            challan.setVehicle_no(obj.getString("vehicle_no"));
                            challan.setSubmit_date(obj.getString("submit_date"));
                            challan.setChallan_vechile_load_status(obj.getString("challan_vechile_load_status"));
                            challan.setChallan_supply_type_status(obj.getString("challan_supply_type_status"));
                            challan.setHouse_incharge_id(obj.getString("house_incharge_id"));
                            // The server key "eway_bill_status" is stored through the e-way
                            // challan setter, and the file path keys below follow the same
                            // renaming.
                            challan.setE_way_challan_status(obj.getString("eway_bill_status"));
                            challan.setC_p_p_d_id(obj.getString("c_p_p_d_id"));
                            challan.setHouse_id(obj.getString("house_id"));
                            challan.setDelivery_challan_challan_file_path(obj.getString("delivery_challan_file_path"));
                            challan.setE_way_challan_file_path(obj.getString("eway_bill_file_path"));

                            // Each row must carry an "item_list" array, which may be empty;
                            // without it the whole parse stops.
                            JSONArray itemList = obj.getJSONArray("item_list");
                            ArrayList<TransferedChallanItemDetailsPOJO> challanItems = new ArrayList<>();
                            for (int j = 0; j < itemList.length(); j++) {
                                TransferedChallanItemDetailsPOJO challanItem = new TransferedChallanItemDetailsPOJO();
                                // Each field re-reads the j-th object from the array, and every
                                // key below must be present.
                                challanItem.setItem_name(itemList.getJSONObject(j).getString("item_name"));
                                challanItem.setItem_unit(itemList.getJSONObject(j).getString("item_unit"));
                                challanItem.setWarehouse_name(itemList.getJSONObject(j).getString("warehouse_name"));
                                challanItem.setItem_assigned_qty(itemList.getJSONObject(j).getString("item_assigned_qty"));
                                // The item's "house_id" becomes its warehouse id and "pro_id" its
                                // product id.
                                challanItem.setItem_ware_house_id(itemList.getJSONObject(j).getString("house_id"));
                                challanItem.setItem_product_id(itemList.getJSONObject(j).getString("pro_id"));
                                challanItem.setDelete_status(itemList.getJSONObject(j).getString("delete_status"));

                                // The used quantity is read from the combined return used and
                                // damaged quantity key.
                                challanItem.setItem_used_quantity(itemList.getJSONObject(j).getString("event_item_return_used_damage_qty"));
                                challanItem.setItem_remarks(itemList.getJSONObject(j).getString("event_item_return_remark"));
                                challanItems.add(challanItem);
                            }
                            challan.setTransferedChallanItemDetailsPOJO(challanItems);

                            itemsList.add(challan);
                        }
                        // A new adapter over the same itemsList replaces the old one, and from
                        // here on the search listener filters this one.
                        listAdapter = new TransferredChallanListAdapter(cxtx, itemsList, event_id);
                        mRecyclerView.invalidate();
                        mRecyclerView.setAdapter(listAdapter);
                    } else {
                        textViewNodata.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        textViewNodata.setTextSize(25);
                        textViewNodata.setText(R.string.no_data_received);
                        textViewNodata.setGravity(Gravity.CENTER);
                    }
                } catch (JSONException ex) {
                    loading.dismiss();
                    textViewNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    textViewNodata.setTextSize(25);
                    textViewNodata.setText(R.string.no_data_received);
                    textViewNodata.setGravity(Gravity.CENTER);
                    // Only the message is logged here; the stack trace is printed next.
                    Log.d("NotificationJsonError: ", ex.getMessage().toString());
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any VolleyError ends at the no-data message. The listed types run the same steps
                // as the lines after the if, so an error type outside the list gives the same
                // screen.
                loading.dismiss();
                if (error instanceof TimeoutError
                        || error instanceof NoConnectionError
                        || error instanceof AuthFailureError
                        || error instanceof ServerError
                        || error instanceof NetworkError
                        || error instanceof ParseError) {
                    textViewNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    textViewNodata.setTextSize(25);
                    textViewNodata.setText(R.string.no_data_received);
                    textViewNodata.setGravity(Gravity.CENTER);
                }
                textViewNodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                textViewNodata.setTextSize(25);
                textViewNodata.setText(R.string.no_data_received);
                textViewNodata.setGravity(Gravity.CENTER);
                Log.d("NotificationVolleyError", error.toString());
            }
        });
        // 20 seconds becomes 20000 milliseconds.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        // 20 second timeout, no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        // Empties the whole cache of the shared request queue, not just this URL's entry, before
        // the request is queued.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
        // Stored after queueing so that the next load or onStop can cancel it.
        pendingRequest = req;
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
            // Redraws the rows from the current itemsList. Before any reply has set an adapter,
            // getAdapter returns null and the resulting exception is swallowed.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any items already in the menu so that inflating again does not add a second
        // search item.
        menu.clear();
//        get the reference of Menu
//        and save it in a variable
        mMenu = menu;
        Log.e("onCreateOptionsMenu", "onCreateOptionsMenu");
//        Inflate your menu resource
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Reads the searchable configuration declared for this activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded search view take the toolbar's full width instead of the default
        // maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
// filter recycler view when query submitted
                ((TransferredChallanListAdapter) listAdapter).getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Typing filters the already loaded rows only while online; offline, the list
                // stays unfiltered until the query is submitted.
                if (AppConfig.isOnline(TransferedChallanListActivity.this)) {
// filter recycler view when text is changed
                    ((TransferredChallanListAdapter) listAdapter).getFilter().filter(query);
                }
                return false;
            }
        });
        super.onCreateOptionsMenu(menu);
        // Returning true shows the inflated menu.
        return true;
    }
}
