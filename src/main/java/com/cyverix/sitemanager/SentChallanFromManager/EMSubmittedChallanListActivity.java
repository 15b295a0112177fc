/*
 * Shows the challans sent for one event as a single-column list fetched from the server, with a
 * search box that filters it. onStart stores the shared context and calls loadChallans when the
 * device is online; offline, it shows the no-data message and an alert. A pull-to-refresh waits
 * four seconds and then makes the same online check. loadChallans posts the event id and the
 * logged-in user's id, role id and role name. It turns the reply's data array into challan
 * objects, each with its item list, and attaches a new adapter built on them. onStop drops the
 * pending refresh, cancels the request and closes the progress dialog.
 */
package com.cyverix.sitemanager.SentChallanFromManager;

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
 * Static fields here are shared by the lifecycle methods and the Volley callbacks, which reach the
 * views, list, adapter and dialog through them.
 */
public class EMSubmittedChallanListActivity extends AppCompatActivity {
    SearchView searchView;
    private Menu mMenu;
    /**
     * One dialog at a time: loadChallans closes any earlier one before it shows a new one, and
     * onStop closes the current one.
     */
    static ProgressDialog loading;
    SQLiteHandler db;
    static RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    Typeface typeface;
    /**
     * Replaced by a fresh list in onCreate, then cleared and refilled on each successful response.
     */
    static List<EMSubmittedChallanListPOJO> itemsList = new ArrayList<>();
    /**
     * The search listener casts this to EMSubmittedChallanListAdapter, so it must always hold that
     * type; each successful response replaces it.
     */
    static RecyclerView.Adapter listAdapter;
    /**
     * Set in onStart and used as the context for the progress dialog and each adapter built in the
     * response.
     */
    static Context cxtx;
    static TextView textViewNodata;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays empty when the intent has no extras; a bundle without the key makes it null.
     */
    String event_id = "";
    /** Runs the delayed refresh; its pending run is dropped in onStop. */
    private final Handler refreshHandler = new Handler();
    /** The list request in flight, cancelled by a newer load and in onStop. */
    private JsonObjectRequest pendingRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_created_challan_list_event_manager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        db = new SQLiteHandler(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Android's JSONObject.put removes the key when the value is null, so a missing extra
            // sends the request with no event_id at all.
            event_id = bundle.getString("event_id");
        }
        setTitle("Warehouse Sent Challans");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_show_pay_later_list);
        textViewNodata = (TextView) findViewById(R.id.textViewNotFound);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.button_download), getResources().getColor(R.color.folder_color), getResources().getColor(R.color.car_green), getResources().getColor(R.color.bwm_background));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays up for the full 4000 ms before the online check runs.
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshing the data after 4 seconds
                        if (AppConfig.isOnline(EMSubmittedChallanListActivity.this)) {
                            EMSubmittedChallanListActivity.this.loadChallans(event_id);
                            textViewNodata.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            textViewNodata.setVisibility(View.VISIBLE);
                            textViewNodata.setTextSize(25);
                            textViewNodata.setText(R.string.no_data_received);
                            textViewNodata.setGravity(Gravity.CENTER);
                        }
                        // This stops the pull spinner as soon as the load is started, not when it
                        // returns; the progress dialog covers the wait.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 4000);
            }
        });

        itemsList = new ArrayList<>();
        // This adapter is never set on the RecyclerView; the list shows nothing until a response
        // attaches the one built there, though search can already filter this one.
        listAdapter = new EMSubmittedChallanListAdapter(cxtx, itemsList, event_id);
        mRecyclerView.setNestedScrollingEnabled(false);
        typeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        mRecyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a plain single-column list.
        mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no children the position counts as 0, so refresh stays enabled on an empty
                // list.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh works only when the first visible row is not scrolled above the
                // top. For example, a top of -30 after scrolling down disables it, and a top of 0
                // enables it again.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open search box; only a second press leaves the screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // Returning true stops the search item's click from going to the base class.
            return true;
        }
        if (id == android.R.id.home) {
            // The toolbar up arrow simply closes this screen.
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStart() {
        // Assigned before the fetch below, because loadChallans uses cxtx for the
        // progress dialog and the adapter.
        cxtx = this;
        super.onStart();
        if (searchView != null) {
            if (mMenu != null) {
                //to close search view while you go back to current activity
                MenuItemCompat.collapseActionView(mMenu.getItem(0));
            }
        }
        // Runs on every start, including a return from another screen, so the list is fetched
        // again each time the activity becomes visible.
        if (AppConfig.isOnline(this)) {
            loadChallans(event_id);
            textViewNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            textViewNodata.setVisibility(View.VISIBLE);
            textViewNodata.setTextSize(25);
            textViewNodata.setText(R.string.no_data_received);
            textViewNodata.setGravity(Gravity.CENTER);
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getResources().getString(R.string.alert))
                    .setMessage("NO INTERNET CONNECTION")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }
    /**
     * Sends one POST with a JSON body and, on success, rebuilds itemsList and a new adapter from
     * the reply. Every failure ends in the centred no-data message.
     */
    public void loadChallans(String event_id) {
        // Any failure to show the dialog is only printed, and the request still goes out. An
        // earlier load still in flight is cancelled, with its dialog, so no dialog is left up.
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        try {
            // The last two arguments make the dialog non-indeterminate and not cancelable, so back
            // cannot close it; only the callbacks or onStop do.
            loading = ProgressDialog.show(cxtx, "Loading", "Please wait...", false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject mainJson = new JSONObject();
        try {
            // Populate the Request parameters
            mainJson.put("event_id", event_id);
            // The user's id, role id and role name come from the local SQLiteHandler store, not
            // from the intent.
            mainJson.put("user_id", db.getLoggedinUserId());
            mainJson.put("user_role_id", db.getLoggedinUserRoleId());
            mainJson.put("user_role", db.getUserLoggedInRoleName());
        } catch (Exception e) {
            // The request below is still sent, carrying whichever fields were put before the
            // failure.
            loading.dismiss();
            Log.d("BarcodeServiceJSONEx", e.toString());
        }
        // Volley uses this tag to group the request in the shared queue.
        String tag_string_req = "req_NotificationActivity";
        // With a non-null body, Volley's JsonObjectRequest sends a POST with mainJson as its JSON
        // payload.
        final JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_SENT_CHALLAN__LIST_EVENT_MANAGER,
                mainJson, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                loading.dismiss();
                 // Clearing first keeps rows from an earlier load out of the new list.
                 itemsList.clear();
                Log.e("NotificationActivity11", "Response" + response);
                try {
                    // The list is made visible first; the empty-array branch and the catch block
                    // hide it again.
                    textViewNodata.setVisibility(View.GONE);//set no data found in gone mode
                    mRecyclerView.setVisibility(View.VISIBLE);// set recyclerview in visible mode
                    // A reply without a data key throws here and lands in the catch block, which
                    // shows no-data.
                    JSONArray jArr = response.getJSONArray("data");//response json array
                    if (jArr.length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            EMSubmittedChallanListPOJO challan = new EMSubmittedChallanListPOJO();
                            JSONObject obj = jArr.getJSONObject(i);
                            // getString throws on any missing key, so one incomplete record stops
                            // the parse and the no-data message shows instead of the list.
                            challan.setChallan_created_by(obj.getString("challan_created_by"));
                            challan.setDriver_name(obj.getString("driver_name"));
                            challan.setId(obj.getString("id"));
                            challan.setMobile_no(obj.getString("mobile_no"));
                            challan.setVehicle_no(obj.getString("vehicle_no"));
                            challan.setSubmit_date(obj.getString("submit_date"));
                            challan.setChallan_vechile_load_status(obj.getString("challan_vechile_load_status"));
                            challan.setChallan_supply_type_status(obj.getString("challan_supply_type_status"));
                            challan.setHouse_incharge_id(obj.getString("house_incharge_id"));
                            // The JSON keys differ from the setter names here and on the two
                            // file-path lines below, so a rename on either side must be matched by
                            // hand.
                            challan.setE_way_challan_status(obj.getString("eway_bill_status"));
                            challan.setC_p_p_d_id(obj.getString("c_p_p_d_id"));
                            challan.setHouse_id(obj.getString("house_id"));
                            challan.setDelivery_challan_challan_file_path(obj.getString("delivery_challan_file_path"));
                            challan.setE_way_challan_file_path(obj.getString("eway_bill_file_path"));
                            // The item_list key is required; an empty array gives a challan with
                            // no items.
                            JSONArray itemList = obj.getJSONArray("item_list");
                            ArrayList<EMSubmittedChallanItemDetailsPOJO> challanItems = new ArrayList<>();
                            for (int j = 0; j < itemList.length(); j++) {
                                EMSubmittedChallanItemDetailsPOJO challanItem = new EMSubmittedChallanItemDetailsPOJO();
                                challanItem.setItem_name(itemList.getJSONObject(j).getString("item_name"));
                                challanItem.setItem_unit(itemList.getJSONObject(j).getString("item_unit"));
                                challanItem.setWarehouse_name(itemList.getJSONObject(j).getString("warehouse_name"));
                                challanItem.setItem_assigned_qty(itemList.getJSONObject(j).getString("item_assigned_qty"));
                                // The item's house_id and pro_id keys feed the warehouse and
                                // product ids.
                                challanItem.setItem_ware_house_id(itemList.getJSONObject(j).getString("house_id"));
                                challanItem.setItem_product_id(itemList.getJSONObject(j).getString("pro_id"));
                                challanItem.setDelete_status(itemList.getJSONObject(j).getString("delete_status"));
                                // The used quantity is read from the return used-and-damaged
                                // quantity key.
                                challanItem.setItem_used_quantity(itemList.getJSONObject(j).getString("event_item_return_used_damage_qty"));
                                challanItem.setItem_remarks(itemList.getJSONObject(j).getString("event_item_return_remark"));
                                challanItems.add(challanItem);
                            }
                            challan.setEMSubmittedChallanItemDetailsPOJO(challanItems);
                            itemsList.add(challan);
                        }
                        // A new adapter is built on each response instead of notifying the old
                        // one, and listAdapter is reassigned so the search filters this data.
                        listAdapter = new EMSubmittedChallanListAdapter(cxtx, itemsList, event_id);
                        mRecyclerView.invalidate();
                        mRecyclerView.setAdapter(listAdapter);
                    } else {
                        // A data array of length 0 shows the no-data message in place of the list.
                        textViewNodata.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        textViewNodata.setTextSize(25);
                        textViewNodata.setText(R.string.no_data_received);
                        textViewNodata.setGravity(Gravity.CENTER);
                    }
                } catch (JSONException e) {
                    // Rows parsed before the throw stay in itemsList but are hidden. For example,
                    // if the third record lacks vehicle_no, two challans remain in the list while
                    // the message shows.
                    loading.dismiss();
                    textViewNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    textViewNodata.setTextSize(25);
                    textViewNodata.setText(R.string.no_data_received);
                    textViewNodata.setGravity(Gravity.CENTER);
                    Log.d("NotificationJsonError: ", e.getMessage().toString());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every VolleyError ends in the same no-data state: the lines after the type check
                // set it again whatever the error type.
                loading.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError ||
                        error instanceof AuthFailureError || error instanceof ServerError ||
                        error instanceof NetworkError || error instanceof ParseError) {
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
        // A 20,000 ms timeout with 0 retries means one attempt. A server silent for 20 s arrives
        // here as a TimeoutError.
        req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This clears the whole cache of the shared queue, not only this URL's entry, so no stored
        // reply is reused.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
        // Kept so the next load or onStop can cancel it; Volley delivers neither listener for a
        // cancelled request.
        pendingRequest = req;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // What is pending is dropped here; onStart loads the list again.
        refreshHandler.removeCallbacksAndMessages(null);
        // The delayed run that would have stopped the spinner was just removed, so it is stopped
        // here.
        swipeRefreshLayout.setRefreshing(false);
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // If no response has set an adapter yet, getAdapter returns null and the resulting
            // exception is swallowed.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from doubling when the menu is built again.
        menu.clear();
        mMenu = menu;
        Log.e("onCreateOptionsMenu", "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // The searchable settings are taken from this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search box use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ((EMSubmittedChallanListAdapter) listAdapter).getFilter().filter(query);
                // Returning false leaves the submit to SearchView's default handling as well as
                // the filter above.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                // Live filtering runs only while online; offline, typing leaves the list
                // unfiltered, while submitting still filters.
                if (AppConfig.isOnline(EMSubmittedChallanListActivity.this)) {
                    ((EMSubmittedChallanListAdapter) listAdapter).getFilter().filter(query);

                }
                // Returning false lets SearchView go on with its default handling of the text
                // change.
                return false;
            }
        });
        // The base result is ignored; returning true always shows the menu.
        super.onCreateOptionsMenu(menu);
        return true;
    }
}
