/*
 * Shows the details and items of one received challan, and lets the site manager confirm receipt
 * with a remark. On creation it reads every value from the launching Intent, including a
 * serialized item list, fills the header views and builds the item table. The status extra decides
 * the mode: "0" leaves the remark editable and the submit button visible, while "1" makes the
 * screen read-only. A submit tap checks that the remark is not blank, asks for confirmation and
 * checks connectivity. It then posts a JSON body to the server through the shared Volley queue,
 * and closes the screen when the reply status is OK.
 */
package com.cyverix.sitemanager.received_challanlist_manager;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import com.cyverix.rkdecorinventory.R;
import com.cyverix.rkdecorinventory.SQLiteHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String fields start as " " or "", but onCreate replaces them with Intent extras, so the
 * launching screen must supply every key it reads, above all "status".
 */
public class ActivityShowItemsFromPendingChallanSiteManager extends AppCompatActivity {
    TextView eventName, eventPlace, eventDate, eventDocno, eventRemarkBy, vehicleDetails;
    EditText remarks;
    Button buttonPositive;
    String del_id = " ", event_id = "", event_name = " ", event_venue = " ", event_start_date = " ", event_end_date = " ";
    String p_challan_id = " ", doc_no = " ", vehicle_no = " ", driver_name = " ", mobile_no = " ";
    String eway_challan_upload_status = " ", e_way_bill_file = " ";
    String status = " ", material_received_manager_name = " ", material_received_manager_id = " ", material_received_remark = " ";
    TableLayout pdatils, mainTableProducts;
    /**
     * Item rows for the table; setTable reads its size and elements, so it must hold the
     * deserialized list before setTable runs.
     */
    ArrayList<SiteManagerReceivedChallanItemPOJO> challanItems;
    HorizontalScrollView horizontalScrollView;
    TableRow tableRow;
    TableRow tableRow1, tableRow2;
    /**
     * Shared between submitRemarks and its response and error callbacks, which each dismiss it.
     */
    ProgressDialog loading;
    /**
     * Supplies the logged-in user id, role id and role name that submitRemarks sends with the
     * remark.
     */
    SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_items_site_manager);
        // Shows the action-bar up arrow, whose clicks arrive in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Received Challan Details");
        db = new SQLiteHandler(this);
        pdatils = (TableLayout) findViewById(R.id.pdatils);
        eventName = (TextView) findViewById(R.id.eventName);
        eventPlace = (TextView) findViewById(R.id.eventPlace);
        eventDate = (TextView) findViewById(R.id.eventDate);
        eventDocno = (TextView) findViewById(R.id.eventDocno);
        remarks = (EditText) findViewById(R.id.remarks);
        eventRemarkBy = (TextView) findViewById(R.id.eventRemarkBy);
        vehicleDetails = (TextView) findViewById(R.id.vehicleDetails);
        buttonPositive = (Button) findViewById(R.id.buttonPositive);
        tableRow1 = (TableRow) findViewById(R.id.tableRow1);
        tableRow2 = (TableRow) findViewById(R.id.tableRow2);
        Intent intent = getIntent();
        if (intent != null) {
            del_id = intent.getStringExtra("del_id");
            event_id = intent.getStringExtra("event_id");
            event_name = intent.getStringExtra("event_name");
            event_venue = intent.getStringExtra("event_venue");
            event_start_date = intent.getStringExtra("event_start_date");
            event_end_date = intent.getStringExtra("event_end_date");


            p_challan_id = intent.getStringExtra("p_challan_id");
            doc_no = intent.getStringExtra("doc_no");
            vehicle_no = intent.getStringExtra("vehicle_no");
            driver_name = intent.getStringExtra("driver_name");
            mobile_no = intent.getStringExtra("mobile_no");
            eway_challan_upload_status = intent.getStringExtra("eway_challan_upload_status");
            e_way_bill_file = intent.getStringExtra("e_way_bill_file");
            status = intent.getStringExtra("status");
            material_received_manager_name = intent.getStringExtra("material_received_manager_name");
            material_received_manager_id = intent.getStringExtra("material_received_manager_id");
            material_received_remark = intent.getStringExtra("material_received_remark");

            challanItems = new ArrayList<>();
            challanItems.clear();
            // Replaces the list made above with the one the caller stored under "POJOSUBCLASS";
            // the cast holds only if that extra is an ArrayList of
            // SiteManagerReceivedChallanItemPOJO.
            challanItems = (ArrayList<SiteManagerReceivedChallanItemPOJO>) getIntent().getSerializableExtra("POJOSUBCLASS");

        }
        mainTableProducts = findViewById(R.id.mainTableProducts);
        horizontalScrollView = findViewById(R.id.horizontalScrollView);
        tableRow = new TableRow(this);
        tableRow.setBackgroundResource(R.drawable.cell_shape_2);
        eventName.setText(event_name);
        eventPlace.setText(event_venue);
        // Each end of the event range goes through AppConfig.formatDate3 and the results are
        // joined as "start To end".
        eventDate.setText(AppConfig.formatDate3(event_start_date) + " To " + AppConfig.formatDate3(event_end_date));
        // The document-number view shows p_challan_id; doc_no is read but not displayed here.
        eventDocno.setText(p_challan_id);
        // Driver name, mobile number and vehicle number are stacked on three lines in one view.
        vehicleDetails.setText(driver_name + "\n" + mobile_no + "\n" + vehicle_no);
        remarks.setText(material_received_remark);
        eventRemarkBy.setText(material_received_manager_name);
        // Status "0" is the pending mode: tableRow2 is hidden, the remark is editable and the
        // submit button shows. Status "1" reverses all three. Any other value leaves the layout's
        // own visibility and enabled state.
        if (status.equalsIgnoreCase("0")) {
            tableRow2.setVisibility(View.GONE);
            buttonPositive.setVisibility(View.VISIBLE);
            remarks.setEnabled(true);
        } else if (status.equalsIgnoreCase("1")) {
            tableRow2.setVisibility(View.VISIBLE);
            buttonPositive.setVisibility(View.GONE);
            remarks.setEnabled(false);
        }
        // Builds the table only after challanItems has been assigned from the Intent.
        setTable();

        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming before matching "" means a remark of only spaces counts as empty and is
                // rejected with a field error.
                if (remarks.getText().toString().trim().matches("")) {
                    remarks.requestFocus();
                    remarks.setError("Enter Remarks");
                } else {
                    // Submission happens only after this confirmation; "No" closes the dialog and
                    // sends nothing.
                    new AlertDialog.Builder(ActivityShowItemsFromPendingChallanSiteManager.this, R.style.AppCompatAlertDialogStyle)
                            .setMessage("Are you sure that you want to submit Remarks and mark items as Received?")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.cancel();
                                }
                            })
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // When there is no connection, only the alert shows and no
                                    // request is queued.
                                    if (AppConfig.isOnline(ActivityShowItemsFromPendingChallanSiteManager.this)) {
                                        submitRemarks();
                                    } else {
                                        AppConfig.showNoNetworkAlert("Internet is not Available, Check Internet Connection", ActivityShowItemsFromPendingChallanSiteManager.this);
                                    }
                                    // The dialog closes whether or not a request was started.
                                    dialog.cancel();
                                }
                            }).show();

                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        // In pending mode the back press asks first: "Yes" finishes the screen, and "No" does
        // nothing, so the screen and the typed remark stay. Every other status finishes at once,
        // because both remaining branches call finish().
        if (status.equalsIgnoreCase("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are You sure you want to go back? ");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.show();
        } else if (status.equalsIgnoreCase("1")) {
            finish();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow follows the same rule as the back key. The method then always returns the
        // superclass result, whichever branch ran.
        if (item.getItemId() == android.R.id.home) {
            if (status.equalsIgnoreCase("0")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are You sure you want to go back? ");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            } else if (status.equalsIgnoreCase("1")) {
                finish();
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the whole table: one bold header row, then one row for each element of
     * challanItems.
     */
    public void setTable() {
        // Clearing first lets the method run again without stacking duplicate rows.
        mainTableProducts.removeAllViews();

        TableRow tableRow = new TableRow(this);
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
        params2.gravity = Gravity.CENTER;

        final TextView srNo = new TextView(this);
        final TextView productName = new TextView(this);
        final TextView productQuantity = new TextView(this);


        srNo.setText("Sr No");
        // The header's second column names the three lines that each item row puts in its name
        // cell.
        productName.setText("Item Name\nUnit\nWarehouse name");
        productQuantity.setText("Assigned Qty");


        srNo.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        productName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        productQuantity.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);


        srNo.setTypeface(null, Typeface.BOLD);
        productName.setTypeface(null, Typeface.BOLD);
        productQuantity.setTypeface(null, Typeface.BOLD);


        srNo.setTextColor(getResources().getColor(R.color.black));
        productName.setTextColor(getResources().getColor(R.color.black));
        productQuantity.setTextColor(getResources().getColor(R.color.black));


        srNo.setBackgroundResource(R.drawable.cell_shape_2);
        productName.setBackgroundResource(R.drawable.cell_shape_2);
        productQuantity.setBackgroundResource(R.drawable.cell_shape_2);


        srNo.setPadding(10, 10, 10, 10);
        productName.setPadding(10, 10, 10, 10);
        productQuantity.setPadding(10, 10, 10, 10);

        srNo.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT));
        productName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT));
        productQuantity.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT));


        srNo.setGravity(Gravity.CENTER);
        productName.setGravity(Gravity.CENTER);
        productQuantity.setGravity(Gravity.CENTER);


        tableRow.addView(srNo);
        tableRow.addView(productName);
        tableRow.addView(productQuantity);


        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT));

        tableRow.setBackgroundColor(getResources().getColor(R.color.drawer_background));

        // The same LayoutParams object is passed for the header row and for every item row.
        TableLayout.LayoutParams paramsL = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.MATCH_PARENT);
        mainTableProducts.addView(tableRow, paramsL);

        // An empty list leaves only the header row in the table.
        if (challanItems.size() > 0) {
            for (int i = 0; i < challanItems.size(); i++) {
                final SiteManagerReceivedChallanItemPOJO item = challanItems.get(i);
                tableRow = new TableRow(this);
                final TextView srNoVar = new TextView(this);
                final TextView productNameVar = new TextView(this);
                final TextView productQuantityVar = new TextView(this);
                srNoVar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                productNameVar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                productQuantityVar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);


                srNoVar.setTextColor(getResources().getColor(R.color.white));
                productNameVar.setTextColor(getResources().getColor(R.color.white));
                productQuantityVar.setTextColor(getResources().getColor(R.color.white));


                srNoVar.setBackgroundResource(R.drawable.cell_shape);
                productNameVar.setBackgroundResource(R.drawable.cell_shape);
                productQuantityVar.setBackgroundResource(R.drawable.cell_shape);


                srNoVar.setPadding(10, 10, 10, 10);
                productNameVar.setPadding(10, 10, 10, 10);
                productQuantityVar.setPadding(10, 10, 10, 10);


                srNoVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                productNameVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                productQuantityVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));


                srNoVar.setGravity(Gravity.CENTER);
                productNameVar.setGravity(Gravity.CENTER);
                productQuantityVar.setGravity(Gravity.CENTER);


                // The serial number is one-based: index 0 shows "1" and index 4 shows "5".
                srNoVar.setText(Integer.toString(i + 1));
                // Item name, unit and warehouse are separated by blank lines, which matches the
                // three-part header.
                productNameVar.setText(item.getItem_required() + "\n\n" + item.getItem_unit() + "\n\n" + item.getItem_warehouse());
                // The assigned quantity is shown exactly as the String it holds, with no number
                // formatting.
                productQuantityVar.setText(item.getAssigned_qty());

                tableRow.addView(srNoVar);
                tableRow.addView(productNameVar);
                tableRow.addView(productQuantityVar);


                tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.MATCH_PARENT));

                tableRow.setBackgroundResource(R.drawable.cell_shape);

                mainTableProducts.addView(tableRow, paramsL);
            }
        }

    }

    /**
     * Parses a 24-hour "yyyy-MM-dd HH:mm:ss" string and rewrites it as day-month-year, then a
     * newline, then 12-hour time with AM/PM. For example, a time part of 13:05:09 becomes 01:05:09
     * PM on the second line. If parsing fails for any reason, the exception is swallowed and "" is
     * returned.
     */
    private String formatDate(String date) {
        SimpleDateFormat sd;
        String finalDate = "";
        try {
            sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sd.parse(date);
            sd = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
            finalDate = sd.format(d);
            return finalDate;
        } catch (Exception e) {

        }
        return finalDate;
    }

    //Submit Remarks
    private void submitRemarks() {
        // The last two arguments make the dialog non-indeterminate and non-cancelable, so the user
        // cannot dismiss it while the request is pending.
        loading = ProgressDialog.show(this, "Loading", "Please wait...", false, false); //Setting Progress Dialog
        JSONObject jsonObject = new JSONObject();
        try {
            // The user id, role id and role name are read from the local SQLite handler at submit
            // time.
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            jsonObject.put("event_id", event_id);
            jsonObject.put("del_id", del_id);
            // Status is always sent as "1", which marks the challan's items as received.
            jsonObject.put("status", "1");
            jsonObject.put("remark", remarks.getText().toString());
            // The receipt time is the device's current local time, formatted by
            // getCurrentDateTime.
            jsonObject.put("received_date", getCurrentDateTime());
            jsonObject.put("p_challan_id", p_challan_id);
            Log.e("jsonViewer", "" + jsonObject);
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }
        // Tag used to cancel the request
        String tag_string_req = "req_NotificationActivity";


        // Because a JSON body is given, Volley sends this request as a POST to the site-manager
        // remark endpoint.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_EVENT_MATERIAL_RECEIVED_BY_SITE_MANAGER_REMARK, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        Log.e("NotificationActivity", "Response" + response);
                        try {
                            // This local status holds the server reply and hides the activity's
                            // status field inside this method.
                            String status = response.getString("status");
                            // "OK" shows the server message and closes the screen. "Failed" shows
                            // the message and keeps the screen open for another try. "deactive"
                            // must match exactly, case included, and logs the user out. Any other
                            // value only dismisses the dialog.
                            if (status.equalsIgnoreCase("OK")) {
                                String msg = response.getString("message");
                                Toast.makeText(ActivityShowItemsFromPendingChallanSiteManager.this, msg, Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (status.equalsIgnoreCase("Failed")) {
                                String errorMsg = response.getString("message");
                                Toast.makeText(ActivityShowItemsFromPendingChallanSiteManager.this, errorMsg, Toast.LENGTH_SHORT).show();
                            } else if (status.equals("deactive")) {
                                response.getString("message");
                                Toast.makeText(ActivityShowItemsFromPendingChallanSiteManager.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                AppConfig.logoutUserAfterDeActivation(ActivityShowItemsFromPendingChallanSiteManager.this);
                            }
                        } catch (JSONException e) {
                            loading.dismiss();
                            Log.d("NotificationJsonError: ", e.getMessage().toString());
                            ActivityShowItemsFromPendingChallanSiteManager.this.finish();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error type ends the same way: the dialog is dismissed and the
                // failure shown, and the screen stays open with the typed remarks. The empty
                // branches do nothing.
                loading.dismiss();
                if (error instanceof TimeoutError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
                Toast.makeText(ActivityShowItemsFromPendingChallanSiteManager.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
            }
        });
        // The request waits at most 20 seconds and makes 0 retries, so each confirmed submit sends
        // at most one request.
        req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // The tag groups this request so the queue can cancel it by tag.
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);


    }

    //Get Current DateTime
    private static String getCurrentDateTime() {
        //get the current date time with Calender
        Calendar calander = Calendar.getInstance();
        // Uses the same pattern that formatDate parses, with the device's default time zone.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = simpledateformat.format(calander.getTime());
        return dateTime;
    }
}
