/*
 * Skips the form when the saved login flag is already set. Otherwise it requires both fields,
 * posts them as JSON to the login URL and reads a "status" field from the answer. On "OK" it
 * stores the returned user row in SQLite, sets the flag and opens MainActivity, in that order. Any
 * other status shows the server's message, and a missing field or a network error shows a toast.
 */
package com.cyverix.rkdecorinventory;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * The launcher: logs the user in with user name and password, stores the user and opens
 * MainActivity. A user who is already logged in goes straight to MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText editTextUserName, editTextPassword;
    private SessionManager session;
    private SQLiteHandler db;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(this);
        db = new SQLiteHandler(this);
        // Returns right after openMain, so no layout is inflated and no listener is set for an
        // activity that is already finishing.
        if (session.isLoggedIn()) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        editTextUserName = findViewById(R.id.editTextUserName);
        editTextPassword = findViewById(R.id.editTextPassword);
        Button buttonLogin = findViewById(R.id.buttonLogin);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty, and
                // leading or trailing spaces never reach the server, even inside a password.
                String userName = editTextUserName.getText().toString().trim();
                String password = editTextPassword.getText().toString().trim();
                if (userName.isEmpty() || password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter user name and password", Toast.LENGTH_SHORT).show();
                } else {
                    login(userName, password);
                }
            }
        });
    }

    private void login(String userName, String password) {
        // The last argument false makes the dialog non-cancelable, so it stays until one of the
        // two listeners below dismisses it.
        loading = ProgressDialog.show(this, "Loading", "Please wait...", false, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_name", userName);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            Log.d("LoginActivity", e.toString());
        }
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_LOGIN, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loading.dismiss();
                try {
                    // Every getString here throws JSONException when its key is missing. All
                    // arguments are read before addUser is called, so a missing user field jumps
                    // to the catch and nothing partial is stored.
                    if (response.getString("status").equalsIgnoreCase("OK")) {
                        // addUser deletes any earlier row first, so logging in again replaces the
                        // previous user instead of adding a second row.
                        db.addUser(response.getString("user_id"), response.getString("name"),
                                response.getString("user_role_id"), response.getString("user_role"),
                                response.getString("ware_house_id"));
                        session.setLogin(true);
                        openMain();
                    } else {
                        // A non-OK status shows the server's own "message" text; if that key is
                        // missing, the catch below shows "Unable to Login".
                        AppConfig.showNoNetworkAlert(response.getString("message"), LoginActivity.this);
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "Unable to Login", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(LoginActivity.this, "Unable to reach the server", Toast.LENGTH_SHORT).show();
            }
        });
        // Sets a 20,000 ms timeout with 0 retries, so a login that times out is reported once
        // through the error listener and Volley does not send it again.
        req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueue(req, "req_login");
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish takes the login screen off the back stack, so pressing Back in MainActivity does
        // not return here.
        finish();
    }
}
