/*
 * Shows the logged-in warehouse incharge's pending events, fetched from the server, in a
 * one-column list. The user can filter the list from a search box and reload it by swiping down.
 * onAttach stores the context. onCreateView wires the views and the swipe and scroll listeners.
 * onStart creates the database handler and, when online, calls loadEvents. loadEvents posts the
 * user's id, role id and role name and fills the shared eventList from the reply, then wraps it in
 * a new adapter that the search box filters. onStop drops any delayed refresh, in-flight request
 * and open dialog.
 */
package com.cyverix.warehouse;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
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
import com.cyverix.rkdecorinventory.MainActivity;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.rkdecorinventory.SQLiteHandler;
import com.cyverix.rkdecorinventory.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingEventListWareHouseInchargeFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Saved in onCreateOptionsMenu. onStart uses it to collapse item 0's action view, so it stays
     * null until the menu has been built.
     */
    private Menu mMenu;
    /**
     * Set in onAttach and used for the database, session, dialog, adapter and network checks.
     */
    Context cxtx;
    private Typeface typeface;
    /**
     * At most one dialog is kept: each loadEvents dismisses the previous one before showing a new
     * one, and onStop dismisses it too.
     */
    ProgressDialog loading;
    TextView textViewNodata;
    /**
     * Stays null until a reply with at least one event arrives, which is why both search callbacks
     * check it before filtering.
     */
    private RecyclerView.Adapter eventListAdapter;
    /**
     * Cleared at the start of every load, so a reply's events never add to the ones from an
     * earlier load.
     */
    List<WareHouseInchageEventListPojo> eventList = new ArrayList<>();
    SearchView searchView;
    /**
     * Defaults to a single space and is replaced only by a "From" argument. onStop reads it to
     * decide whether to reset the action bar title.
     */
    String from = " ";
    SwipeRefreshLayout swipeRefreshLayout;
    /** Runs the delayed refresh; its pending run is dropped in onStop. */
    private final Handler refreshHandler = new Handler();
    /** The list request in flight, cancelled by a newer load and in onStop. */
    private JsonObjectRequest pendingRequest;

    /**
     * Created in onStart. loadEvents reads the user's id, role id and role name from it, so it
     * must exist before any load runs.
     */
    private SQLiteHandler db;

    /**
     * Created in onStart from the stored context, alongside the database handler.
     */
    private SessionManager session;


    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay empty and public.
     */
    public PendingEventListWareHouseInchargeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never called, and the search box never appears.
        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.fragment_pending_event_ware_house, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);

        // The refresh spinner cycles through these four colours.
        swipeRefreshLayout.setColorSchemeColors(
                getActivity().getResources().getColor(R.color.button_download),
                getActivity().getResources().getColor(R.color.folder_color),
                getActivity().getResources().getColor(R.color.car_green),
                getActivity().getResources().getColor(R.color.bwm_background));
        // A swipe waits 4000 ms, then checks the network and either reloads or shows the offline
        // message and alert. Either way the spinner stops only at the end of that delayed run.
        // onStop removes the delayed run if the fragment stops first.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh items
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Network Check

                        if (AppConfig.isOnline(cxtx)) {
                            // The list is shown at once, before any reply; the reply or an error
                            // can hide it again and show the no-data text.
                            loadEvents();
                            textViewNodata.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                        } else {
                            // When offline, the list is hidden and the no-data text is shown
                            // instead. AppConfig also raises a no-connection alert.
                            textViewNodata.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            textViewNodata.setTextSize(25);
                            textViewNodata.setText(R.string.no_data_received);
                            textViewNodata.setGravity(Gravity.CENTER);

                            AppConfig.showNoNetworkAlert("No Internet Connection", getActivity());

                        }


                        // Stop refresh animation
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 4000);
            }
        });

        // A fresh list replaces the one made at field initialisation, so a recreated view starts
        // empty.
        eventList = new ArrayList<>();

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_home_event_list);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Loaded from the app's assets each time the view is created.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        // The arguments are optional: with none, or with no "From" key, from keeps its
        // single-space default.
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("From")) {
                from = b.getString("From");
            }
        }

        textViewNodata = (TextView) v.findViewById(R.id.textViewEnquiriesNotFound);

        mRecyclerView.setHasFixedSize(true);
        // A grid with a span count of 1 lays the items out in a single column.
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The top of the first attached row decides whether a swipe can refresh. For
                // example, a top of -40 means the list is scrolled, so refresh is off; a top of 0
                // turns it back on. An empty list counts as 0, so refresh stays on.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When returning to the screen with the menu already built, an expanded search box is
        // collapsed before the list reloads.
        if (searchView != null && mMenu != null) {
            mMenu.getItem(0).collapseActionView();
        }

        // SqLite database handler

        db = new SQLiteHandler(cxtx);

        // session manager

        session = new SessionManager(cxtx);


        // The database and session are rebuilt on every start before this check, so loadEvents
        // always finds db ready.
        if (AppConfig.isOnline(cxtx)) {
            loadEvents();
            textViewNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            textViewNodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            textViewNodata.setText(R.string.no_data_received);
            textViewNodata.setGravity(Gravity.CENTER);
            // This offline path shows its own alert dialog, while the swipe path uses AppConfig's
            // alert.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            alertDialogBuilder
                    .setTitle(getResources().getString(R.string.alert))
                    .setMessage("NO INTERNET CONNECTION")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // What is pending is dropped here; onStart loads the list again.
        refreshHandler.removeCallbacksAndMessages(null);
        swipeRefreshLayout.setRefreshing(false);
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        // Compared without regard to case. On a match, the host is cast to MainActivity to set the
        // title back to the home string.
        if (from.equalsIgnoreCase("Card_View1")) {
            ((MainActivity) getActivity()).setActionBarTitle(cxtx.getString(R.string.nav_home));

        }
    }

    @Override
    public void onAttach(Context context) {
        // The context is stored before anything else runs. onStart builds the database and session
        // from it, and loadEvents uses it for the dialog and adapter, so it must be set before
        // either runs.
        cxtx = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public void loadEvents() {
        // The dialog is neither indeterminate-only nor cancelable, so the user cannot dismiss it.
        // The success, JSON-error and network-error callbacks each dismiss it themselves. An
        // earlier load still in flight is cancelled, with its dialog, so its reply can't add its
        // events to this one's.
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        loading = ProgressDialog.show(cxtx, "Loading", "Please wait...", false, false);


        // Clearing here, after the older request has been cancelled, means each reply starts from
        // an empty list.
        eventList.clear();
        JSONObject jsonObject = new JSONObject();

        try {
            // If reading these values throws, the dialog is dismissed, but the request is still
            // sent with whatever keys were already put.
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());


        } catch (Exception e) {

            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }

        String tag_string_req = "req_NotificationActivity";


        // The request sends the JSON body to the warehouse pending and ongoing event URL. One of
        // the two listeners below handles the outcome.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_EVENT_LIST_WAREHOUSE_PENDING_ON_GOING, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Dismissed first, so every status, including one that throws, leaves no dialog
                // open.
                loading.dismiss();
                Log.e("NotificationActivity", "Response" + response);
                try {
                    // A response without "status" throws JSONException. It is caught below, and
                    // the no-data message is shown.
                    String status = response.getString("status");

                    // "OK" and "Failed" are matched without regard to case, but "deactive" must
                    // match exactly. Any other status shows the no-data text.
                    if (status.equalsIgnoreCase("OK")) {

                        textViewNodata.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);


                        JSONArray jArr = response.getJSONArray("event_list");
                        // An empty array shows the no-data text and leaves the current adapter in
                        // place.
                        if (jArr.length() > 0) {
                            for (int i = 0; i < jArr.length(); i++) {
                                WareHouseInchageEventListPojo event = new WareHouseInchageEventListPojo();
                                JSONObject obj = jArr.getJSONObject(i);
                                // Every element must carry all six keys. A missing key throws into
                                // the catch below, so the elements read so far stay in eventList
                                // but no new adapter is set.
                                event.setEventID(obj.getString("event_id"));
                                event.setEventName(obj.getString("event_name"));
                                event.setEventStartDate(obj.getString("start_date"));
                                event.setEventEndDate(obj.getString("end_date"));
                                event.setEventStatus(obj.getString("challan_gen_status"));
                                event.setEventPlace(obj.getString("cust_address"));
                                eventList.add(event);
                            }

                            // A new adapter is built for each reply that has events, and the
                            // search callbacks filter this one.
                            eventListAdapter = new PendingEventListWareHouseInchargeAdapter(cxtx, eventList);

                            mRecyclerView.invalidate();
                            mRecyclerView.setAdapter(eventListAdapter);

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
                        // A deactivated account gets a short toast and is then logged out through
                        // AppConfig.
                        Toast.makeText(getActivity(), "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                        AppConfig.logoutUserAfterDeActivation(cxtx);
                    } else {
                        textViewNodata.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        textViewNodata.setTextSize(25);
                        textViewNodata.setText(R.string.no_data_received);
                        textViewNodata.setGravity(Gravity.CENTER);
                    }
                } catch (JSONException e) {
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
                // Every Volley error dismisses the dialog and ends with the list hidden and the
                // no-data text shown.
                loading.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof AuthFailureError || error instanceof ServerError || error instanceof NetworkError || error instanceof ParseError) {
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

        // Twenty seconds gives a 20000 ms timeout. With a retry count of 0, the request is tried
        // only once.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);

        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        req.setRetryPolicy(policy);

        // The whole cache of the shared queue is cleared before this request is queued, not just
        // this request's entry.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // Adding request to volley request queue
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
        // Kept so that the next loadEvents call or onStop can cancel the request while it is still
        // in flight.
        pendingRequest = req;


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means re-inflating menu_search each time the menu is built does not add a
        // second search item.
        menu.clear();
        mMenu = menu;
        Log.e("onCreateOptionsMenu", "onCreateOptionsMenu");
        inflater.inflate(R.menu.menu_search, menu);

        menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);


        // The action view is bound to the host activity's searchable info. A width of
        // Integer.MAX_VALUE lets it fill the toolbar.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting filters the list whether or not the device is online. Returning false
            // leaves the SearchView's default submit handling in place.
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                if (eventListAdapter != null) {
                    ((PendingEventListWareHouseInchargeAdapter) eventListAdapter).getFilter().filter(query);
                }

                return false;
            }

            // Typing filters only when online; offline, the list stays unfiltered. Returning false
            // lets the SearchView handle the change as it normally would.
            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed

                if (AppConfig.isOnline(cxtx)) {
                    if (eventListAdapter != null) {
                        ((PendingEventListWareHouseInchargeAdapter) eventListAdapter).getFilter().filter(query);
                    }
                }

                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Declares a callback through which a host could receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
