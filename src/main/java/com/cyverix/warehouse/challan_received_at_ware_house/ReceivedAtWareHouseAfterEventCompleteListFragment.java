/*
 * Shows the server's list of events for the logged-in user's warehouse, with pull-to-refresh and a
 * search box that filters the rows. On start it checks connectivity and calls loadEvents, which
 * builds a JSON body from the ids in the local SQLite handler and posts it through the shared
 * Volley queue. An "OK" reply fills a new adapter from the "event_list" array; any other status or
 * error shows a no-data message instead. One progress dialog and one tracked request are shared
 * across loads: a newer load or onStop cancels and dismisses them. The search view built in
 * onCreateOptionsMenu hands its query text to the adapter's filter.
 */
package com.cyverix.warehouse.challan_received_at_ware_house;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class ReceivedAtWareHouseAfterEventCompleteListFragment extends Fragment {
    private SQLiteHandler db;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter eventListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Cleared at the start of each load and refilled from the reply, then passed to the adapter
     * that is built for that load.
     */
    List<ReceievedAtWareHouseAfterEventCompletePOJO> eventList = new ArrayList<>();
    TextView textViewNodata;
    /**
     * Shared by all loads, so each new load and onStop dismiss the previous dialog before it could
     * be left on screen.
     */
    ProgressDialog loading;
    /**
     * Set in onAttach and used as the context for the database, the session, the dialog and the
     * adapter, so it must be set before onStart runs.
     */
    Context cxtx;
    private Typeface typeface;
    /**
     * Defaults to a single space, which matches no tag, so onStop only changes the title when the
     * "From" argument was given as "Card_View1".
     */
    String  from=" ";
    private SessionManager session;
    /**
     * Kept from onCreateOptionsMenu so onStart can collapse the search action when the fragment
     * comes back.
     */
    private Menu mMenu;
    SearchView searchView ;
    SwipeRefreshLayout swipeRefreshLayout;
    /** Runs the delayed refresh; its pending run is dropped in onStop. */
    private final Handler refreshHandler = new Handler();
    /** The list request in flight, cancelled by a newer load and in onStop. */
    private JsonObjectRequest pendingRequest;
    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public ReceivedAtWareHouseAfterEventCompleteListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this the host never calls onCreateOptionsMenu and the search action never
        // appears.
        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.fragment_received_event_ware_house, container, false);

        swipeRefreshLayout=(SwipeRefreshLayout)v.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.button_download),
                getActivity().getResources().getColor(R.color.folder_color),
                getActivity().getResources().getColor(R.color.car_green),
                getActivity().getResources().getColor(R.color.bwm_background));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner stays up for four seconds (4000 ms) before the connectivity check;
                // setRefreshing(false) below runs in both branches, so the swipe spinner always
                // stops, and the progress dialog covers the real request.
                refreshHandler.postDelayed(new Runnable() {
                    @Override   public void run() {
                        if (AppConfig.isOnline(cxtx)) {
                                        loadEvents();
                                        textViewNodata.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                    } else {

                                        // Network is not available
                                        /** show no network alert*/
                                        textViewNodata.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                        textViewNodata.setTextSize(25);
                                        textViewNodata.setText(R.string.no_data_received);
                                        textViewNodata.setGravity(4);
                                        AppConfig.showNoNetworkAlert(
                                                "No Internet Connection", getActivity());
                                    }
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                }, 4000);
            }
        });
        // A fresh empty list is made each time the view is created, before any load can add rows
        // to it.
        eventList = new ArrayList<>();
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_home_event_list);
        mRecyclerView.setNestedScrollingEnabled(false);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        // Arguments are optional; "from" keeps its default unless the bundle holds the "From" key.
        final Bundle b = this.getArguments();
        if (b != null) {
            if (b.containsKey("From")) {
                from = b.getString("From");
            }
        }

        textViewNodata = (TextView) v.findViewById(R.id.textViewEnquiriesNotFound);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // A span count of 1 lays the rows out in a single column.
        mLayoutManager = new GridLayoutManager(getActivity(), 1);



        mRecyclerView.setLayoutManager(mLayoutManager);


        // only allow pull-to-refresh when the list is scrolled to the top
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Offset of the first visible child's top edge; an empty list counts as 0 so
                // pull-to-refresh stays enabled. For example, a top of -40 after scrolling down
                // disables the swipe, and a top of 0 enables it again.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Collapses the first item of the menu inflated in onCreateOptionsMenu, so a search left
        // open is closed when the fragment is shown again.
        if (searchView != null) {
            if (mMenu != null) {
                MenuItem item = mMenu.getItem(0);
                item.collapseActionView();
            }
        }

        // db must exist before loadEvents runs, since the request body reads the user ids from
        // it. The refresh handler depends on onStart having run first.
        db=new SQLiteHandler(cxtx);
        session=new SessionManager(cxtx);
        // Online, the list is loaded and shown; offline, the no-data text replaces the list and an
        // alert dialog with a single OK button is shown instead.
        if (AppConfig.isOnline(cxtx)) {
            loadEvents();
            textViewNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // Network is not available
            /** show no network alert*/
            textViewNodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            textViewNodata.setText(R.string.no_data_received);
            textViewNodata.setGravity(4);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    getActivity(), R.style.AppCompatAlertDialogStyle);
            alertDialogBuilder.setTitle(getResources().getString(R.string.alert))
                    .setMessage("NO INTERNET CONNECTION")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // What is pending is dropped here; onStart loads the list again.
        refreshHandler.removeCallbacksAndMessages(null);
        // Stops a swipe spinner whose delayed run was just removed, since that run is what would
        // have turned it off.
        swipeRefreshLayout.setRefreshing(false);
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        // When opened with the "Card_View1" tag, leaving restores the home title; the cast
        // requires the host activity to be MainActivity.
        if (from.equalsIgnoreCase("Card_View1")) {

            ((MainActivity) getActivity())
                    .setActionBarTitle(cxtx.getString(R.string.nav_home));
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stored before calling super so the context is in place for onStart and the other
        // callbacks.
        cxtx=context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    public void loadEvents() {
        // The dialog is neither indeterminate nor cancelable, so every path out of the request has
        // to dismiss it. An earlier load still in flight is cancelled, with its dialog, so its
        // reply can't add its rows to this one's.
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        // Arguments after the message are indeterminate=false and cancelable=false, so the user
        // cannot dismiss it with back.
        loading = ProgressDialog.show(cxtx, "Loading", "Please wait...", false, false);
        // Clear list for first time
        eventList.clear();
        // JSON request Object
        JSONObject jsonObject = new JSONObject();
        try {
            // If reading an id throws, the catch below dismisses the dialog and logs, and the
            // request is still built and sent with whatever keys were already put.
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            jsonObject.put("user_ware_house_id", db.getLoggedinWareHouseId());

            // Only logs the body, with each pair of backslashes removed from the text.
            Log.e("input_json", jsonObject.toString().replace("\\\\", ""));
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }
        String tag_string_req = "req_NotificationActivity";
        // Volley sends this as a POST because a non-null JSON body is given.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_RECEIVED_EVENT_LIST_AT_WAREHOUSE_FROM_EVENT,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed first so every status branch below leaves the dialog closed.
                loading.dismiss();
                Log.e("NotificationActivity",
                        "Response" + response);
                try {
                    // A missing "status" key throws JSONException and lands in the catch, leaving
                    // the list and views unchanged.
                    String status = response.getString("status");
                    // "OK" and "Failed" match in any letter case; "deactive" below must match
                    // exactly.
                    if (status.equalsIgnoreCase("OK")) {
                        /** status is okay */
                        textViewNodata.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        JSONArray jArr = response.getJSONArray("event_list");
                        // An empty array shows the no-data text instead of an empty list.
                        if (jArr.length() > 0) {
                            for (int i = 0; i < jArr.length(); i++) {
                                ReceievedAtWareHouseAfterEventCompletePOJO event = new ReceievedAtWareHouseAfterEventCompletePOJO();
                                JSONObject obj = jArr.getJSONObject(i);
                                // Each of these five keys is required; a missing one throws,
                                // ending the loop with the rows added so far kept in eventList but
                                // no adapter set.
                                event.setEventID(obj.getString("event_id"));
                                event.setEventName(obj.getString("event_name"));
                                event.setEventStartDate(obj.getString("event_start_date"));
                                event.setEventEndDate(obj.getString("event_end_date"));
                                event.setEventPlace(obj.getString("event_venue"));
                                eventList.add(event);

                            }

                            // set the adapter object to the Recyclerview
                            eventListAdapter = new   RevceivedAtListWareHouseAfterEventCompleteListAdapter(cxtx, eventList);
                            mRecyclerView.invalidate();
                            mRecyclerView.setAdapter(eventListAdapter);

                        } else {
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
                    }else if(status.equals("deactive")){
                        response.getString("message");
                        Toast.makeText(getActivity(),"This Account is Deactivated", Toast.LENGTH_SHORT).show();
                        /** Logout call */
                        AppConfig.logoutUserAfterDeActivation(cxtx);
                    }
                    else {
                        // Any status other than the three above also shows the no-data text.
                        textViewNodata.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        textViewNodata.setTextSize(25);
                        textViewNodata.setText(R.string.no_data_received);
                        textViewNodata.setGravity(4);
                    }
                } catch (JSONException e) {
                    loading.dismiss();
                    Log.d("NotificationJsonError: ", e.getMessage()
                            .toString());
                    e.printStackTrace();                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each error branch below sets the same no-data state, and the lines after the
                // chain set it again for any error type, so the screen looks the same whatever
                // failed.
                loading.dismiss();
                if (error instanceof TimeoutError
                        || error instanceof NoConnectionError) {

                    textViewNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    textViewNodata.setTextSize(25);
                    textViewNodata.setText(R.string.no_data_received);
                    textViewNodata.setGravity(4);

                } else if (error instanceof AuthFailureError) {
                    textViewNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    textViewNodata.setTextSize(25);
                    textViewNodata.setText(R.string.no_data_received);
                    textViewNodata.setGravity(4);

                } else if (error instanceof ServerError) {
                    textViewNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    textViewNodata.setTextSize(25);
                    textViewNodata.setText(R.string.no_data_received);
                    textViewNodata.setGravity(4);

                } else if (error instanceof NetworkError) {
                    textViewNodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    textViewNodata.setTextSize(25);
                    textViewNodata.setText(R.string.no_data_received);
                    textViewNodata.setGravity(4);

                } else if (error instanceof ParseError) {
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
                // Only the log keeps the error type.
                Log.d("NotificationVolleyError", error.toString());
            }
        });
        // 20 seconds converts to 20000 ms, the per-attempt timeout.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);

        // Zero retries means one attempt only, so a slow server fails after 20 seconds instead of
        // being asked again.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        req.setRetryPolicy(policy);

        // Adding request to request queue

        //	************clear cache*********************

        ApplicationController.getInstance().getRequestQueue().getCache().clear();

        // The tag groups this request in the queue under the name given above.
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
        // Saved after enqueueing so the next load or onStop can cancel it.
        pendingRequest = req;

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu before inflating, so the search action is not added
        // twice.
        menu.clear();
        mMenu = menu;
        Log.e("onCreateOptionsMenu","onCreateOptionsMenu");
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);

        // The action view must be the androidx SearchView class for this cast to work.
        searchView= (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().
                getComponentName()));
        // Lets the expanded search box take the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // filter recycler view when query submitted
                if (  eventListAdapter != null) {
                    (( RevceivedAtListWareHouseAfterEventCompleteListAdapter)  eventListAdapter).getFilter().filter(query);
                }
                // Returning false lets the SearchView also perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {


                // filter recycler view when text is changed

                if (AppConfig.isOnline(cxtx)) {
                    if (  eventListAdapter != null) {
                        (( RevceivedAtListWareHouseAfterEventCompleteListAdapter)  eventListAdapter).getFilter().filter(query);
                    }
                }
                return false;
            }
        });


        // Runs after the search item is set up, so the base class sees the menu already inflated.
        super.onCreateOptionsMenu(menu, inflater);
    }

}
