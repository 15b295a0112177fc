/*
 * Shows one delivery challan received at a warehouse and lets the warehouse user confirm receipt
 * with a remark. onCreate copies the challan details from Intent extras into string fields, fills
 * the header views, and builds the item grid through setTable from the serialized item list. The
 * received_status extra picks the mode: "Not Received" makes the remark editable, shows the submit
 * button and makes leaving the screen ask for confirmation, while "Received" shows the stored
 * remark and its author read-only. Submitting sends the remark, the logged-in user and warehouse
 * ids and the current time to the server through Volley, and closes the screen on an OK reply.
 */
package com.cyverix.warehouse.challan_received_at_ware_house;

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
 * Screen state lives in fields: onCreate fills them once from the Intent, and setTable,
 * submitRemarks and the back handlers read them later.
 */
public class ShowItemsFromChallan extends AppCompatActivity {
    TextView eventName, eventPlace, eventDate, eventDocno,vehicleDetails,eventRemarkBy;
    /**
     * Filled from the "POJOSUBCLASS" extra in onCreate; setTable draws one grid row per element,
     * in list order.
     */
    ArrayList<WareHouseReceivedChallanItemPOJO> challanItems;
    /**
     * The " " defaults stay only when no Intent is present; otherwise each is overwritten by
     * getStringExtra, which gives null for a key that was not put in the Intent.
     */
    String del_id = " ", event_id = "", event_name = " ",
            event_venue = " ", event_start_date = " ", event_end_date = " ",
            p_challan_id = " ", doc_no = " ", vehicle_no = " ", driver_name = " ",
            mobile_no = " ", eway_challan_upload_status = " ", e_way_bill_file = " ",
            status = " ", received_status = " ", material_received_house_incharge_name = " ",
            material_received_incharge_id = " ", material_remark_by_house_incharge = " ",
            house_id = " ",challan_type=" ";

