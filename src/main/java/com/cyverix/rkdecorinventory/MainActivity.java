/*
 * Builds the home buttons from the logged-in role: the warehouse incharge gets three lists, the
 * site manager two, and any other role none. Each button swaps its list fragment into the
 * container and pushes a back-stack entry named after the button's title. A back-stack listener
 * shows the button column only while that stack is empty. Logout posts the stored user id and then
 * runs the same local logout step whether the request succeeds or fails.
 */
package com.cyverix.rkdecorinventory;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyverix.sitemanager.CompleteEventListSiteManagerFragment;
import com.cyverix.sitemanager.PendingEventListSiteManagerFragment;
import com.cyverix.warehouse.CompleteEventListWareHouseInchargeFragment;
import com.cyverix.warehouse.PendingEventListWareHouseInchargeFragment;
import com.cyverix.warehouse.challan_received_at_ware_house.ReceivedAtWareHouseAfterEventCompleteListFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host of the role's lists: its home has a button for each list, which opens that list's fragment
 * with "From" = "Card_View1". Back returns home, where the fragment's onStop restores the title.
 */
public class MainActivity extends AppCompatActivity {

    private LinearLayout home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        home = findViewById(R.id.home);
        setActionBarTitle(getString(R.string.nav_home));
        String role = AppConfig.getLoggedInUserRole(this);
        // Roles are compared ignoring case. equalsIgnoreCase returns false for null, so a null
        // role matches neither branch and home stays empty.
        if (AppConfig.USER_ROLE_WARE_HOUSE_INCHARGE.equalsIgnoreCase(role)) {
            addList("Pending Events", PendingEventListWareHouseInchargeFragment.class);
            addList("Completed Events", CompleteEventListWareHouseInchargeFragment.class);
            addList("Items Returned to Warehouse", ReceivedAtWareHouseAfterEventCompleteListFragment.class);
        } else if (AppConfig.USER_ROLE_SITE_INCHARGE_MANGAER.equalsIgnoreCase(role)) {
            addList("Pending Events", PendingEventListSiteManagerFragment.class);
            addList("Completed Events", CompleteEventListSiteManagerFragment.class);
        }
        // Runs on every back-stack change. One entry hides home so the fragment is alone on
        // screen, and popping the last entry (count 0) shows home again.
        getSupportFragmentManager().addOnBackStackChangedListener(() ->
                home.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));
    }

    /**
     * Takes a class rather than an instance, so each click builds a fresh fragment through
     * Fragment.instantiate, which needs a public no-argument constructor.
     */
    private void addList(final String title, final Class<? extends Fragment> fragment) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("From", "Card_View1");
            // replace removes whatever is in the container first, so only one list fragment is
            // shown at a time; addToBackStack lets Back undo the replace.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, Fragment.instantiate(this, fragment.getName(), args))
                    .addToBackStack(title)
                    .commit();
            // commit runs asynchronously, so the title changes before the new fragment is
            // attached.
            setActionBarTitle(title);
        });
        home.addView(button);
    }

    public void setActionBarTitle(String title) {
        // Needs a theme that supplies an action bar, because getSupportActionBar returns null
        // otherwise.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Added in code under R.id.action_logout so that onOptionsItemSelected can match the item
        // by that id.
        menu.add(Menu.NONE, R.id.action_logout, Menu.NONE, "Logout");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void logout() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A new SQLiteHandler reads the stored user. With no row the id is null, and
            // JSONObject.put with a null value removes the key, so the request is sent without
            // user_id.
            jsonObject.put("user_id", new SQLiteHandler(this).getLoggedinUserId());
        } catch (JSONException e) {
            Log.d("MainActivity", e.toString());
        }
        // Both listeners make the same call, so the local logout step runs whether the server
        // answers or the request fails; Volley's default retry policy applies because none is set.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_LOGOUT, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppConfig.logoutUserAfterDeActivation(MainActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppConfig.logoutUserAfterDeActivation(MainActivity.this);
            }
        });
        ApplicationController.getInstance().addToRequestQueue(req, "req_logout");
    }
}
