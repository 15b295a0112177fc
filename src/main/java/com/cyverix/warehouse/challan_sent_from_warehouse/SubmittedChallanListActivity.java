/*
 * Fetches the challans for one event from the server with a Volley JSON request, turns each
 * element of the reply's data array into a SubmittedChallanListPOJO with its own item list, and
 * shows them in a RecyclerView through SubmittedChallanListAdapter. onStart sets cxtx and calls
 * loadChallans. A pull to refresh calls it again after a four second delay, and onStop cancels
 * both the delayed run and the request. The callbacks share itemsList, listAdapter, loading and
 * pendingRequest, so a reply changes what the search box filters. When the device is offline, or
 * the reply is empty or can't be read, the list is hidden and the no-data text is shown.
 */
package com.cyverix.warehouse.challan_sent_from_warehouse;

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

/**
 * Lists the challans for one event_id, reloaded on every onStart and after a pull to refresh, with
 * search filtering.
 */
public class SubmittedChallanListActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    SQLiteHandler db;
    private RecyclerView.LayoutManager mLayoutManager;
    Context cxtx;
    /**
     * Reassigned once in onCreate. After that, each reply clears and refills this same list
     * object, and each new adapter is built over it.
     */
    List<SubmittedChallanListPOJO> itemsList = new ArrayList<>();
    /**
     * The search listeners cast this to SubmittedChallanListAdapter. It is replaced only when a
     * reply has at least one challan, so after an empty reply it still holds the earlier adapter.
     */
    RecyclerView.Adapter listAdapter;
    /**
     * The dialog of the current load. loadChallans dismisses the previous one before it shows a
     * new one.
     */
    ProgressDialog loading;
    Typeface typeface;
    SearchView searchView;
    /**
     * Keeps its empty value when the intent has no extras, and is sent as it stands in the request
     * body.
     */
    String event_id = "";
    TextView textViewNodata;
    SwipeRefreshLayout swipeRefreshLayout;
    /** Runs the delayed refresh; its pending run is dropped in onStop. */
    private final Handler refreshHandler = new Handler();
    /** The list request in flight, cancelled by a newer load and in onStop. */
    private JsonObjectRequest pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_created_challan_list_warehouse);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        db = new SQLiteHandler(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            event_id = bundle.getString("event_id");
        }
        setTitle("Created Challans");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_show_pay_later_list);
        textViewNodata = (TextView) findViewById(R.id.textViewNotFound);

        swipeRefreshLayout = findViewById(R.id.swipe_container);

        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.button_download),
                getResources().getColor(R.color.folder_color),
                getResources().getColor(R.color.car_green),
                getResources().getColor(R.color.bwm_background));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The run is delayed by 4000 ms. If the activity stops first, onStop removes it
                // and turns the spinner off.
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Connectivity is checked again on each pull. Offline, it shows the
                        // no-data text and leaves itemsList as it was.
                        if (AppConfig.isOnline(SubmittedChallanListActivity.this)) {
                            loadChallans(event_id);
                            textViewNodata.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            textViewNodata.setVisibility(View.VISIBLE);
                            textViewNodata.setTextSize(25);
                            textViewNodata.setText(R.string.no_data_received);
                            textViewNodata.setGravity(4);
                        }
                        // Stops the spinner as soon as the load has been started, not when the
                        // reply arrives; the progress dialog covers the wait.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 4000);
            }
        });
        itemsList = new ArrayList<SubmittedChallanListPOJO>();
        // A first adapter over the empty list. It isn't attached here, because setAdapter runs
        // only once a reply has challans.
        listAdapter = new SubmittedChallanListAdapter(cxtx, itemsList, event_id);
        mRecyclerView.setNestedScrollingEnabled(false);
        typeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Only allow pull to refresh when the list is scrolled to the top
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no children the swipe stays enabled. Otherwise, for example with the first
                // child's top at -30 after scrolling down, it stays off until that top is back at
                // 0 or more.
                swipeRefreshLayout.setEnabled(recyclerView.getChildCount() == 0 ? true : recyclerView.getChildAt(0).getTop() >= 0);
            }
        });


    }

    private Menu mMenu;

    @Override
    public void onBackPressed() {
        // Back first closes an open search box, and only a second press leaves the screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The tap is consumed here; the item holds the SearchView set up in onCreateOptionsMenu.
        if (id == R.id.action_search) {
            return true;
        }
        if (id == android.R.id.home) {
            // After finish the item is still passed on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Must be set before loadChallans runs below, because the progress dialog and
        // the adapter are built on cxtx.
        cxtx = this;
        super.onStart();
        // Collapses the first item of the stored menu, but only once both the search view and the
        // menu exist.
        if (searchView != null) {
            if (mMenu != null) {
                MenuItem item = mMenu.getItem(0);
                MenuItemCompat.collapseActionView(item);
            }
        }

        // Runs on every onStart, so coming back from another screen fetches the list again.
        // Offline, the no-data text and an alert are shown instead.
        if (AppConfig.isOnline(this)) {
            loadChallans(event_id);
            textViewNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            textViewNodata.setVisibility(View.VISIBLE);
            textViewNodata.setTextSize(25);
            textViewNodata.setText(R.string.no_data_received);
            textViewNodata.setGravity(4);
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getResources().getString(R.string.alert))
                    .setMessage("NO INTERNET CONNECTION")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }

    }

    public void loadChallans(final String event_id) {
        // Not cancelable by the user, so every path that ends the request must dismiss it:
        // success, JSON error and Volley error. An earlier load still in flight is cancelled, with
        // its dialog, so its reply can't add its challans to this one's.
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        // Shown on cxtx, which onStart sets before it first calls this method.
        loading = ProgressDialog.show(cxtx, "Loading", "Please wait...", false, false);
        // The body holds the event id and the logged-in user's id, role id and role name, read
        // from SQLiteHandler.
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
        String tag_string_req = "req_NotificationActivity";
        String Url="";
        // Picks the endpoint by comparing the stored role name with the warehouse-incharge role,
        // ignoring case.
        if((AppConfig.getLoggedInUserRole(this).equalsIgnoreCase(AppConfig.USER_ROLE_WARE_HOUSE_INCHARGE))){
            Url = AppConfig.URL_DELIVERY_CHALLAN_PRODUCT_DETAILS_WARE_HOUSE;
        }
        JsonObjectRequest req = new JsonObjectRequest(Url, mainJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed first, so the dialog is gone whichever branch the parsing
                        // takes.
                        loading.dismiss();
                        // Empty the list before filling it with the data from the server
                        itemsList.clear();
                        Log.e("NotificationActivity11", "Response" + response);
                        try {
                            textViewNodata.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // getJSONArray and every getString throw if the key is missing. That
                            // stops the loop, and the catch shows the no-data message instead.
                            JSONArray jArr = response.getJSONArray("data");
                            // An empty data array takes the else branch and shows the no-data
                            // text; itemsList has already been cleared above.
                            if (jArr.length() > 0) {
                                for (int i = 0; i < jArr.length(); i++) {
                                    SubmittedChallanListPOJO challan = new SubmittedChallanListPOJO();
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
                                    // The reply key eway_bill_status goes into the
                                    // e_way_challan_status field.
                                    challan.setE_way_challan_status(obj.getString("eway_bill_status"));
                                    challan.setC_p_p_d_id(obj.getString("c_p_p_d_id"));
                                    challan.setHouse_id(obj.getString("house_id"));
                                    challan.setDelivery_challan_file_path(obj.getString("delivery_challan_file_path"));
                                    challan.setEway_bill_file_path(obj.getString("eway_bill_file_path"));
                                    // Every challan must carry an item_list array. When it is
                                    // empty, the challan gets an empty list, not null.
                                    JSONArray itemList = obj.getJSONArray("item_list");
                                    ArrayList<SubmittedChallanItemDetailsPOJO> challanItems = new ArrayList<>();
                                    for (int j = 0; j < itemList.length(); j++) {
                                        SubmittedChallanItemDetailsPOJO challanItem = new SubmittedChallanItemDetailsPOJO();
                                        challanItem.setItem_name(itemList.getJSONObject(j).getString("item_name"));
                                        challanItem.setItem_unit(itemList.getJSONObject(j).getString("item_unit"));
                                        challanItem.setWarehouse_name(itemList.getJSONObject(j).getString("warehouse_name"));
                                        challanItem.setItem_assigned_qty(itemList.getJSONObject(j).getString("item_assigned_qty"));
                                        // The item's house_id and pro_id keys fill its warehouse
                                        // id and product id fields.
                                        challanItem.setItem_ware_house_id(itemList.getJSONObject(j).getString("house_id"));
                                        challanItem.setItem_product_id(itemList.getJSONObject(j).getString("pro_id"));
                                        challanItem.setDelete_status(itemList.getJSONObject(j).getString("delete_status"));
                                        challanItems.add(challanItem);
                                    }
                                    challan.setSubmittedChallanItemDetailsPOJO(challanItems);
                                    itemsList.add(challan);
                                }

                                // A new adapter is built over the refilled itemsList and attached.
                                // From now on the search box filters this one.
                                listAdapter = new SubmittedChallanListAdapter(cxtx, itemsList, event_id);
                                mRecyclerView.invalidate();
                                mRecyclerView.setAdapter(listAdapter);
                            } else {
                                textViewNodata.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                textViewNodata.setTextSize(25);
                                textViewNodata.setText(R.string.no_data_received);
                                textViewNodata.setGravity(4);
                            }

                        } catch (JSONException e) {
                            // Reached when a key is missing or has the wrong type. Challans parsed
                            // before the failure stay in itemsList, but no new adapter is set and
                            // the list is hidden.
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
                // Every Volley error, whatever its type, ends with the dialog dismissed and the
                // no-data text shown.
                loading.dismiss();
                if (error instanceof TimeoutError ||
                        error instanceof NoConnectionError || error instanceof AuthFailureError ||
                        error instanceof ServerError || error instanceof NetworkError ||
                        error instanceof ParseError) {

                    textViewNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    textViewNodata.setTextSize(25);
                    textViewNodata.setText(R.string.no_data_received);
                    textViewNodata.setGravity(4);
                }
                textViewNodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                textViewNodata.setTextSize(25);
                textViewNodata.setText(R.string.no_data_received);
                textViewNodata.setGravity(4);
                Log.d("NotificationVolleyError", error.toString());
            }
        });

        // A 20 second timeout with zero retries, so a slow server makes the request fail once
        // after 20 seconds instead of sending it again.
        req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Clear cache before every request
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // Queued under a fixed tag through the shared ApplicationController queue.
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
        // Kept so that the next loadChallans or onStop can cancel it.
        pendingRequest = req;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // What is pending is dropped here; onStart loads the list again.
        refreshHandler.removeCallbacksAndMessages(null);
        // Turns off a spinner whose delayed run was just removed and so would never turn it off
        // itself.
        swipeRefreshLayout.setRefreshing(false);
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Redraws from the current itemsList; onStart follows and reloads anyway. The try
            // covers the case where no adapter is attached yet and getAdapter returns null.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared before inflating, so a repeated call doesn't add a second search item.
        menu.clear();
        // Kept so that onStart can collapse the search item when the screen comes back.
        mMenu = menu;
        Log.e("onCreateOptionsMenu", "onCreateOptionsMenu");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);

        // Associate searchable configuration with the SearchView
        menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Also kept in searchView, which onBackPressed and onStart check.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Removes the default width limit, so the expanded box can take the full width of the
        // action bar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                ((SubmittedChallanListAdapter) listAdapter).getFilter().filter(query);
                // Returning false leaves submit to the SearchView's default handling after the
                // filter runs.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // Typing filters only while online, but submitting filters in either case.
                if(AppConfig.isOnline(SubmittedChallanListActivity.this))
                {
                    // filter recycler view when text is changed
                    ((SubmittedChallanListAdapter) listAdapter).getFilter().filter(query);
                }
                return false;
            }
        });
        super.onCreateOptionsMenu(menu);
        return true;

    }

}
