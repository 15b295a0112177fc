/*
 * Shows the logged-in site manager's completed events in a one-column list with a search box and
 * pull-to-refresh; they are fetched from the server with a Volley JSON request. onAttach keeps the
 * context and onCreateView builds the views and listeners. onStart creates the database and
 * session helpers before loadEvents, which reads the user from db, and onStop cancels the pending
 * refresh, the request and the dialog. eventList is shared with whichever adapter loadEvents last
 * built, and the search box filters that adapter. When offline, or on a failed or empty reply, a
 * no-data message replaces the list.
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

public class CompleteEventListSiteManagerFragment extends Fragment {
    TextView textViewNodata;
    private Typeface typeface;

    ProgressDialog loading;

    private Menu mMenu;

    private RecyclerView.LayoutManager mLayoutManager;


    private RecyclerView mRecyclerView;

    private RecyclerView.Adapter eventListAdapter;


    List<SiteManagerEventListPojo> eventList= new ArrayList<>();

    Context cxtx;
    /**
     * Stays a single space unless the arguments carry "From"; onStop compares it with
     * "Card_View1".
     */
    String from= " ";
    private SQLiteHandler db;
    private SessionManager session;

    SwipeRefreshLayout swipeRefreshLayout;
    SearchView searchView;
    /** Runs the delayed refresh; its pending run is dropped in onStop. */
    private final Handler refreshHandler = new Handler();
    /** The list request in flight, cancelled by a newer load and in onStop. */
    private JsonObjectRequest pendingRequest;

    public CompleteEventListSiteManagerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without this, onCreateOptionsMenu is not called and the search view is never built.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_complete_event_site_incharge, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);

        swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.button_download),
                getActivity().getResources().getColor(R.color.folder_color),
                getActivity().getResources().getColor(R.color.car_green),
                getActivity().getResources().getColor(R.color.bwm_background));

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The reload runs only after a 4000 ms delay and checks connectivity at
                        // that point. The spinner keeps turning for those 4 s and is then stopped
                        // whatever the outcome.
                        refreshHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                if (AppConfig.isOnline(cxtx)) {
                                    loadEvents();
                                    textViewNodata.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    textViewNodata.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    textViewNodata.setTextSize(25);
                                    textViewNodata.setText(R.string.no_data_received);
                                    textViewNodata.setGravity(4);
                                }
                                // To keep animation for 4 seconds
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 4000); // Delay in millis
                    }
                }
        );


         // A fresh list each time the view is built. loadEvents then reuses this same object for
         // every fetch, clearing it rather than replacing it.
         eventList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.recycler_view_home_event_list);
        mRecyclerView.setNestedScrollingEnabled(false);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");


        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("From")) {
                from = b.getString("From");
            }

        }

        textViewNodata=view.findViewById(R.id.textViewEnquiriesNotFound);


        // Tells RecyclerView that adapter changes don't resize the view itself. With one column,
        // the grid acts as a vertical list.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first visible row's top is at or below
                // the list's top. If the first row sits at -40 px after a scroll, the swipe is
                // disabled; an empty list counts as 0 and stays enabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

            }
        });

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Collapses the search box left expanded from an earlier visit. getItem(0) is the first
        // item of menu_search, as onCreateOptionsMenu clears the menu before inflating it.
        if (searchView != null) {
            if (mMenu != null){
                MenuItem searchMenuItem = mMenu.getItem(0);
                searchMenuItem.collapseActionView();
            }
        }

        // These must be created before the fetch below, since loadEvents reads the logged-in
        // user from db.
        db = new SQLiteHandler(cxtx);
        session = new SessionManager(cxtx);


        // onStart runs on every return to the fragment, so the list is fetched again each time.
        // Offline, the fetch is skipped and the no-data text and a dialog are shown instead.
        if (AppConfig.isOnline(cxtx)) {
            loadEvents();
            textViewNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            textViewNodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            textViewNodata.setText(R.string.no_data_received);
            textViewNodata.setGravity(4);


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
        // Stops a spinner that a dropped delayed refresh would otherwise never have stopped.
        swipeRefreshLayout.setRefreshing(false);
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();

        // Only when opened with From "Card_View1" is the action bar title set back to the home
        // title. The host activity is cast to MainActivity for that.
        if (from.equalsIgnoreCase("Card_View1")) {
            ((MainActivity)getActivity())
                    .setActionBarTitle(cxtx.getString(R.string.nav_home));
        }


    }

    @Override
    public void onAttach(Context context) {
        // Stored before the super call. Every helper, dialog and request here uses this context,
        // so nothing that needs it can run before attach.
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


    /**
     * Posts the user's id, role id and role name to the completed-events URL and rebuilds the list
     * from the reply. It is called from onStart and from the delayed swipe refresh, both on the
     * main thread, and needs db to be set first.
     */
    public void loadEvents() {

        // The last argument makes the dialog non-cancelable, so the screen is blocked until the
        // response or error listener dismisses it. An earlier load still in flight is cancelled,
        // with its dialog, so its reply can't add its rows to this one's.
        if (pendingRequest != null) pendingRequest.cancel();
        if (loading != null) loading.dismiss();
        loading = ProgressDialog.show(cxtx, "Loading", "Please wait...", false, false);
        // Cleared before the request, and the adapter still attached, which shares the list, is
        // told. A new adapter is built only when the response has events. On any other outcome
        // the list view is hidden.
        eventList.clear();
        if (eventListAdapter != null) eventListAdapter.notifyDataSetChanged();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role",db.getUserLoggedInRoleName());

            Log.e("Main JSON", jsonObject.toString().replace("\\\\", ""));
        } catch (Exception e) {
            // If reading the user fails, the dialog is dismissed, yet the request below is still
            // built and sent with the fields put so far.
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }

        String tag_string_req = "req_NotificationActivity";
        // With a non-null JSON body, Volley's JsonObjectRequest is sent as a POST.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_EVENT_LIST_SITE_MANAGER_COMPLETED,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Volley delivers this on the main thread, so the views can be touched directly.
                // The dialog is dismissed first, so every branch below leaves it closed.
                loading.dismiss();
                Log.e("NotificationActivity", "Response" + response);

                try {
                    String status = response.getString("status");
                    // "OK" and "Failed" are matched ignoring case, "deactive" exactly. Any other
                    // status shows the no-data view.
                    if (status.equalsIgnoreCase("OK")) {

                        textViewNodata.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        JSONArray jArr = response.getJSONArray("event_list");
                        // Only a non-empty array builds rows; an empty one falls to the no-data
                        // view.
                        if (!(jArr.length() <= 0)) {
                            for (int i = 0; i < jArr.length(); i++) {
                                SiteManagerEventListPojo event = new SiteManagerEventListPojo();

                                JSONObject obj = jArr.getJSONObject(i);

                                // getString throws JSONException when a field is missing. Control
                                // then goes to the catch below, and no new adapter is set.
                                event.setEvent_id(obj.getString("event_id"));
                                event.setEvent_name(obj.getString("event_name"));
                                event.setEvent_venue(obj.getString("event_venue"));
                                event.setEvent_start_date(obj.getString("event_start_date"));
                                event.setEvent_end_date(obj.getString("event_end_date"));

                                eventList.add(event);
                            }
                            // A fresh adapter wraps the shared eventList and replaces any earlier
                            // one, dropping that adapter's filter. Text still in the search box is
                            // not applied again until it changes or is submitted.
                            eventListAdapter = new CompleteEventListSiteManagerAdapter(cxtx,eventList);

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

                    } else if (status.equals("deactive")) {
                        // A missing "message" key throws here. The catch then shows the no-data
                        // view instead of logging out.
                        String error_msg = response.getString("message");
                        Toast.makeText(getActivity(), "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                        AppConfig.logoutUserAfterDeActivation(cxtx);
                    } else {

                        textViewNodata.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        textViewNodata.setTextSize(25);
                        textViewNodata.setText(R.string.no_data_received);
                        textViewNodata.setGravity(4);
                    }

                } catch (JSONException e) {
                    // Also reached when "status" or "event_list" is missing from the reply.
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
                // Whatever the error type, the no-data view ends up shown and the error is logged.
                loading.dismiss();

                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof AuthFailureError || error instanceof ServerError || error instanceof NetworkError || error instanceof ParseError) {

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

        // A 20 s timeout with 0 retries: (int) TimeUnit.SECONDS.toMillis(20) gives 20000 ms, and
        // the first failure goes straight to the error listener.
        req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Clears the whole shared request cache, not just this URL's entry, so this fetch can't be
        // answered from a cached copy.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
        // Kept so the next loadEvents or onStop can cancel it. Volley delivers neither listener
        // for a cancelled request.
        pendingRequest = req;


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first, so a repeated call doesn't stack a second copy of menu_search onto the
        // items already there.
        menu.clear();
        mMenu = menu;

        Log.e("onCreateOptionsMenu", "onCreateOptionsMenu");
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_search, menu);

        // Associate searchable configuration with the SearchView
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Ties the search view to the searchable configuration of the host activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Lets the expanded search box take the full action bar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);


        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted

                if (eventListAdapter != null) {
                    ((CompleteEventListSiteManagerAdapter) eventListAdapter).getFilter().filter(query);
                }
                // Submitting filters whether online or not. Returning false leaves the
                // SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed

                if (AppConfig.isOnline(cxtx))
                {
                    // Typing filters only while online, so offline keystrokes leave the list
                    // unchanged. The adapter exists only after a reply with at least one event.
                    if (eventListAdapter != null) {
                        ((CompleteEventListSiteManagerAdapter) eventListAdapter).getFilter().filter(query);
                    }
                }

                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);

    }

}
