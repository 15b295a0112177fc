/*
 * Lists the submitted challans for one event, fetched from the server, in a single-column
 * RecyclerView with pull-to-refresh and a search box. onStart and a delayed swipe refresh call
 * loadChallans when online. loadChallans posts the event id with the logged-in user's id, role id
 * and role name, and picks the URL by role. On response it turns each challan and its nested item
 * list into POJOs, then puts a new SubmittedChallanListAdapter on the list. Failures, empty data
 * and offline starts all show the no-data text, and onStop drops the in-flight request, its dialog
 * and any pending refresh.
 */
package com.cyverix.challandetails;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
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
import com.cyverix.warehouse.challan_sent_from_warehouse.SubmittedChallanItemDetailsPOJO;
import com.cyverix.warehouse.challan_sent_from_warehouse.SubmittedChallanListAdapter;
import com.cyverix.warehouse.challan_sent_from_warehouse.SubmittedChallanListPOJO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmittedChallanListActivity extends AppCompatActivity {

    /**
     * Replaced with a new adapter on every non-empty response; the search listener casts and
     * filters whichever adapter is current.
     */
    RecyclerView.Adapter listAdapter;
    TextView textViewNodata;
    /**
     * Shared with the adapters: each response clears and refills this same list in place.
     */
    List<SubmittedChallanListPOJO> itemsList = new ArrayList<>();
    /**
     * The single progress dialog; each load dismisses the previous one before showing its own.
     */
    ProgressDialog loading;
    /**
     * Assigned in onStart. The progress dialog and every adapter built in a response use it.
     */
    Context cxtx;
    /**
     * Event whose challans are listed; stays empty when the launching intent has no extras.
     */
    String event_id="";
    /**
     * Kept so onStart can collapse the search action item.
     */
    private Menu mMenu;
    RecyclerView mRecyclerView;
    /** Runs the delayed refresh; its pending run is dropped in onStop. */
    private final Handler refreshHandler = new Handler();
    /** The list request in flight, cancelled by a newer load and in onStop. */
    private JsonObjectRequest pendingRequest;
    private RecyclerView.LayoutManager mLayoutManager;
    SQLiteHandler db;
    SwipeRefreshLayout swipeRefreshLayout;

    Typeface typeface;
    SearchView searchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_created_challan_list_warehouse);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Source of the logged-in user's id, role id and role name sent with each request.
        db = new SQLiteHandler(this);

        Bundle b = getIntent().getExtras();
        if (b != null)
            event_id = b.getString("event_id");

        setTitle("Challan List");


        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_show_pay_later_list);
        textViewNodata = (TextView) findViewById(R.id.textViewNotFound);
        swipeRefreshLayout =  findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.button_download),
                getResources().getColor(R.color.folder_color),
                getResources().getColor(R.color.car_green),
                getResources().getColor(R.color.bwm_background));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh waits 4000 ms before checking connectivity. setRefreshing(false)
                // runs right after loadChallans is called, so the spinner stops before the
                // response arrives and the progress dialog takes over. When offline, the no-data
                // text is shown but no alert, unlike onStart.
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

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
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 4000);
            }
        });


        itemsList = new ArrayList<SubmittedChallanListPOJO>();
        // Replaced on each non-empty response; until then the search listener filters this
        // adapter.
        listAdapter = new SubmittedChallanListAdapter(cxtx, itemsList, event_id);


        mRecyclerView.setNestedScrollingEnabled(false);

        typeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        mRecyclerView.setHasFixedSize(true);
        // A span count of 1 lays the challans out as a single column.
        mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is only enabled while the list is scrolled to the top
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back first closes an expanded search box and only leaves the screen once the search is
        // iconified; this relies on onCreateOptionsMenu having set searchView.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

//noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // The search item works through its action view, so the click itself is consumed here.
            return true;
        } else if (id == android.R.id.home) {
            // Up navigation finishes the activity, then still falls through to super.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onStart() {

        // cxtx is set before anything else because loadChallans, called below, builds its progress
        // dialog and adapters with it.
        cxtx = SubmittedChallanListActivity.this;

        super.onStart();
        // Collapses the search action when returning to the screen; mMenu.getItem(0) is taken to
        // be the search item inflated from menu_search, and both fields stay null until
        // onCreateOptionsMenu runs.
        if (searchView != null) {
            if (mMenu != null) {
                MenuItemCompat.collapseActionView(mMenu.getItem(0));
            }
        }
        // Every start, including each return from another screen, reloads from the server when
        // online; offline it shows the no-data text plus an alert whose only button closes it.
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

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SubmittedChallanListActivity.this, R.style.AppCompatAlertDialogStyle);
            alertDialog.setTitle(getResources().getString(R.string.alert));
            alertDialog.setMessage("NO INTERNET CONNECTION");

            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            alertDialog.show();
        }

    }


    /**
     * Sends mainJson as the body (a JsonObjectRequest with a body is a POST) and replaces
     * itemsList with the response's data array. The event_id parameter shadows the field and is
     * also handed to each new adapter. If building the body throws, the dialog is dismissed and
     * the exception logged, but the request is still sent with whatever fields were already put.
     */
    public void loadChallans(final String event_id) {
        // An earlier fetch still in flight is cancelled, with its dialog, so no dialog is left up.
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        // Cancelable false: the user cannot dismiss it, so only the response, the error listener,
        // a newer load or onStop closes it.
        loading = ProgressDialog.show(cxtx, "Loading", "Please wait...", false, false);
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
        String Url;
        // Warehouse in-charge users, compared ignoring case, get the warehouse URL; every other
        // role gets the event manager list URL.
        if(AppConfig.getLoggedInUserRole(this).equalsIgnoreCase(AppConfig.USER_ROLE_WARE_HOUSE_INCHARGE)){
            Url=AppConfig.URL_DELIVERY_CHALLAN_PRODUCT_DETAILS_WARE_HOUSE;
        }else {
            Url=AppConfig.URL_SENT_CHALLAN__LIST_EVENT_MANAGER;
        }
        JsonObjectRequest req = new JsonObjectRequest(Url, mainJson,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        // Cleared before parsing so a refresh replaces the old rows instead of
                        // appending to them.
                        itemsList.clear();

                        Log.e("NotificationActivity11", "Response" + response);
                        try {

                            textViewNodata.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                            // A missing "data" key, or any missing field below, throws
                            // JSONException and aborts the parse, and the no-data text is shown.
                            JSONArray jArr = response.getJSONArray("data");
                            // An empty data array shows the no-data text in place of the list.
                            if (jArr.length() > 0) {

                                for (int i = 0; i < jArr.length(); i++) {

                                    SubmittedChallanListPOJO challan = new SubmittedChallanListPOJO();
                                    JSONObject obj = jArr.getJSONObject(i);

                                    challan.setDriver_name(obj.getString("driver_name"));
                                    challan.setId(obj.getString("id"));
                                    challan.setMobile_no(obj.getString("mobile_no"));
                                    challan.setVehicle_no(obj.getString("vehicle_no"));
                                    challan.setSubmit_date(obj.getString("submit_date"));

                                    // Each challan keeps its own item list; a challan with two
                                    // item_list entries gets a two-element ArrayList stored on its
                                    // POJO.
                                    JSONArray itemList = obj.getJSONArray("item_list");
                                    ArrayList<SubmittedChallanItemDetailsPOJO> challanItems = new ArrayList<>();

                                    for (int j = 0; j < itemList.length(); j++) {

                                        SubmittedChallanItemDetailsPOJO challanItem =  new SubmittedChallanItemDetailsPOJO();

                                        challanItem.setItem_name(itemList.getJSONObject(j).getString("item_name"));
                                        challanItem.setItem_unit(itemList.getJSONObject(j).getString("item_unit"));
                                        challanItem.setWarehouse_name(itemList.getJSONObject(j).getString("warehouse_name"));
                                        challanItem.setItem_assigned_qty(itemList.getJSONObject(j).getString("item_assigned_qty"));
                                        challanItems.add(challanItem);

                                    }
                                    challan.setSubmittedChallanItemDetailsPOJO(challanItems);

                                    itemsList.add(challan);
                                }
                                // A fresh adapter over the same itemsList is set so the list
                                // rebinds; the search listener then filters this adapter.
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
                // Every Volley error ends with the no-data text visible and the error logged; only
                // the text view is changed here, not the list's visibility.
                loading.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError
                        || error instanceof AuthFailureError || error instanceof ServerError
                        || error instanceof NetworkError || error instanceof ParseError) {
                    textViewNodata.setVisibility(View.VISIBLE);
                    textViewNodata.setTextSize(25);
                    textViewNodata.setText(R.string.no_data_received);
                    textViewNodata.setGravity(4);
                }
                textViewNodata.setVisibility(View.VISIBLE);
                textViewNodata.setTextSize(25);
                textViewNodata.setText(R.string.no_data_received);
                textViewNodata.setGravity(4);
                Log.d("NotificationVolleyError", error.toString());
            }
        });

        // Adding request to request queue
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
        // Stored so the next loadChallans call or onStop can cancel it.
        pendingRequest = req;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // What is pending is dropped here; onStart fetches the list again.
        refreshHandler.removeCallbacksAndMessages(null);
        swipeRefreshLayout.setRefreshing(false);
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
    }



    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Redraws the current adapter on return; until a response has set an adapter,
            // getAdapter returns null and the resulting exception is swallowed.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so re-creating the menu does not add the search item twice.
        menu.clear();
        mMenu = menu;
        Log.e("onCreateOptionsMenu", "onCreateOptionsMenu");
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view, kept in a field because onBackPressed and onStart use it.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        // The searchable configuration is looked up for this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Submitting always filters, but typing filters only while online, so offline keystrokes
        // leave the list unchanged. Both callbacks return false, so the SearchView keeps its
        // default handling too.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ((SubmittedChallanListAdapter) listAdapter).getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (AppConfig.isOnline(SubmittedChallanListActivity.this)) {
                    ((SubmittedChallanListAdapter) listAdapter).getFilter().filter(query);
                }
                return false;
            }
        });
        super.onCreateOptionsMenu(menu);
        return true;
    }



}