    TableLayout mainTableProducts;
    HorizontalScrollView horizontalScrollView;
    TableRow tableRow;
    EditText remarks;
    Button buttonPositive;
    TableRow tableRow1, tableRow2;
    SQLiteHandler db;
    TableLayout pdatils;
    TextView challanType ;
    /**
     * Created by submitRemarks as a non-cancelable dialog and dismissed by whichever Volley
     * callback runs, so the user cannot act while a request is pending.
     */
    ProgressDialog loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_items_ware_house_received);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Challan Item Details");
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
        challanType = (TextView) findViewById(R.id.challanType);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Each extra key must match the key the starting screen used; a mismatched key yields null
        // rather than an error.
        Intent intent = this.getIntent();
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
            received_status = intent.getStringExtra("received_status");
            material_received_house_incharge_name = intent.getStringExtra("material_received_house_incharge_name");
            material_received_incharge_id = intent.getStringExtra("material_received_incharge_id");
            material_remark_by_house_incharge = intent.getStringExtra("material_remark_by_house_incharge");
            house_id = intent.getStringExtra("house_id");
            challan_type = intent.getStringExtra("challan_type");
            challanItems = new ArrayList<>();
            challanItems.clear();
            // The item list travels as a Serializable extra, which works because
            // WareHouseReceivedChallanItemPOJO implements Serializable; the list read here
            // replaces the one created just above.
            challanItems = (ArrayList<WareHouseReceivedChallanItemPOJO>) getIntent().getSerializableExtra("POJOSUBCLASS");

        }

        /*Table*/
        mainTableProducts = (TableLayout) findViewById(R.id.mainTableProducts);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        tableRow = new TableRow(this);
        tableRow.setBackgroundResource(R.drawable.cell_shape_2);
        /*Table*/
        eventName.setText(event_name);
        challanType.setText(challan_type);
        eventPlace.setText(event_venue);
        // Both event dates pass through AppConfig.formatDate3 and are joined as "start To end" in
        // one view.
        eventDate.setText(AppConfig.formatDate3(event_start_date) + " To " + AppConfig.formatDate3(event_end_date));
        eventDocno.setText(p_challan_id);
        // Driver name, mobile number and vehicle number go on three separate lines of one
        // TextView.
        vehicleDetails.setText(driver_name + "\n" + mobile_no + "\n" + vehicle_no);
        remarks.setText(material_remark_by_house_incharge);
        eventRemarkBy.setText(material_received_house_incharge_name);
        // The comparison ignores case, so "received" also counts; a value matching neither text
        // leaves the views as the layout defines them.
        if (received_status.equalsIgnoreCase("Not Received")) {
            tableRow2.setVisibility(View.GONE);
            buttonPositive.setVisibility(View.VISIBLE);
            remarks.setEnabled(true);
        } else if (received_status.equalsIgnoreCase("Received")) {
            tableRow2.setVisibility(View.VISIBLE);
            buttonPositive.setVisibility(View.GONE);
            remarks.setEnabled(false);
        }
        // Runs after challanItems has been read from the Intent, since the grid is built from that
        // list.
        setTable();


        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") on the trimmed text is true only for an empty string, so a remark of
                // spaces alone is also rejected and the field shows an error.
                if (remarks.getText().toString().trim().matches("")) {
                    remarks.requestFocus();
                    remarks.setError("Enter Remarks");
                } else {
                    // Submission happens only after the user confirms with Yes; No just closes the
                    // dialog and keeps the typed remark.
                    new AlertDialog.Builder(ShowItemsFromChallan.this,R.style.AppCompatAlertDialogStyle)
                            .setMessage("Are you sure that you want to submit Remarks and mark items as Received?")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Without a connection no request is made and an alert is shown
                            // instead; the dialog is cancelled in both cases.
                            if (AppConfig.isOnline(ShowItemsFromChallan.this)) {
                                submitRemarks();
                            } else {
                                AppConfig.showNoNetworkAlert("Internet is not Available, Check Internet Connection", ShowItemsFromChallan.this);
                            }
                            dialog.cancel();
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (received_status.equalsIgnoreCase("Not Received")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are You sure you want to go back? ");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ShowItemsFromChallan.this.finish();
                    }
                });
                // An empty No handler lets the dialog close and leaves the screen open.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                builder.show();
            } else {
                finish();
            }


        }
        // Reached for every item, including home, so the superclass still sees the selection after
        // finish or the dialog.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        if (received_status.equalsIgnoreCase("Not Received")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are You sure you want to go back? ");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ShowItemsFromChallan.this.finish();

                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            builder.show();
        } else {
            finish();
        }
    }

    /**
     * Rebuilds the whole grid: a header row of five bold black cells on the drawer background,
     * then one white-text row per challan item with the same five columns in the same order.
     */
    public void setTable() {

        // Clearing first means a second call redraws rather than appends duplicate rows.
        mainTableProducts.removeAllViews();
        TableRow tableRow = new TableRow(this);

        TableRow.LayoutParams params2 = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);

        params2.weight = 1.0f;
        params2.gravity = Gravity.CENTER;
        final TextView srNo = new TextView(this);
        final TextView productName = new TextView(this);
        final TextView productQuantity = new TextView(this);
        final TextView damagedQty = new TextView(this);
        final TextView Remarks = new TextView(this);
        srNo.setText("Sr\nNo");
        // The three header lines match the three parts joined into each item's name cell below.
        productName.setText("Item Name\nUnit\nWarehouse name");
        productQuantity.setText("Sent\nQuantity");
        // This column is filled from getEvent_item_return_used_damage_qty for each item.
        damagedQty.setText("Used\nQuantity");
        Remarks.setText("Remarks");


        srNo.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        productName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        productQuantity.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        damagedQty.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        Remarks.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        srNo.setTypeface(null, Typeface.BOLD);
        productName.setTypeface(null, Typeface.BOLD);
        productQuantity.setTypeface(null, Typeface.BOLD);
        damagedQty.setTypeface(null, Typeface.BOLD);
        Remarks.setTypeface(null, Typeface.BOLD);

        srNo.setTextColor(getResources().getColor(R.color.black));
        productName.setTextColor(getResources().getColor(R.color.black));
        productQuantity.setTextColor(getResources().getColor(R.color.black));
        damagedQty.setTextColor(getResources().getColor(R.color.black));
        Remarks.setTextColor(getResources().getColor(R.color.black));

        srNo.setBackgroundResource(R.drawable.cell_shape_2);
        productName.setBackgroundResource(R.drawable.cell_shape_2);
        productQuantity.setBackgroundResource(R.drawable.cell_shape_2);
        damagedQty.setBackgroundResource(R.drawable.cell_shape_2);
        Remarks.setBackgroundResource(R.drawable.cell_shape_2);

        srNo.setPadding(10, 10, 10, 10);
        productName.setPadding(10, 10, 10, 10);
        productQuantity.setPadding(10, 10, 10, 10);
        damagedQty.setPadding(10, 10, 10, 10);
        Remarks.setPadding(10, 10, 10, 10);


        srNo.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        productName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        productQuantity.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        damagedQty.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        Remarks.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        srNo.setGravity(Gravity.CENTER);
        productName.setGravity(Gravity.CENTER);
        productQuantity.setGravity(Gravity.CENTER);
        damagedQty.setGravity(Gravity.CENTER);
        Remarks.setGravity(Gravity.CENTER);



        tableRow.addView(srNo);
        tableRow.addView(productName);
        tableRow.addView(productQuantity);
        tableRow.addView(damagedQty);
        tableRow.addView(Remarks);


        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
        tableRow.setBackgroundColor(getResources().getColor(R.color.drawer_background));
        // paramsL is reused for the header and every item row when they are added to the table.
        TableLayout.LayoutParams paramsL = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT);

        mainTableProducts.addView(tableRow, paramsL);


        // With an empty list only the header row is drawn.
        if (challanItems.size() > 0) {


            for (int i = 0; i < challanItems.size(); i++) {

                WareHouseReceivedChallanItemPOJO item = challanItems.get(i);
                // The local tableRow is reassigned each pass, so every item gets its own row
                // object.
                tableRow = new TableRow(this);
                final TextView srNoVar = new TextView(this);
                final TextView productNameVar = new TextView(this);
                final TextView productQuantityVar = new TextView(this);
                final TextView damagedQtyVar = new TextView(this);
                final TextView RemarksVar = new TextView(this);


                srNoVar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                productNameVar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                productQuantityVar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                damagedQtyVar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                RemarksVar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);


                srNoVar.setTextColor(getResources().getColor(R.color.white));
                productNameVar.setTextColor(getResources().getColor(R.color.white));
                productQuantityVar.setTextColor(getResources().getColor(R.color.white));
                damagedQtyVar.setTextColor(getResources().getColor(R.color.white));
                RemarksVar.setTextColor(getResources().getColor(R.color.white));


                srNoVar.setBackgroundResource(R.drawable.cell_shape);
                productNameVar.setBackgroundResource(R.drawable.cell_shape);
                productQuantityVar.setBackgroundResource(R.drawable.cell_shape);
                damagedQtyVar.setBackgroundResource(R.drawable.cell_shape);
                RemarksVar.setBackgroundResource(R.drawable.cell_shape);


                srNoVar.setPadding(10, 10, 10, 10);
                productNameVar.setPadding(10, 10, 10, 10);
                productQuantityVar.setPadding(10, 10, 10, 10);
                damagedQtyVar.setPadding(10, 10, 10, 10);
                RemarksVar.setPadding(10, 10, 10, 10);


                srNoVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                productNameVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                productQuantityVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                damagedQtyVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                RemarksVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));

                srNoVar.setGravity(Gravity.CENTER);
                productNameVar.setGravity(Gravity.CENTER);
                productQuantityVar.setGravity(Gravity.CENTER);
                damagedQtyVar.setGravity(Gravity.CENTER);
                RemarksVar.setGravity(Gravity.CENTER);


                // Serial numbers start at one: element 0 shows "1", element 4 shows "5".
                srNoVar.setText(Integer.toString(i + 1));
                // Item name, unit and warehouse are separated by a blank line (two newlines),
                // whereas the header uses single newlines.
                productNameVar.setText(item.getItem_required() + "\n\n" + item.getItem_unit() + "\n\n" + item.getItem_warehouse());
                // Quantities are strings and are shown exactly as received, with no parsing or
                // formatting.
                productQuantityVar.setText(item.getAssigned_qty());
                damagedQtyVar.setText(item.getEvent_item_return_used_damage_qty());
                RemarksVar.setText(item.getEvent_item_return_remark());

                tableRow.addView(srNoVar);
                tableRow.addView(productNameVar);
                tableRow.addView(productQuantityVar);
                tableRow.addView(damagedQtyVar);
                tableRow.addView(RemarksVar);


                tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
                mainTableProducts.addView(tableRow, paramsL);


            }


        }

    }

    /**
     * Parses text in "yyyy-MM-dd HH:mm:ss" form and rewrites it as day-month-year, a newline, then
     * 12-hour time with an AM/PM marker; any parse failure, including input of another shape,
     * gives an empty string.
     */
    private String formatDate(String dateString) {
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sd.parse(dateString);
            sd = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
            return sd.format(d);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the JSON body and queues a Volley JsonObjectRequest; with a non-null body Volley
     * sends it as a POST, and the result comes back on the listener or error listener.
     */
    private void submitRemarks() {
        loading = ProgressDialog.show(ShowItemsFromChallan.this, "Loading", "Please wait...", false, false);
        JSONObject jsonObject = new JSONObject();
        try {
            // User id, role id and role name come from the local SQLite store of the logged-in
            // user, not from the Intent.
            jsonObject.put("user_id", db.getLoggedinUserId());
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());
            jsonObject.put("event_id", event_id);
            jsonObject.put("del_id", del_id);
            // The status sent is always "1", regardless of the received_status this screen was
            // opened with.
            jsonObject.put("status", "1");
            // The remark is sent untrimmed, exactly as typed, although emptiness was checked on
            // the trimmed text.
            jsonObject.put("remark", remarks.getText().toString());
            // The received time is the device clock at submission, formatted by
            // getCurrentDateTime.
            jsonObject.put("received_date", getCurrentDateTime());
            jsonObject.put("p_challan_id", p_challan_id);
            // house_id is the logged-in user's warehouse from the database, not the house_id extra
            // read in onCreate.
            jsonObject.put("house_id", db.getLoggedinWareHouseId());
            Log.e("jsonViewer", "" + jsonObject);
        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }
        String tag_string_req = "req_NotificationActivity";
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_SUBMIT_REMARKS_AS_RECEIVED_FROM_WARE_HOUSE_AFTER_RECEIVING_CHALLAN, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        Log.e("NotificationActivity", "Response" + response);
                        try {
                            String status = response.getString("status");
                            if (status.equalsIgnoreCase("OK")) {
                                String msg = response.getString("message");
                                Toast.makeText(ShowItemsFromChallan.this, msg, Toast.LENGTH_SHORT).show();
                                ShowItemsFromChallan.this.finish();

                            } else if (status.equalsIgnoreCase("Failed")) {
                                String msg = response.getString("message");
                                Toast.makeText(ShowItemsFromChallan.this, "Something went Wrong", Toast.LENGTH_SHORT).show();

                            } else if (status.equals("deactive")) {
                                String msg = response.getString("message");
                                Toast.makeText(ShowItemsFromChallan.this, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                AppConfig.logoutUserAfterDeActivation(ShowItemsFromChallan.this);
                            }

                        } catch (JSONException e) {
                            loading.dismiss();

                            Log.d("NotificationJsonError: ", e.getMessage().toString());
                            ShowItemsFromChallan.this.finish();
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // Every branch is empty, so each kind of failure ends the same way: a message,
                // with the screen and its typed remark kept for another try.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof NetworkError) {

                } else if (error instanceof ParseError) {

                }

                Toast.makeText(ShowItemsFromChallan.this, "Something went Wrong", Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // The retry policy set just above gives a 20-second timeout and zero retries, so a slow
        // server produces a single error callback; the queue's cache is cleared before the request
        // is added under its tag.
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);

    }

    /**
     * Gives the current device time in 24-hour "yyyy-MM-dd HH:mm:ss" form, using the default time
     * zone and locale.
     */
    private static String getCurrentDateTime() {
        Calendar calander = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = simpledateformat.format(calander.getTime());
        return dateTime;
    }
}
