/*
 * Fetches and shows the challans received at the logged-in user's warehouse for one event, and
 * reloads them each time the screen comes back into view. onStart, and a swipe refresh after a
 * four-second delay, check connectivity and then call loadChallans. loadChallans builds a JSON
 * body from the user ids held by SQLiteHandler and the event id from the launching intent, posts
 * it with Volley, and turns the reply's challan_list, with each challan's nested data array, into
 * pojos in itemsList. A non-empty reply attaches a fresh adapter; an empty list, a non-OK status,
 * a parse failure or a network error hides the list and shows the no-data text. The toolbar
 * SearchView filters through the adapter, and onStop drops the pending refresh, request and
 * dialog.
 */
package com.cyverix.warehouse.challan_received_at_ware_house;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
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

/**
 * Lists challans received at the logged-in user's warehouse for one event.
 */
public class WareHouseReceivedChallanListActivity extends AppCompatActivity {
    /**
     * One list object shared by reference with every adapter built over it; loadChallans clears it
     * before each request and the reply's parse loop refills it, so adapters see the new rows
     * without being handed a new list.
     */
    List<WareHouseReceivedChallanListPojo> itemsList = new ArrayList<WareHouseReceivedChallanListPojo>();
    RecyclerView mRecyclerView;
    /**
     * Declared as the base type but always holds a WareHouseReceivedChallanListAdapter, because
     * both search listeners cast it to that class to reach its filter.
     */
    RecyclerView.Adapter listAdapter;
    /**
     * The dialog of the latest load; kept so a newer load and onStop can dismiss it.
     */
    ProgressDialog loading;
    Typeface typeface;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Takes the RecyclerView's place whenever there is nothing to show, whether the device is
     * offline, the reply is empty or failed, or the request errored.
     */
    TextView textViewNodata;
    private RecyclerView.LayoutManager mLayoutManager;
    SQLiteHandler db;
    SearchView searchView;
    /**
     * Assigned in onStart and used by loadChallans for the progress dialog, the adapters and the
     * logout call.
     */
    Context cxtx;
    /**
     * Kept so onStart can collapse the search action view, taken to be item 0 of the inflated
     * menu.
     */
    private Menu mMenu;
    String event_id;
    /** Runs the delayed refresh; its pending run is dropped in onStop. */
    private final Handler refreshHandler = new Handler();
    /** The list request in flight, cancelled by a newer load and in onStop. */
    private JsonObjectRequest pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_challan_list_at_ware_from_event);

        // Stays empty when the intent carries no extras. If extras exist without this key,
        // Bundle.getString gives null instead.
        event_id ="";
        db = new SQLiteHandler(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            event_id = extras.getString("event_id");
            }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Received Challan List");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_show_pay_later_list);
         textViewNodata = (TextView)findViewById(R.id.textViewNotFound);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // Colors for the refresh animation
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.button_download),
                getResources().getColor(R.color.folder_color),
                getResources().getColor(R.color.car_green),
                getResources().getColor(R.color.bwm_background));

        /**
         * Reloads the list a few seconds after a swipe refresh
         */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The connectivity check runs when the four-second delay ends, not at the moment
                // of the swipe, so the branch reflects the state at that later time.
                refreshHandler.postDelayed(new Runnable() {
                                              @Override
                                              public void run() {
                                                  if (AppConfig.isOnline(WareHouseReceivedChallanListActivity.this)) {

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
                                                  // Runs on both branches, so the swipe spinner stops
                                                  // after the delay even though the load itself is
                                                  // still in flight; from then on the progress dialog
                                                  // covers the load.
                                                  swipeRefreshLayout.setRefreshing(false);
                                              }
                                          }
                        , 4000);

            }
        });

        itemsList = new ArrayList<WareHouseReceivedChallanListPojo>();
        // This adapter is not attached to the RecyclerView; only the one built after a non-empty
        // reply is. Until then the search listeners filter this one.
        listAdapter = new WareHouseReceivedChallanListAdapter(cxtx, itemsList);
        mRecyclerView.setNestedScrollingEnabled(false);
        typeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // A span count of 1 gives one full-width column, so the grid behaves as a plain vertical
        // list.
        mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Calculate the scroll position of the topmost scrollable view
                int topRowVerticalPosition =
                    (recyclerView == null || recyclerView.getChildCount() == 0) ?
                            0 : recyclerView.getChildAt(0).getTop();

                // Enable or disable the SwipeRefreshLayout based on the scroll position
                // Disable it if not at the top of the list
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * A first back press only closes an expanded search field; the next one leaves the screen.
     * This relies on onCreateOptionsMenu having already set searchView.
     */
    @Override
    public void onBackPressed() {
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Consumed without further work; the SearchView expands itself as the item's action view.
        if (id == R.id.action_search) {
            return true;
        } else if (id == android.R.id.home) {

            // The up arrow closes the screen, then falls through to the superclass call for the
            // return value.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // cxtx must be set before loadChallans runs below, because the progress dialog and
        // adapter are built from it.
        cxtx = this;
        super.onStart();
        // Each return to the screen closes any open search, so the reloaded list is shown with the
        // search collapsed.
        if (searchView != null && mMenu != null) {
            MenuItemCompat.collapseActionView(mMenu.getItem(0));
        }

        // Every onStart reloads, so coming back from another screen always fetches the list again
        // rather than reusing the old rows.
        if (AppConfig.isOnline(WareHouseReceivedChallanListActivity.this)) {

            loadChallans(event_id);
            textViewNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {

            mRecyclerView.setVisibility(View.GONE);
            textViewNodata.setVisibility(View.VISIBLE);
            textViewNodata.setTextSize(25);
            textViewNodata.setText(R.string.no_data_received);
            textViewNodata.setGravity(4);
            // The alert is shown only on this path; the swipe-refresh path shows the no-data text
            // alone when offline.
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(getResources().getString(R.string.alert))
                    .setMessage("NO INTERNET CONNECTION")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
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
            // getAdapter() is null until a non-empty reply has attached an adapter; the empty
            // catch absorbs the resulting exception.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps a re-created menu from holding the search item twice.
        menu.clear();
        mMenu = menu;
        Log.e("onCreateOptionsMenu", "onCreateOptionsMenu");

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded search field stretch across the whole toolbar instead of the
        // SearchView's default maximum width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                ((WareHouseReceivedChallanListAdapter) listAdapter).getFilter().filter(query);
                // Returning false leaves the SearchView's default submit handling in place after
                // the filter has been applied.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Typed text filters only while online, but a submitted query filters regardless
                // of connectivity.
                if(AppConfig.isOnline(WareHouseReceivedChallanListActivity.this)) {
                    // filter recycler view when text is changed
                    ((WareHouseReceivedChallanListAdapter) listAdapter).getFilter().filter(query);
                }
                return false;
            }
        });
        super.onCreateOptionsMenu(menu);

        return true;
    }




    /**
     * Expects cxtx to be set, as onStart does, and must run on the main thread, since it touches
     * views and the dialog directly. The result arrives asynchronously through the listeners
     * below.
     */
    public void loadChallans(String event_id) {
        // The last two arguments make the dialog non-indeterminate and not cancelable, so only a
        // dismiss() call on each response or error path closes it. An earlier load still in
        // flight is cancelled, with its dialog, so its reply can't add its rows to this one's.
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        loading = ProgressDialog.show(cxtx, "Loading", "Please wait...", false, false);
        // Cleared before the request goes out, so the reply's rows replace the old ones rather
        // than being appended to them.
        itemsList.clear();
        JSONObject jObject = new JSONObject();
        try {
            // The five body fields come from the logged-in session in SQLiteHandler plus the event
            // id. If a put fails, the dialog is dismissed and the request is still sent with
            // whatever fields were set.
            jObject.put("user_id", db.getLoggedinUserId());
            jObject.put("user_role_id", db.getLoggedinUserRoleId());
            jObject.put("user_role", db.getUserLoggedInRoleName());
            // Under org.json, putting a null value removes the key, so a null event id is simply
            // left out of the body.
            jObject.put("event_id",event_id);
            jObject.put("house_id",db.getLoggedinWareHouseId());


            // The Java literal stands for two backslash characters, so each such pair is stripped
            // from the logged text only; the body that is sent is unchanged.
            Log.e("Main JSON", jObject.toString().replace("\\\\", ""));
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }

        // Tag used to cancel the request
        String tag_string_req = "req_NotificationActivity";
        // Volley sends a JsonObjectRequest as a POST when it is given a non-null body, as it is
        // here.
        JsonObjectRequest strReq = new JsonObjectRequest(AppConfig.URL_CHALLAN_LIST_WAREHOUSE_RECEIVE_FOR_REMARKS, jObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing so that every outcome below, including the JSON catch,
                // leaves the dialog closed.
                loading.dismiss();
                Log.e("NotificationActivity", "Response" + response);
                try {
                    // A missing status key throws here and lands in the catch. "OK" and "Failed"
                    // match in any letter case, "deactive" matches only exactly, and any other
                    // value shows the no-data text.
                    String status = response.getString("status");
                    if (status.equalsIgnoreCase("OK")) {
                        textViewNodata.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        JSONArray jArr = response.getJSONArray("challan_list");
                        // An OK reply with an empty challan_list is treated like a failure: the
                        // list is hidden and the no-data text is shown.
                        if(jArr.length()>0) {
                            for (int i = 0; i < jArr.length(); i++) {
                                WareHouseReceivedChallanListPojo challan = new WareHouseReceivedChallanListPojo();
                                JSONObject obj = jArr.getJSONObject(i);
                                // Each getString requires its key, and a missing one abandons the
                                // whole parse. For example, if the third challan lacks doc_no, the
                                // first two stay in itemsList, no adapter is attached, and the
                                // catch shows the no-data text.
                                challan.setDel_id(obj.getString("del_id"));
                                challan.setEvent_id(obj.getString("event_id"));
                                challan.setEvent_name(obj.getString("event_name"));
                                challan.setEvent_venue(obj.getString("event_venue"));
                                challan.setEvent_start_date(obj.getString("event_start_date"));
                                challan.setEvent_end_date(obj.getString("event_end_date"));
                                challan.setP_challan_id(obj.getString("p_challan_id"));
                                challan.setDoc_no(obj.getString("doc_no"));
                                challan.setVehicle_no(obj.getString("vehicle_no"));
                                challan.setDriver_name(obj.getString("driver_name"));
                                // The driver's number is read from the mobile_no key, not from a
                                // driver_mobile key.
                                challan.setDriver_mobile(obj.getString("mobile_no"));
                                challan.setEway_challan_upload_status(obj.getString("eway_challan_upload_status"));
                                challan.setE_way_bill_file(obj.getString("e_way_bill_file"));
                                challan.setStatus(obj.getString("status"));
                                challan.setMaterial_received_house_incharge_name(obj.getString("material_received_house_incharge_name"));
                                challan.setMaterial_received_incharge_id(obj.getString("material_received_incharge_id"));
                                challan.setMaterial_remark_by_house_incharge(obj.getString("material_remark_by_house_incharge"));
                                challan.setReceived_status(obj.getString("received_status"));
                                challan.setHouse_id(obj.getString("house_id"));
                                challan.setChallan_type(obj.getString("challan_type"));
                                // Each challan carries its own data array of item rows, parsed
                                // into a fresh list so no two challans share item objects.
                                JSONArray itemList = obj.getJSONArray("data");
                                ArrayList<WareHouseReceivedChallanItemPOJO> challanItems = new ArrayList<WareHouseReceivedChallanItemPOJO>();
                                for (int j = 0; j < itemList.length(); j++) {
                                    WareHouseReceivedChallanItemPOJO challanItem = new WareHouseReceivedChallanItemPOJO();

                                    challanItem.setItem_required(itemList.getJSONObject(j).getString("item_required"));
                                    challanItem.setItem_warehouse(itemList.getJSONObject(j).getString("item_warehouse"));
                                    // The assigned quantity is read from the key named assigned.
                                    challanItem.setAssigned_qty(itemList.getJSONObject(j).getString("assigned"));
                                    challanItem.setItem_unit(itemList.getJSONObject(j).getString("item_unit"));
                                    challanItem.setEvent_item_return_used_damage_qty(itemList.getJSONObject(j).getString("event_item_return_used_damage_qty"));
                                    challanItem.setItem_balance_qty(itemList.getJSONObject(j).getString("item_balance_qty"));
                                    challanItem.setItem_available(itemList.getJSONObject(j).getString("item_available"));
                                    challanItem.setItem_required_qty(itemList.getJSONObject(j).getString("item_required_qty"));
                                    challanItem.setEvent_item_return_remark(itemList.getJSONObject(j).getString("event_item_return_remark"));
                                    challanItem.setPro_id(itemList.getJSONObject(j).getString("pro_id"));
                                    challanItem.setHouse_id(itemList.getJSONObject(j).getString("house_id"));
                                    challanItems.add(challanItem);
                                }
                                challan.setSiteManagerRecivedChallanListItemPOJO(challanItems);
                                itemsList.add(challan);

                            }
                            // A fresh adapter is built over the same itemsList each time. The
                            // search listeners cast and filter this field, so it must
                            // always hold a WareHouseReceivedChallanListAdapter.
                            listAdapter = new WareHouseReceivedChallanListAdapter(cxtx, itemsList);
                            // The fresh adapter is attached only after the whole array has parsed
                            // without error, so a partial parse never reaches the screen.
                            mRecyclerView.invalidate();
                            mRecyclerView.setAdapter(listAdapter);
                        }else{

                            textViewNodata.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            textViewNodata.setTextSize(25);
                            textViewNodata.setText(R.string.no_data_received);
                            textViewNodata.setGravity(4);
                        }

                    }else if(status.equalsIgnoreCase("Failed")){

                        textViewNodata.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        textViewNodata.setTextSize(25);
                        textViewNodata.setText(R.string.no_data_received);
                        textViewNodata.setGravity(4);
                    }
                    else if(status.equals("deactive"))
                    {
                        String message=response.getString("message");
                        Toast.makeText(WareHouseReceivedChallanListActivity.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                        // For a deactivated account the user is logged out, and the list views are
                        // left as they were.
                        AppConfig.logoutUserAfterDeActivation(cxtx);
                    }
                    else{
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
                // Whatever type the error has, the handler ends with the list hidden and the
                // no-data text shown.
                loading.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError
                        || error instanceof AuthFailureError || error instanceof ServerError
                        || error instanceof NetworkError || error instanceof ParseError) {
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
        // Setting timeout time for getting result from server
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Clearing the request cache
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // Adding request to request queue
        ApplicationController.getInstance().addToRequestQueue(strReq, tag_string_req);
        // Stored after the request is queued, so that onStop or the next loadChallans call can
        // cancel it. Volley does not deliver a cancelled request's response to its listeners.
        pendingRequest = strReq;
    }
}
