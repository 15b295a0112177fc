/*
 * Shows the warehouse incharge's completed events, fetched from the server, in a pull-to-refresh
 * list with a search box in the action bar. onAttach keeps the context, onCreateView builds the
 * views, and onStart opens the database and session and calls loadEvents when online. loadEvents
 * posts the logged-in user's id and role, rebuilds eventList from the reply and sets a new
 * adapter. The search listeners filter through that adapter once it exists. onStop drops the
 * delayed refresh, the request in flight and the progress dialog.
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

public class CompleteEventListWareHouseInchargeFragment extends Fragment {

    /**
     * The single progress dialog of the current load; each load dismisses the old one before
     * showing a new one, and the listeners, the catch and onStop dismiss it.
     */
    ProgressDialog loading;
    /**
     * Cleared at the start of each load and refilled by the reply loop; the adapter is built on
     * this same list object.
     */
    List<WareHouseInchageEventListPojo> eventList = new ArrayList<>();
    private Typeface typeface;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until a reply with status OK and a non-empty event_list arrives, which is why
     * both search listeners check it before filtering.
     */
    private RecyclerView.Adapter eventListAdapter;
    TextView textViewNodata;
    /**
     * Set in onAttach before anything else runs; used as the context for the database, session,
     * online checks, dialogs and the adapter.
     */
    Context cxtx;
    /**
     * Keeps " " unless the arguments carry a "From" key; only the value "Card_View1" changes what
     * onStop does.
     */
    String from = " ";
    /**
     * Set in onCreateOptionsMenu together with mMenu; onStart collapses the search only when both
     * are set.
     */
    SearchView searchView;
    private Menu mMenu;
    private RecyclerView.LayoutManager mLayoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    /** Runs the delayed refresh; its pending run is dropped in onStop. */
    private final Handler refreshHandler = new Handler();
    /** The list request in flight, cancelled by a newer load and in onStop. */
    private JsonObjectRequest pendingRequest;
    private SQLiteHandler db;
    private SessionManager session;

    public CompleteEventListWareHouseInchargeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_complete_event_ware_house, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.button_download),
                getActivity().getResources().getColor(R.color.folder_color),
                getActivity().getResources().getColor(R.color.car_green),
                getActivity().getResources().getColor(R.color.bwm_background));
        // The reload starts 4000 ms after the pull, and the spinner is stopped in both branches,
        // so it stays for those four seconds whether or not the device is online.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // When online, the list is shown at once and the reply then decides
                        // whether the no-data text replaces it; when offline, only the enlarged
                        // no-data text is shown.
                        if (AppConfig.isOnline(cxtx)) {
                            loadEvents();
                            textViewNodata.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {

                            textViewNodata.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            textViewNodata.setTextSize(25);
                            textViewNodata.setText(R.string.no_data_received);
                            textViewNodata.setGravity(Gravity.CENTER);
                        }

                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 4000);
            }
        });

        // A fresh list for each created view, so rows from an earlier view are not carried over.
        eventList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_home_event_list);
        mRecyclerView.setNestedScrollingEnabled(false);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        Bundle b = this.getArguments();

        if (b != null) {

            if (b.containsKey("From")) {
                from = b.getString("From");
            }
        }

        textViewNodata = (TextView) view.findViewById(R.id.textViewEnquiriesNotFound);

        mRecyclerView.setHasFixedSize(true);
        // A grid with a span count of 1 lays the cards out as a single column.
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);


        /**
         * Allowing pull-to-refresh only while the list is scrolled to the top
         */

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The top of the first attached child: 0 or more means the list is at its top
                // edge, so pull-to-refresh is allowed; for example, a child top of -30 px means it
                // is partly scrolled off and the pull is disabled. An empty list gives 0 and keeps
                // it enabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Collapses the first item of the inflated menu, the search action, so the search field
        // does not stay open when the fragment starts again.
        if (searchView != null && mMenu != null) {
            mMenu.getItem(0).collapseActionView();
        }


        // db must exist before loadEvents runs, because the request body reads the logged-in
        // user's id, role id and role name from it.
        db = new SQLiteHandler(cxtx);
        // session manager
        session = new SessionManager(cxtx);


        // Runs on each start, so the list is reloaded each time the fragment comes back, and the
        // offline alert can appear again each time.
        if (AppConfig.isOnline(cxtx)) {
            loadEvents();
            textViewNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {

            textViewNodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            textViewNodata.setText(R.string.no_data_received);
            textViewNodata.setGravity(Gravity.CENTER);

            // The alert comes on top of the no-data text; its only button just closes it.
            new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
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

    @Override
    public void onStop() {
        super.onStop();
        // What is pending is dropped here; onStart loads the list again.
        refreshHandler.removeCallbacksAndMessages(null);
        swipeRefreshLayout.setRefreshing(false);
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();

        // The cast needs the host activity to be MainActivity whenever the fragment was opened
        // with "From" set to "Card_View1".
        if (from.equalsIgnoreCase("Card_View1")) {
            ((MainActivity) getActivity()).setActionBarTitle(cxtx.getString(R.string.nav_home));
        }
    }

    @Override
    public void onAttach(Context context) {
        // The context is stored before super.onAttach, so it is ready for every later lifecycle
        // step.
        cxtx = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    public void loadEvents() {

        // The tag under which the request is added to the shared queue.
        final String tag_string_req = "req_NotificationActivity";
        // The last argument makes the dialog non-cancelable, so it stays up until a listener
        // dismisses it. An earlier load still in flight is cancelled, with its dialog, so its
        // reply can't add its events to this one's.
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        loading = ProgressDialog.show(cxtx, "Loading", "Please wait...", false, false);
        // Emptied before the request, so the reply builds the list from nothing rather than
        // appending to the last load.
        eventList.clear();

        final JSONObject jsonObject = new JSONObject();
        // If reading the user from the database throws, the dialog is dismissed but the request is
        // still built and sent with whatever keys were put before the failure.
        try {
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());

        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }


        // Volley sends a JsonObjectRequest with a non-null body as a POST, so this goes out as a
        // POST carrying the three user fields.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_EVENT_LIST_WAREHOUSE_COMPLETED, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers replies on the main thread, so the views below can be
                        // changed directly.
                        loading.dismiss();
                        Log.e("NotificationActivity", "Response" + response);
                        try {
                            // A reply without "status" throws JSONException here, which lands in
                            // the catch and shows the no-data text.
                            String status = response.getString("status");
                            // "OK" and "Failed" are matched ignoring case, while "deactive" must
                            // match exactly; any other status shows the no-data text.
                            if (status.equalsIgnoreCase("OK")) {

                                textViewNodata.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);

                                // Each entry must carry all six keys; if one is missing, getString
                                // throws and the catch shows no-data, with the entries parsed
                                // before it left in eventList but no new adapter set.
                                JSONArray jArr = response.getJSONArray("event_list");

                                if (jArr.length() > 0) {
                                    for (int i = 0; i < jArr.length(); i++) {

                                        WareHouseInchageEventListPojo event = new WareHouseInchageEventListPojo();

                                        JSONObject obj = jArr.getJSONObject(i);

                                        event.setEventID(obj.getString("event_id"));
                                        event.setEventName(obj.getString("event_name"));
                                        event.setEventStartDate(obj.getString("start_date"));
                                        event.setEventEndDate(obj.getString("end_date"));
                                        event.setEventStatus(obj.getString("challan_gen_status"));
                                        event.setEventPlace(obj.getString("cust_address"));

                                        eventList.add(event);
                                    }

                                    // A new adapter is set on each successful reply, built on the
                                    // same eventList object that the search listeners then filter
                                    // through.
                                    eventListAdapter = new CompleteEventListWareHouseInchargeAdapter(cxtx, eventList);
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
                                response.getString("message");
                                Toast.makeText(getActivity(), "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                // A deactivated account shows a toast and then hands the context
                                // to AppConfig to log the user out.
                                AppConfig.logoutUserAfterDeActivation(cxtx);
                            } else {

                                textViewNodata.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                                textViewNodata.setTextSize(25);
                                textViewNodata.setText(R.string.no_data_received);
                                textViewNodata.setGravity(Gravity.CENTER);
                            }


                        } catch (JSONException e) {
                            // A reply whose shape does not match, for example event_list not being
                            // an array, ends here with the no-data text.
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
                // Whatever the error type, the dialog is closed and the enlarged no-data text is
                // shown; the cause only appears in the log.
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
        // Adding request to volley request queue
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        // With 0 retries, a request that gets no reply within 20000 ms goes straight to the error
        // listener; the backoff multiplier never comes into play.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        // The whole queue cache is cleared before each load, so the list is always read from the
        // server, never from a cached reply.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
        // Kept so that the next loadEvents call or onStop can cancel this request before its reply
        // arrives.
        pendingRequest = req;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items already in the menu are removed first, so only the search menu of this fragment is
        // shown.
        menu.clear();
        mMenu = menu;
        Log.e("onCreateOptionsMenu", "onCreateOptionsMenu");
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.action_search);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The search item must exist in menu_search and have a SearchView action view; otherwise
        // this cast or the calls after it fail.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // Let the search field use the full available width
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters even when offline, while typing filters only when online;
                // both do nothing until the first list has arrived.
                if (eventListAdapter == null)
                    return false;
                ((CompleteEventListWareHouseInchargeAdapter) eventListAdapter).getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (!AppConfig.isOnline(cxtx) || eventListAdapter == null)
                    return false;
                ((CompleteEventListWareHouseInchargeAdapter) eventListAdapter).getFilter().filter(query);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
