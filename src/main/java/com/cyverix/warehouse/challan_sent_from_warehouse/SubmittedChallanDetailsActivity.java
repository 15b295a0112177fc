/*
 * Shows one submitted challan. Header fields come from the launching intent's string extras, and
 * the item list comes from its "POJOSUBCLASS" serializable extra. onCreate reads the extras, maps
 * coded statuses to readable text and then calls setTable. setTable rebuilds a three-column table:
 * a bold header row followed by one row for each item whose delete status is "0". The up button
 * closes the screen.
 */
package com.cyverix.warehouse.challan_sent_from_warehouse;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.rkdecorinventory.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SubmittedChallanDetailsActivity extends AppCompatActivity {


    /**
     * Cleared and refilled by setTable. It holds the header row at index 0, followed by the item
     * rows.
     */
    TableLayout mainTableProducts;
    HorizontalScrollView horizontalScrollView;
    TableRow tableRow;

    /**
     * Filled only from the intent. setTable reads its size, so the intent must carry
     * "POJOSUBCLASS" or building the table fails.
     */
    ArrayList<SubmittedChallanItemDetailsPOJO> challanItems;

    TextView submitID,challan_Created_by, ewayChallanStatus, submitDate, driverDetails,challanLoadStatusDetails;
    /**
     * These defaults last only when there is no intent. getStringExtra returns null for a missing
     * key, and that null replaces the default.
     */
    String id = " ", eway_status = " ", challan_created_by = " ", driver_name = "", mobile_no = " ", vehicle_no = " ", submit_date = " ",
    house_incharge_id = " ",challan_vechile_load_status = " ",challan_supply_type_status = " " ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_created_challan_details_ware_house);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Challan Item Details");

        submitID = (TextView) findViewById(R.id.submitID);
        challan_Created_by = (TextView) findViewById(R.id.challan_Created_by);
        ewayChallanStatus = (TextView) findViewById(R.id.ewayChallanStatus);
        submitDate = (TextView) findViewById(R.id.submitDate);
        driverDetails = (TextView) findViewById(R.id.driverDetails);
        challanLoadStatusDetails = (TextView) findViewById(R.id.challanLoadStatusDetails);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent myIntent = getIntent();
        if (myIntent != null) {
            id = myIntent.getStringExtra("id");
            challan_created_by = myIntent.getStringExtra("challan_created_by");
            driver_name = myIntent.getStringExtra("driver_name");
            eway_status = myIntent.getStringExtra("eway_status");
            mobile_no = myIntent.getStringExtra("mobile_no");
            vehicle_no = myIntent.getStringExtra("vehicle_no");
            submit_date = myIntent.getStringExtra("submit_date");
            challan_vechile_load_status = myIntent.getStringExtra("challan_vechile_load_status");
            challan_supply_type_status = myIntent.getStringExtra("challan_supply_type_status");

            house_incharge_id = myIntent.getStringExtra("house_incharge_id");

            challanItems = new ArrayList<>();
            challanItems.clear();
            // The extra comes back as a Serializable and is cast to the list type, so the sender
            // must put an ArrayList of SubmittedChallanItemDetailsPOJO under this key.
            challanItems = (ArrayList<SubmittedChallanItemDetailsPOJO>) getIntent().getSerializableExtra("POJOSUBCLASS");

        }

        mainTableProducts = (TableLayout) findViewById(R.id.mainTableProducts);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        tableRow = new TableRow(this);
        tableRow.setBackgroundResource(R.drawable.cell_shape_2);

        submitID.setText(id);
        challan_Created_by.setText(challan_created_by);

        // Converting the raw date string to display form is left to AppConfig.formatDate.
        submitDate.setText(AppConfig.formatDate(submit_date));

        // Only "0" and "1" are mapped. Any other code leaves the view's layout text in place.
        // eway_status must be non-null here, since equalsIgnoreCase is called on it.
        if (eway_status.equalsIgnoreCase("0")) {
            ewayChallanStatus.setText("Not Generated");
        } else if (eway_status.equalsIgnoreCase("1")) {
            ewayChallanStatus.setText("Generated");
        }

        // Compared against AppConfig's short codes, ignoring case. An unknown code leaves the view
        // unchanged, and a missing extra makes this call fail on null.
        if (challan_vechile_load_status.equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME)) {
            challanLoadStatusDetails.setText("Full Load");
        } else if (challan_vechile_load_status.equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_PARTIAL_LOAD_SHORT_NAME)) {
            challanLoadStatusDetails.setText("Partial Load");
        }

        // Driver name, mobile number and vehicle number share one view, one per line. A missing
        // extra is shown as the text "null", by Java's string concatenation.
        driverDetails.setText(driver_name + "\n" + mobile_no + "\n" + vehicle_no);

        // Runs last, so challanItems and every header view are set before the table is built.
        setTable();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This local id shadows the field of the same name, which keeps the challan id.
        int id = item.getItemId();
        switch (id) {

            // The action bar's up arrow finishes this activity, returning to whichever screen
            // started it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the table from scratch on each call. removeAllViews comes first so that repeat
     * calls do not stack duplicate rows.
     */
    public void setTable() {
        mainTableProducts.removeAllViews();
        TableRow tableRow;

        tableRow = new TableRow(this);
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
        params2.gravity = Gravity.CENTER;

        TextView srNo = new TextView(this);
        TextView productName = new TextView(this);
        TextView productQuantity = new TextView(this);

        srNo.setText("Sr No");
        // The three-line header matches the item name, unit and warehouse name, which each row
        // puts into one cell.
        productName.setText("Item Name\nUnit\nWarehouse name");
        productQuantity.setText("Assigned Quantity");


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

        srNo.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        productName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        productQuantity.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));

        srNo.setGravity(Gravity.CENTER);
        productName.setGravity(Gravity.CENTER);
        productQuantity.setGravity(Gravity.CENTER);

        tableRow.addView(srNo);
        tableRow.addView(productName);
        tableRow.addView(productQuantity);

        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
        // The header row gets the drawer_background color. Item rows use the cell_shape drawable
        // instead, which keeps the header visually apart.
        tableRow.setBackgroundColor(getResources().getColor(R.color.drawer_background));

        // The same layout params object is shared by the header and every item row added below.
        TableLayout.LayoutParams paramsL = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT);
        mainTableProducts.addView(tableRow, paramsL);

        // An empty list leaves only the header row in the table.
        if (challanItems.size() > 0) {
            for (int i = 0; i < challanItems.size(); i++) {
                SubmittedChallanItemDetailsPOJO item = challanItems.get(i);


                // A row and its three cells are built for every item, but only rows that pass the
                // delete check further down are added to the table.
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

                srNoVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                productNameVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                productQuantityVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));

                srNoVar.setGravity(Gravity.CENTER);
                productNameVar.setGravity(Gravity.CENTER);
                productQuantityVar.setGravity(Gravity.CENTER);


                // The serial number counts the rows shown so far (the header is child 0), so a
                // deleted item leaves no gap: with the second of three deleted, the rows read 1, 2.
                srNoVar.setText(Integer.toString(mainTableProducts.getChildCount()));
                // Blank lines separate name, unit and warehouse name, so each value sits under its
                // line of the three-line header.
                productNameVar.setText(item.getItem_name() + "\n\n" + item.getItem_unit() + "\n\n" + item.getWarehouse_name());
                // The assigned quantity is shown as the raw string, with no number parsing.
                productQuantityVar.setText(item.getItem_assigned_qty());


                // delete_status must be non-null. Any value other than "0" adds no row.
                if(item.getDelete_status().equalsIgnoreCase("0")) {
                    tableRow.addView(srNoVar);
                    tableRow.addView(productNameVar);
                    tableRow.addView(productQuantityVar);
                    tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
                    tableRow.setBackgroundResource(R.drawable.cell_shape);
                    mainTableProducts.addView(tableRow, paramsL);
                }
            }
        }

    }


    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and reformats it as day-month-year, a line break, then 12-hour
     * time with an AM/PM marker, so a time part of 14:05:09 becomes 02:05:09 with the PM marker.
     * Any parse failure, null input included, is caught and returns an empty string.
     */
    private String formatDate(String dateString) {
        try {

            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sd.parse(dateString);
            // The formatter variable is reused for the output pattern. Both patterns use the
            // device's default locale.
            sd = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
            String formateTdatetTime = sd.format(d);
            return formateTdatetTime;

        } catch (Exception e) {
            return "";
        }

    }

}
