/*
 * Shows a pull-to-refresh list of a user's events, fetched by posting the logged-in user's id and
 * role to a server, with a search box that filters the loaded rows. onAttach keeps the context and
 * onCreateView builds the views and the swipe and scroll listeners. onStart then opens the
 * database and session handlers and loads when online, and onStop drops the pending refresh,
 * request and dialog. loadEvents is the one path for data: it clears the shared eventList and
 * sends the request, then on reply either fills eventList and attaches a new adapter or shows the
 * no-data text. Because db is first created in onStart, loadEvents relies on onStart having run
 * before it.
 */
package com.cyverix.sitemanager;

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

/**
 * Holds the views, the shared list and the handlers that the lifecycle callbacks and loadEvents
 * work on; cxtx must be set by onAttach before onStart or any load runs.
 */
public class PendingEventListSiteManagerFragment extends Fragment {
    private RecyclerView mRecyclerView;
    TextView textViewNodata;
    private RecyclerView.Adapter eventListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Passed to each adapter that loadEvents builds; loadEvents clears it in place and appends the
     * parsed rows, so it holds only the latest reply's events.
     */
    List<SiteManagerEventListPojo> eventList = new ArrayList<SiteManagerEventListPojo>();


    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set from the "From" argument; onStop compares it with "Card_View1" to reset the action bar
     * title. Its default of a single space never matches that value.
     */
    String from = " ";
    private Typeface typeface;
    Context cxtx;
    private SQLiteHandler db;
    private SessionManager session;
    /**
     * Set in onCreateOptionsMenu; onStart collapses the action view of its first item once both it
     * and searchView exist.
     */
    private Menu mMenu;
    ProgressDialog loading; // Volley Dialog
    SearchView searchView;//Search View
    /** Runs the delayed refresh; its pending run is dropped in onStop. */
    private final Handler refreshHandler = new Handler();
    /** The list request in flight, cancelled by a newer load and in onStop. */
    private JsonObjectRequest pendingRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without this call onCreateOptionsMenu is not invoked for this fragment, and the search
        // view is never built.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_pending_event_site_incharge, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.button_download),
                getActivity().getResources().getColor(R.color.folder_color),
                getActivity().getResources().getColor(R.color.car_green),
                getActivity().getResources().getColor(R.color.bwm_background));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The swipe spinner keeps turning through the 4000 ms wait, and only then is
                // connectivity checked and a load started.
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Offline, the list is hidden and the no-data text is shown at 25 sp, the
                        // size that setTextSize(float) uses by default.
                        if (AppConfig.isOnline(cxtx)) {
                            loadEvents();
                            // These run right after the request is queued, before any reply; the
                            // response or error handler may still switch back to the no-data text.
                            textViewNodata.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            textViewNodata.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            textViewNodata.setTextSize(25);
                            textViewNodata.setText(R.string.no_data_received);
                            textViewNodata.setGravity(Gravity.CENTER);
                        }

                        // Stop animation
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 4000); // Delay in millis
            }
        });
        // A new list for each view creation; the new recycler has no adapter until a successful
        // reply in loadEvents attaches one.
        eventList = new ArrayList<SiteManagerEventListPojo>();
        mRecyclerView = view.findViewById(R.id.recycler_view_home_event_list);
        mRecyclerView.setNestedScrollingEnabled(false);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        // Missing arguments or a missing "From" key leave from at its default.
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("From")) {
                from = b.getString("From");
            }
        }

        textViewNodata = (TextView) view.findViewById(R.id.textViewEnquiriesNotFound);

        mRecyclerView.setHasFixedSize(true);

        // use a single-column grid layout manager
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Enable pull to refresh only while the list is scrolled to the top
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible child's top is 0 or more only while the list rests at its top;
                // after scrolling it goes negative, for example -120 px, and swiping is disabled.
                // An empty list counts as being at the top.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Both fields are set only in onCreateOptionsMenu; until then this step is skipped.
        if (searchView != null && mMenu != null) {
            mMenu.getItem(0).collapseActionView();
        }
        // SqLite database handler
        db = new SQLiteHandler(cxtx);

        // session manager
        session = new SessionManager(cxtx);

        //Check Internet Connection
        if ((AppConfig.isOnline(cxtx))) {

            //Run Code if Online
            loadEvents();
            textViewNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

        } else {
            // Unlike the other no-data paths, this one does not set the text size to 25, so the
            // text keeps its layout size.
            textViewNodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            textViewNodata.setText(R.string.no_data_received);
            textViewNodata.setGravity(Gravity.CENTER);
            // Shown on each offline start; OK only closes the dialog and starts no retry.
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
        // The spinner is stopped here because the delayed runnable that would have stopped it was
        // just removed.
        swipeRefreshLayout.setRefreshing(false);
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        // Only when opened with From "Card_View1" is the title reset to home; the cast throws
        // unless the host activity is a MainActivity.
        if (from.equalsIgnoreCase("Card_View1")) {
            ((MainActivity) getActivity()).setActionBarTitle(cxtx.getString(R.string.nav_home));
        }
    }

    @Override
    public void onAttach(Context context) {
        // cxtx is the context that every load, dialog and handler uses; it is set before the
        // superclass call, and onDetach does not clear it.
        cxtx = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Posts the user id, role id and role name, then fills the list from "event_list" or shows the
     * no-data message. A blocking progress dialog stays up until a response, an error, a
     * body-building failure, a newer load or onStop dismisses it.
     */
    public void loadEvents() {
        // An earlier load still in flight is cancelled, with its dialog, so its reply can't add
        // its rows to this one's.
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        // The last argument, false, makes the dialog non-cancelable, so back or an outside tap
        // can't close it; only code dismisses it.
        loading = ProgressDialog.show(cxtx, "Loading", "Please wait...", false, false);
        // The list is cleared before the request is sent, and the adapter still attached, which
        // shares it, is told.
        eventList.clear();
        if (eventListAdapter != null) eventListAdapter.notifyDataSetChanged();
        //using JSON Object
        JSONObject jsonObject = new JSONObject();
        try {
            // The values come from the local SQLite login record. If a put throws, the dialog is
            // closed, but the request is still built and sent with the keys added so far.
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            // Only the logged text has each pair of backslashes removed; the body that is sent is
            // unchanged.
            Log.e("Main JSON", jsonObject.toString().replace("\\\\", ""));
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }
        String tag_string_req = "req_NotificationActivity";
        // With a non-null body this Volley constructor sends a POST, and the reply must parse as a
        // JSON object, or the error listener gets a ParseError.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_EVENT_LIST_SITE_MANAGER_PENDING_ON_GOING,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The dialog is dismissed before parsing, so every status, handled or not, closes
                // it.
                loading.dismiss();
                Log.e("NotificationActivity", "Response" + response);
                try {
                    // getString throws JSONException when "status" is missing, which goes to the
                    // catch and shows the no-data text.
                    String status = response.getString("status");
                    // "OK" and "Failed" are matched ignoring case, but "deactive" must match
                    // exactly; any other status shows the no-data text.
                    if (status.equalsIgnoreCase("OK")) {
                        //Hide the visibility textviewNodata
                        textViewNodata.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                        JSONArray jArr = response.getJSONArray("event_list");

                        // An empty array takes the no-data path. Rows are appended to eventList,
                        // which was cleared before the request was sent.
                        if (jArr.length() > 0) {

                            for (int i = 0; i < jArr.length(); i++) {
                                SiteManagerEventListPojo event = new SiteManagerEventListPojo();
                                final JSONObject obj = jArr.getJSONObject(i);

                                // Each getString throws if its key is missing. That ends the loop
                                // and shows the no-data message instead of the list.
                                event.setEvent_id(obj.getString("event_id"));
                                event.setEvent_name(obj.getString("event_name"));
                                event.setEvent_venue(obj.getString("event_venue"));
                                event.setEvent_start_date(obj.getString("event_start_date"));
                                event.setEvent_end_date(obj.getString("event_end_date"));

                                eventList.add(event);

                            }

                            // A new adapter is built and attached on every successful non-empty
                            // load, and the search listener below filters through whichever
                            // adapter is current.
                            eventListAdapter = new PendingEventListSiteManagerAdapter(cxtx, eventList);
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
                        // A deactivated account gets a toast and is logged out through AppConfig;
                        // the list views are left as they were.
                        Toast.makeText(getActivity(), "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                        //Deactivate User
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
                loading.dismiss();
                // Whether or not the error is one of these types, the lines after this check run
                // for every error, so each failure ends in the same no-data view.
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
        // Each attempt gets 20 000 ms and zero retries, so a silent server gives a single
        // TimeoutError after about 20 s.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);  // 20 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        // Adding request to request queue
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
        pendingRequest = req;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu before this fragment inflates
        // menu_search.
        menu.clear();
        mMenu = menu;
        Log.e("onCreateOptionsMenu", "onCreateOptionsMenu");
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(
                Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(
                R.id.action_search).getActionView();
        // The searchable configuration is looked up for the host activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(
                getActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);


        SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Before the first successful load there is no adapter, and the query is ignored.
                if (eventListAdapter != null) {
                    ((PendingEventListSiteManagerAdapter) eventListAdapter).getFilter().filter(query);
                }
                // Returning false lets the SearchView carry out its default submit action as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing filters only while online, although the filter runs on rows already
                // loaded; submit filters whether online or not.
                if (AppConfig.isOnline(cxtx)) {
                    if (eventListAdapter != null) {
                        ((PendingEventListSiteManagerAdapter) eventListAdapter).getFilter().filter(s);
                    }
                }
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
