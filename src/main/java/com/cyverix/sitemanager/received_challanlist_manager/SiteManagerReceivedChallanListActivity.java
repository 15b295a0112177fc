/*
 * Shows the challans received by one event, whose id and details arrive as intent extras, and
 * offers floating-button shortcuts to create challans or view challans already sent. loadChallans
 * sends the logged-in user's id, role id and role name from SQLiteHandler, plus the event id, as a
 * JSON body through the app's Volley queue. It then refills the static itemsList and attaches a
 * fresh adapter, which the search view filters. onStart loads each time the screen becomes
 * visible, and pull-to-refresh loads again after a four-second delay. The reply also sets the
 * return-permission flag and other-event id that the floating buttons read, and onStop cancels
 * whatever is still pending.
 */
package com.cyverix.sitemanager.received_challanlist_manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.rkdecorinventory.ApplicationController;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.rkdecorinventory.SQLiteHandler;
import com.cyverix.sitemanager.ActivityEventListCreateChallanDetailsSiteManager;
import com.cyverix.sitemanager.SentChallanFromManager.EMSubmittedChallanListActivity;
import com.cyverix.sitemanager.transfer_items_to_another_events.EventListToTransferItemsActivity;
import com.cyverix.sitemanager.transfer_items_to_another_events.other_event_sent_challan.TransferedChallanListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list, dialog, context and view fields marked static are shared across instances of this
 * screen, so the latest onCreate, onStart or load decides which views and context a reply updates.
 */
public class SiteManagerReceivedChallanListActivity extends AppCompatActivity {

    /**
     * Holds the parsed challans. onCreate replaces it with a new list, and loadChallans clears it
     * before each request and then appends one entry per challan_list element.
     */
    static List<SiteManagerReceivedChallanListPojo> itemsList = new ArrayList<>();
    /**
     * Set in onStart and used as the context for the progress dialog and adapters. onStart assigns
     * it before calling loadChallans, which depends on that order.
     */
    static Context cxtx;
    /**
     * The dialog of the latest load. loadChallans dismisses any earlier one before showing a new
     * one, and the reply callbacks and onStop dismiss it.
     */
    static ProgressDialog loading;
    static TextView textViewNodata;
    static RecyclerView mRecyclerView;
    /**
     * Created in onCreate so the search listeners have a filter to call before any load. It is
     * replaced by each non-empty load, and that is the only place it is attached to mRecyclerView.
     */
    static RecyclerView.Adapter listAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    Button toolBarBtn;
    SearchView searchView;
    Typeface typeface;
    /**
     * Both start empty and change only on an "OK" reply. The main button tests the permission, and
     * the create dialog's Warehouse button forwards the other-event id.
     */
    String event_manager_return_challan_permission = "", received_item_from_other_event_id = "";
    private RecyclerView.LayoutManager mLayoutManager;
    private Menu mMenu;
    private FloatingActionButton fab, fab1, fab3;
    LinearLayout ll1, ll3;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    /**
     * True while the sub-button menu is expanded. animateFAB flips it and CloseFAB only clears it;
     * both set fab1 and fab3 clickable exactly when it becomes true.
     */
    private Boolean isFabOpen = false;
    /** Runs the delayed refresh; its pending run is dropped in onStop. */
    private final Handler refreshHandler = new Handler();
    /** The list request in flight, cancelled by a newer load and in onStop. */
    private JsonObjectRequest pendingRequest;
    SQLiteHandler db;
    /**
     * The event id keys both the list request and the navigation intents; the other four values
     * are forwarded only to the transfer screen.
     */
    String Own_event_id = "";
    String Own_event_name = "";
    String Own_event_venue = "";
    String Own_event_start_date = "";
    String Own_event_end_date = "";
    /**
     * Decides whether the floating buttons react: only "pending_challan" triggers any action, and
     * "completed" has an empty branch.
     */
    String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challan_list_main);

        // Supplies the user id, role id and role name that every list request carries.
        db = new SQLiteHandler(this);

        // Without extras, every field keeps its empty default, so the load sends an empty event
        // id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Own_event_id = bundle.getString("event_id");
            Own_event_name = bundle.getString("event_name");
            Own_event_venue = bundle.getString("event_venue");
            Own_event_start_date = bundle.getString("event_start_date");
            Own_event_end_date = bundle.getString("event_end_date");
            from = bundle.getString("from");

        }

        //For ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected answers by
        // finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //show back button
        getSupportActionBar().setTitle("Received Challan List");
        toolBarBtn = findViewById(R.id.toolbarbtn);
        // This is the same view as toolBarBtn; the toolbar button is not used on this screen, so
        // it is hidden.
        Button btn = findViewById(R.id.toolbarbtn);
        btn.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_show_pay_later_list);
        textViewNodata = (TextView) findViewById(R.id.textViewNotFound);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.button_download),
                getResources().getColor(R.color.folder_color),
                getResources().getColor(R.color.car_green),
                getResources().getColor(R.color.bwm_background));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner keeps turning for 4000 ms before connectivity is checked and
                // the load starts. onStop removes this run if the screen leaves first.
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConfig.isOnline(SiteManagerReceivedChallanListActivity.this)) {
                            loadChallans(Own_event_id);
                            textViewNodata.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            textViewNodata.setVisibility(View.VISIBLE);
                            textViewNodata.setTextSize(25);
                            textViewNodata.setText(R.string.no_data_received);
                            textViewNodata.setGravity(Gravity.CENTER);
                        }
                        // Online or not, the menu is collapsed and the swipe spinner stopped. When
                        // a load has started, its own progress dialog shows from here until the
                        // reply.
                        CloseFAB();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 4000);
            }
        });

        // Replaces the static list, so this instance does not start with rows another instance
        // loaded.
        itemsList = new ArrayList<>();
        listAdapter = new SiteManagerReceivedChallanListAdapter(cxtx, itemsList);
        mRecyclerView.setNestedScrollingEnabled(false);
        typeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        mRecyclerView.setHasFixedSize(true);
        // A one-column grid, which lays the rows out as a plain vertical list.
        mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        fab = findViewById(R.id.fab);
        fab1 = findViewById(R.id.fab1);
        fab3 = findViewById(R.id.fab3);
        ll1 = findViewById(R.id.ll1);
        ll3 = findViewById(R.id.ll3);


        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Top edge of the first attached row. It is 0 for an empty list and negative once
                // that row is partly scrolled off the top; pull-to-refresh is enabled only for 0
                // or more.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

                // Because && binds tighter than ||, this reads dy > 0 || (dy < 0 &&
                // fab.isShown()). Any positive dy hides the button, while a negative one does so
                // only while it is shown. The two blocks below apply the same rule to the
                // sub-button rows.
                if (dy > 0 ||
                        dy < 0 && fab.isShown()) {
                    fab.hide();
                }

                if (dy > 0 ||
                        dy < 0 && ll1.isShown()) {
                    ll1.startAnimation(fab_close);
                }

                if (dy > 0 ||
                        dy < 0 && ll3.isShown()) {
                    ll3.startAnimation(fab_close);
                    // The sub-buttons close, so an open menu is also marked shut and they stop
                    // taking taps.
                    CloseFAB();
                }

            }

            // The main button comes back whenever scrolling stops, whatever hid it.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Only for "pending_challan", and then by the permission from the last reply. "0" refuses
        // because not every challan is received, "1" toggles the sub-button menu, and any other
        // value asks for a refresh. That includes the empty string held before a successful load.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (from.equalsIgnoreCase("pending_challan")) {
                   if (event_manager_return_challan_permission.equalsIgnoreCase("0")){
                       AppConfig.showNoNetworkAlert("You cannot create challan unless all challans are received",SiteManagerReceivedChallanListActivity.this);
                   }else if (event_manager_return_challan_permission.equalsIgnoreCase("1")){
                       animateFAB();
                   }else {
                       AppConfig.showNoNetworkAlert("Kindly refresh this page",SiteManagerReceivedChallanListActivity.this);
                   }
                } else if (from.equalsIgnoreCase("completed")) {

                }

            }
        });

        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built only on API 21 and above; on older versions a tap only
                // toggles the menu below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Get the layout inflater
                    LayoutInflater inflater = LayoutInflater.from(SiteManagerReceivedChallanListActivity.this);
                    //then we will inflate the custom alert dialog xml that we created
                    View alertLayout = inflater.inflate(R.layout.custom_dialog_for_altert, null);

                    TextView textViewTitleDialog = alertLayout.findViewById(R.id.textViewTitleDialog);
                    TextView textViewDilaogText = alertLayout.findViewById(R.id.textViewDilaogText);
                    Button buttonNegative = alertLayout.findViewById(R.id.buttonNegative);
                    Button buttonPositive = alertLayout.findViewById(R.id.buttonPositive);


                    // The negative button leads to warehouse challans and the positive one to
                    // another event.
                    textViewTitleDialog.setText("Create Challan for");
                    buttonNegative.setText("Warehouse");
                    buttonPositive.setText("Other Event");

                    // this is set the view from XML inside AlertDialog
                    AlertDialog.Builder alert = new AlertDialog.Builder(SiteManagerReceivedChallanListActivity.this, R.style.AppCompatAlertDialogStyle);
                    alert.setView(alertLayout);
                    final AlertDialog dialog = alert.create();

                    // Opens the warehouse challan screen with this event's id and the other-event
                    // id from the last reply.
                    buttonNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SiteManagerReceivedChallanListActivity.this, ActivityEventListCreateChallanDetailsSiteManager.class);
                            intent.putExtra("event_id", Own_event_id);
                            intent.putExtra("received_item_from_other_event_id",received_item_from_other_event_id);
                            startActivity(intent);
                            dialog.dismiss();
                        }

                    });

                    // Opens the event picker for a transfer, passing all five own-event values
                    // under Own_event_ keys.
                    buttonPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SiteManagerReceivedChallanListActivity.this, EventListToTransferItemsActivity.class);
                            intent.putExtra("Own_event_id", Own_event_id);
                            intent.putExtra("Own_event_name", Own_event_name);
                            intent.putExtra("Own_event_venue", Own_event_venue);
                            intent.putExtra("Own_event_start_date", Own_event_start_date);
                            intent.putExtra("Own_event_end_date", Own_event_end_date);
                            startActivity(intent);
                            dialog.dismiss();
                        }

                    });


                    dialog.show();
                }
                // Toggles the menu right after the dialog is shown. If the menu was open, as it is
                // when animateFAB made this button clickable, it collapses behind the dialog.
                if (from.equalsIgnoreCase("pending_challan")) {
                    animateFAB();
                } else if (from.equalsIgnoreCase("completed")) {

                }
            }
        });

        // Same dialog pattern as fab1, but for challans already sent. Warehouse sends go to
        // EMSubmittedChallanListActivity and other-event transfers to
        // TransferedChallanListActivity, each given only the event id.
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Get the layout inflater
                    LayoutInflater inflater = LayoutInflater.from(SiteManagerReceivedChallanListActivity.this);
                    //then we will inflate the custom alert dialog xml that we created
                    View alertLayout = inflater.inflate(R.layout.custom_dialog_for_altert_2, null);

                    TextView textViewTitleDialog = alertLayout.findViewById(R.id.textViewTitleDialog);
                    TextView textViewDilaogText = alertLayout.findViewById(R.id.textViewDilaogText);
                    Button buttonNegative = alertLayout.findViewById(R.id.buttonNegative);
                    Button buttonPositive = alertLayout.findViewById(R.id.buttonPositive);


                    textViewTitleDialog.setText("Show Sent Challan for");
                    buttonNegative.setText("Warehouse");
                    buttonPositive.setText("Other Event");

                    // this is set the view from XML inside AlertDialog
                    AlertDialog.Builder alert = new AlertDialog.Builder(SiteManagerReceivedChallanListActivity.this, R.style.AppCompatAlertDialogStyle);
                    alert.setView(alertLayout);
                    final AlertDialog dialog = alert.create();

                    buttonNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SiteManagerReceivedChallanListActivity.this, EMSubmittedChallanListActivity.class);
                            intent.putExtra("event_id", Own_event_id);
                            startActivity(intent);
                            dialog.dismiss();
                        }

                    });

                    buttonPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SiteManagerReceivedChallanListActivity.this, TransferedChallanListActivity.class);
                            intent.putExtra("event_id", Own_event_id);
                            startActivity(intent);
                            dialog.dismiss();
                        }

                    });


                    dialog.show();

                }
                // As with fab1, this toggle follows the dialog and collapses an open menu.
                if (from.equalsIgnoreCase("pending_challan")) {
                    animateFAB();
                } else if (from.equalsIgnoreCase("completed")) {

                }
            }

        });

    }

    /**
     * searchView is assigned only in onCreateOptionsMenu, so this relies on the options menu
     * having been created before a back press.
     */
    @Override
    public void onBackPressed() {
// first check if searchView is not iconified then set it to iconified and
// wont call super.onBackPressed() when searchView is closed
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Search taps are consumed here with no further action.
            case R.id.action_search:
                return true;
            // There is no break after finish(), so home falls through to default and super still
            // runs; finish only schedules the close.
            case android.R.id.home:
                finish();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // This must happen before loadChallans below, which shows its dialog on cxtx.
        cxtx = SiteManagerReceivedChallanListActivity.this;
        super.onStart();
        // On returning with a menu already built, the search item is collapsed. getItem(0) takes
        // the search item to be the menu's first entry.
        if (searchView != null) {
            if (null != mMenu) {
                MenuItem menuItem = mMenu.getItem(0);
                MenuItemCompat.collapseActionView(menuItem);
            }
        }
        // Every start reloads from the server when online, so coming back from a child screen
        // fetches the list again. Offline, the list is swapped for the no-data text and an alert.
        if (AppConfig.isOnline(this)) {

            loadChallans(Own_event_id);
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
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            dialog.cancel();

                        }
                    })
                    .show();
        }
    }

    /**
     * onStart follows onRestart and reloads, so this only redraws the current rows first.
     * getAdapter returns null until a load has attached an adapter, and that exception, like any
     * other here, is ignored.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Clearing first keeps a repeated call from adding a second search item.
        menu.clear();

        // Kept for onStart, which collapses the search item on return.
        mMenu = menu;
        Log.e("onCreateOptionsMenu", "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded search field span the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting closes the menu and filters the current adapter even when offline.
            // Returning false leaves the SearchView's default submit handling in place.
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                CloseFAB();
                ((SiteManagerReceivedChallanListAdapter) listAdapter).getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                CloseFAB();
                // Offline, typing closes the menu but leaves the shown rows unfiltered.
                if (AppConfig.isOnline(SiteManagerReceivedChallanListActivity.this)) {
                    ((SiteManagerReceivedChallanListAdapter) listAdapter).getFilter().filter(query);
                }
                return false;
            }
        });
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Loads the challan list for event_id, rebuilds the adapter, and switches between the list and
     * the "no data" text depending on the outcome. The progress dialog cannot be cancelled or
     * dismissed by touch, so every response path dismisses it. An earlier load still in flight is
     * cancelled, with its dialog, so its reply can't add its rows to this one's.
     */
    public void loadChallans(String event_id) {
        // Order matters: the old request and dialog are dropped before the new dialog opens and
        // the list is cleared.
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        loading = ProgressDialog.show(cxtx, "Loading", "Please wait...", false, false);
        // Cleared before the request goes out, so a failed or empty reply leaves itemsList with no
        // rows.
        itemsList.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            // If building the body throws, the catch closes the dialog, but the request below is
            // still sent with the fields put so far. Its reply still updates the screen.
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            jsonObject.put("event_id", event_id);
            Log.e("Main JSON", jsonObject.toString().replace("\\\\", ""));
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }

        // Tag under which the request is queued on the shared queue.
        String tag_string_req = "req_NotificationActivity";
        // With a non-null body and no method argument, JsonObjectRequest sends a POST.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_EVENT_LIST_SITE_MANAGER_PENDING_CHALLAN_LIST, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissing first means the dialog closes even when the parsing below
                        // throws.
                        loading.dismiss();
                        Log.e("NotificationActivity", "Response" + response);
                        try {
                            // A missing status throws JSONException and ends in the catch with the
                            // no-data text. "OK" and "Failed" match ignoring case, "deactive" only
                            // exactly.
                            String status = response.getString("status");

                            if (status.equalsIgnoreCase("OK")) {
                                // These two keys are read before the list, so a reply missing
                                // either shows the no-data text even when challan_list is present.
                                event_manager_return_challan_permission = response.getString("event_manager_return_challan_permission");
                                received_item_from_other_event_id = response.getString("received_item_from_other_event_id");
                                textViewNodata.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                JSONArray jArr = response.getJSONArray("challan_list");
                                // For example, a challan_list of 3 entries gives 3 rows. An empty
                                // array shows the no-data text and leaves the current adapter in
                                // place.
                                if (jArr.length() > 0) {
                                    for (int i = 0; i < jArr.length(); i++) {
                                        SiteManagerReceivedChallanListPojo challan = new SiteManagerReceivedChallanListPojo();
                                        JSONObject obj = jArr.getJSONObject(i);
                                        // getString throws if any key is missing in an entry. That
                                        // aborts the loop into the catch below: entries added so
                                        // far stay in itemsList, but no new adapter is attached
                                        // and the no-data text is shown instead of the list.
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
                                        // The server key mobile_no fills the driver mobile field.
                                        challan.setDriver_mobile(obj.getString("mobile_no"));
                                        challan.setEway_challan_upload_status(obj.getString("eway_challan_upload_status"));
                                        challan.setE_way_bill_file(obj.getString("e_way_bill_file"));
                                        challan.setStatus(obj.getString("status"));
                                        challan.setMaterial_received_manager_name(obj.getString("material_received_manager_name"));
                                        challan.setMaterial_received_manager_id(obj.getString("material_received_manager_id"));
                                        challan.setMaterial_received_remark(obj.getString("material_received_remark"));

                                        // Each challan carries its own item array under "data".
                                        // Its five keys are read per item, with "assigned" filling
                                        // the assigned quantity.
                                        JSONArray itemList = obj.getJSONArray("data");

                                        ArrayList<SiteManagerReceivedChallanItemPOJO> challanItems = new ArrayList<>();
                                        for (int j = 0; j < itemList.length(); j++) {
                                            SiteManagerReceivedChallanItemPOJO challanItem = new SiteManagerReceivedChallanItemPOJO();
                                            challanItem.setItem_required(itemList.getJSONObject(j).getString("item_required"));
                                            challanItem.setItem_warehouse(itemList.getJSONObject(j).getString("item_warehouse"));
                                            challanItem.setAssigned_qty(itemList.getJSONObject(j).getString("assigned"));
                                            challanItem.setItem_unit(itemList.getJSONObject(j).getString("item_unit"));
                                            challanItem.setPro_id(itemList.getJSONObject(j).getString("pro_id"));
                                            challanItems.add(challanItem);
                                        }
                                        challan.setSiteManagerRecivedChallanListItemPOJO(challanItems);
                                        itemsList.add(challan);

                                    }

                                    // A new adapter over the refilled list replaces the one
                                    // searches filter, so later queries work on this reply's rows.
                                    listAdapter = new SiteManagerReceivedChallanListAdapter(cxtx, itemsList);
                                    mRecyclerView.invalidate();
                                    mRecyclerView.setAdapter(listAdapter);

                                } else {
                                    textViewNodata.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    textViewNodata.setTextSize(25);
                                    textViewNodata.setText(R.string.no_data_received);
                                    textViewNodata.setGravity(Gravity.CENTER);

                                }
                            } else if (status.equalsIgnoreCase("Failed")) {
                                textViewNodata.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                textViewNodata.setTextSize(25);
                                textViewNodata.setText(R.string.no_data_received);
                                textViewNodata.setGravity(Gravity.CENTER);

                            } else if (status.equals("deactive")) {
                                String message = response.getString("message");

                                Toast.makeText(SiteManagerReceivedChallanListActivity.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                // logout user after deactivation
                                AppConfig.logoutUserAfterDeActivation(cxtx);
                            } else {
                                textViewNodata.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                textViewNodata.setTextSize(25);
                                textViewNodata.setText(R.string.no_data_received);
                                textViewNodata.setGravity(Gravity.CENTER);
                            }

                        } catch (JSONException e) {
                            // A missing key or wrong type anywhere in the reply ends here, whether
                            // in the header fields or in the challan list.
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // The listed error types and every other error end the same way, because
                        // the lines after this block run unconditionally.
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
                }
        );
        // Set the retry policy, then add the request to the request queue
        req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20L), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This empties the whole shared queue's response cache, not only this URL's, before the
        // request is queued.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // Queued with the retry policy set just above: TimeUnit.SECONDS.toMillis(20) gives a 20000
        // ms timeout and zero retries. A slow server therefore yields one TimeoutError after 20 s
        // and the no-data text.
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
        // Stored after queuing so the next load or onStop can cancel it. Volley delivers neither
        // listener for a cancelled request, so its reply cannot touch the screen.
        pendingRequest = req;
    }

    /**
     * Opening rotates the main button forward, plays the open animation on both sub-button rows
     * and makes fab1 and fab3 clickable. Closing plays the reverse animations and makes them
     * unclickable.
     */
    public void animateFAB() {

        if (isFabOpen) {

            fab.startAnimation(rotate_backward);
            ll1.startAnimation(fab_close);
            ll3.startAnimation(fab_close);

            fab1.setClickable(false);
            fab3.setClickable(false);

            isFabOpen = false;


        } else {

            fab.startAnimation(rotate_forward);
            ll1.startAnimation(fab_open);
            ll3.startAnimation(fab_open);

            fab1.setClickable(true);
            fab3.setClickable(true);

            isFabOpen = true;


        }
    }

    /**
     * Closes like animateFAB but does nothing when already closed. Scrolling, refresh, search and
     * onStop can therefore call it repeatedly without replaying the close animation.
     */
    public void CloseFAB() {

        if (isFabOpen) {

            fab.startAnimation(rotate_backward);
            ll1.startAnimation(fab_close);
            ll3.startAnimation(fab_close);

            fab1.setClickable(false);
            fab3.setClickable(false);

            isFabOpen = false;


        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After super, the menu closes, the delayed refresh is dropped and the spinner stopped,
        // then the pending request and its dialog are cancelled.
        CloseFAB();
        // What is pending is dropped here; onStart loads the list again.
        refreshHandler.removeCallbacksAndMessages(null);
        // Needed because the dropped runnable is what would otherwise have stopped the spinner.
        swipeRefreshLayout.setRefreshing(false);
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
    }


}
