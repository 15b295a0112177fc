/*
 * Shows the details of one submitted challan. onCreate reads the header values and a serialized
 * list of item records from the launching Intent, fills the header TextViews, and then calls
 * setTable to build the item grid in code. The string fields carry the extras into the display,
 * and challanItems carries the item list into setTable, so setTable must run only after the extras
 * have been read. setTable rebuilds the TableLayout with one bold header row, then one row per
 * item, and fills cells only for items whose delete_status is "0". The action bar's home button
 * closes the screen.
 */
package com.cyverix.sitemanager.SentChallanFromManager;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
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

public class EMSubmittedChallanDetailsActivity extends AppCompatActivity {

    /**
     * Filled from the "POJOSUBCLASS" extra and read by setTable, which calls size() on it, so it
     * must be non-null by the time setTable runs.
     */
    ArrayList<EMSubmittedChallanItemDetailsPOJO> challanItems;

    TextView challanLoadStatusDetails, submitID, ewayChallanStatus, submitDate, driverDetails, challan_Created_by;
    TableRow tableRow;
    TableLayout mainTableProducts;
    HorizontalScrollView horizontalScrollView;

    /**
     * These defaults are overwritten whenever an Intent is present; getStringExtra returns null
     * for any key the sender did not put.
     */
    String id = " ",eway_status = " ", driver_name = "", mobile_no = " ", vehicle_no = " ";
    String submit_date = " ", house_incharge_id = " ", challan_vechile_load_status = " ",challan_created_by, challan_supply_type_status =" ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_created_challan_event_manager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Challan Item Details");

        //Identify View

        submitID = (TextView) findViewById(R.id.submitID);
        ewayChallanStatus = (TextView) findViewById(R.id.ewayChallanStatus);
        submitDate = (TextView) findViewById(R.id.submitDate);
        driverDetails = (TextView) findViewById(R.id.driverDetails);
        challan_Created_by = (TextView) findViewById(R.id.challan_Created_by);
        challanLoadStatusDetails = (TextView) findViewById(R.id.challanLoadStatusDetails);

        //Getting Intent values
        Intent intent = getIntent();
        if(intent != null){
            id = intent.getStringExtra("id");
            driver_name = intent.getStringExtra("driver_name");
            eway_status = intent.getStringExtra("eway_status");
            mobile_no = intent.getStringExtra("mobile_no");
            vehicle_no = intent.getStringExtra("vehicle_no");
            challan_created_by = intent.getStringExtra("challan_created_by");
            submit_date = intent.getStringExtra("submit_date");
            challan_vechile_load_status = intent.getStringExtra("challan_vechile_load_status");
            challan_supply_type_status = intent.getStringExtra("challan_supply_type_status");
            house_incharge_id = intent.getStringExtra("house_incharge_id");

            challanItems = new ArrayList<>();
            challanItems.clear();

            // The whole list arrives as one serialized ArrayList and replaces the empty list
            // created just above.
            challanItems = (ArrayList<EMSubmittedChallanItemDetailsPOJO>) getIntent().getSerializableExtra("POJOSUBCLASS");
        }


        mainTableProducts = (TableLayout) findViewById(R.id.mainTableProducts);

        horizontalScrollView=(HorizontalScrollView)findViewById(R.id.horizontalScrollView);
        tableRow = new TableRow(this);
        tableRow.setBackgroundResource(R.drawable.cell_shape_2);

        submitID.setText(id);
        challan_Created_by.setText(challan_created_by);

        submitDate.setText(AppConfig.formatDate(submit_date));

        // Only "0" and "1" are mapped, case-insensitively; any other value leaves the TextView
        // with whatever text the layout gave it.
        if(eway_status.equalsIgnoreCase("0")){
            ewayChallanStatus.setText("Not Generated");
        } else if(eway_status.equalsIgnoreCase("1")){
            ewayChallanStatus.setText("Generated");
        }

        // The load status is compared case-insensitively with AppConfig's short names; an
        // unmatched value leaves the TextView unchanged.
        if(challan_vechile_load_status.equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME)){
            challanLoadStatusDetails.setText("Full Load");
        } else if(challan_vechile_load_status.equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_PARTIAL_LOAD_SHORT_NAME)){
            challanLoadStatusDetails.setText("Partial Load");
        }

        // Three lines in this order: driver, mobile number, vehicle number. String concatenation
        // prints a null extra as "null".
        driverDetails.setText(driver_name + "\n" + mobile_no + "\n" + vehicle_no);

        // Called last, because it needs challanItems, which is assigned above.
        setTable();
    }

    //Action Bar Back Button Function
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar reports android.R.id.home; finishing the activity returns
        // to the previous screen, and every other item goes to the superclass.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Function for the Table of data
    public void setTable()
    {
        // Clearing first means a repeated call rebuilds the table instead of appending a second
        // header and a second copy of the rows.
        mainTableProducts.removeAllViews();
        //Table Header
        TableRow tableRow = new TableRow(this);
        //column width
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
        //alignment
        params2.gravity = Gravity.CENTER;

        // The five header cells line up, in the same order, with the five cells built for each
        // item below: serial number, name/unit/warehouse, sent quantity, used/damaged quantity and
        // remarks.
        TextView srNo = new TextView(this);
        TextView productName = new TextView(this);
        TextView productQuantity = new TextView(this);
        TextView usedQuantity = new TextView(this);
        TextView remarks = new TextView(this);

        srNo.setText("Sr\nNo");
        productName.setText("Item Name\nUnit\nWarehouse name");
        productQuantity.setText("Sent\nQuantity");
        usedQuantity.setText("Used/Damaged\nQuantity");
        remarks.setText("Remarks");

        srNo.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        productName.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        productQuantity.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        usedQuantity.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        remarks.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

        srNo.setTypeface(null, Typeface.BOLD);
        productName.setTypeface(null, Typeface.BOLD);
        productQuantity.setTypeface(null, Typeface.BOLD);
        usedQuantity.setTypeface(null, Typeface.BOLD);
        remarks.setTypeface(null, Typeface.BOLD);
        
        srNo.setTextColor(getResources().getColor(R.color.black));
        productName.setTextColor(getResources().getColor(R.color.black));
        productQuantity.setTextColor(getResources().getColor(R.color.black));
        usedQuantity.setTextColor(getResources().getColor(R.color.black));
        remarks.setTextColor(getResources().getColor(R.color.black));

        srNo.setBackgroundResource(R.drawable.cell_shape_2);
        productName.setBackgroundResource(R.drawable.cell_shape_2);
        productQuantity.setBackgroundResource(R.drawable.cell_shape_2);
        usedQuantity.setBackgroundResource(R.drawable.cell_shape_2);
        remarks.setBackgroundResource(R.drawable.cell_shape_2);

        srNo.setPadding(10, 10, 10, 10);
        productName.setPadding(10, 10, 10, 10);
        productQuantity.setPadding(10, 10, 10, 10);
        usedQuantity.setPadding(10, 10, 10, 10);
        remarks.setPadding(10, 10, 10, 10);

        // Width wraps each cell's text, while a MATCH_PARENT height lets every cell fill the
        // height of its row, so cell borders line up when one cell has more lines than the others.
        srNo.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        productName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        productQuantity.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        usedQuantity.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
        remarks.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));

        srNo.setGravity(Gravity.CENTER);
        productName.setGravity(Gravity.CENTER);
        productQuantity.setGravity(Gravity.CENTER);
        usedQuantity.setGravity(Gravity.CENTER);
        remarks.setGravity(Gravity.CENTER);

        tableRow.addView(srNo);
        tableRow.addView(productName);
        tableRow.addView(productQuantity);
        tableRow.addView(usedQuantity);
        tableRow.addView(remarks);
        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        // The header row gets the drawer_background colour and bold black text, which sets it
        // apart from the data rows, which use white text on cell_shape.
        tableRow.setBackgroundColor(getResources().getColor(R.color.drawer_background));

        // This one params object is reused for the header row and for every data row added below.
        TableLayout.LayoutParams paramsL = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);

        mainTableProducts.addView(tableRow,paramsL);

        int shownRows = 0;
        // With an empty list only the header row is shown.
        if(challanItems.size() > 0) {
            for (int i = 0; i < challanItems.size(); i++) {
                EMSubmittedChallanItemDetailsPOJO item = challanItems.get(i);
                // A fresh row and fresh TextViews are made for each item, because a view can have
                // only one parent.
                tableRow = new TableRow(this);

                remarks.setGravity(Gravity.CENTER);

                final TextView srNoVar = new TextView(this);
                final TextView productNameVar = new TextView(this);
                final TextView productQuantityVar = new TextView(this);
                final TextView usedQuantityVar = new TextView(this);
                final TextView remarksVar = new TextView(this);

                srNoVar.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                productNameVar.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                productQuantityVar.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                usedQuantityVar.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                remarksVar.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

                srNoVar.setTextColor(getResources().getColor(R.color.white));
                productNameVar.setTextColor(getResources().getColor(R.color.white));
                productQuantityVar.setTextColor(getResources().getColor(R.color.white));
                usedQuantityVar.setTextColor(getResources().getColor(R.color.white));
                remarksVar.setTextColor(getResources().getColor(R.color.white));

                srNoVar.setBackgroundResource(R.drawable.cell_shape);
                productNameVar.setBackgroundResource(R.drawable.cell_shape);
                productQuantityVar.setBackgroundResource(R.drawable.cell_shape);
                usedQuantityVar.setBackgroundResource(R.drawable.cell_shape);
                remarksVar.setBackgroundResource(R.drawable.cell_shape);

                srNoVar.setPadding(10, 10, 10, 10);
                productNameVar.setPadding(10, 10, 10, 10);
                productQuantityVar.setPadding(10, 10, 10, 10);
                usedQuantityVar.setPadding(10, 10, 10, 10);
                remarksVar.setPadding(10, 10, 10, 10);

                srNoVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                productNameVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                productQuantityVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                usedQuantityVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                remarksVar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));

                srNoVar.setGravity(Gravity.CENTER);
                productNameVar.setGravity(Gravity.CENTER);
                productQuantityVar.setGravity(Gravity.CENTER);
                usedQuantityVar.setGravity(Gravity.CENTER);
                remarksVar.setGravity(Gravity.CENTER);


                // Numbering counts the shown items only. For delete_status "0","1","0", the
                // visible rows are numbered 1 and 2.
                srNoVar.setText(Integer.toString(shownRows + 1));
                // Name, unit and warehouse share one cell, separated by blank lines so that each
                // reads as its own block.
                productNameVar.setText(item.getItem_name() + "\n\n" + item.getItem_unit() + "\n\n" + item.getWarehouse_name());


                // Blank or whitespace-only quantities show " 0 ": "  " trims to "" and shows " 0
                // ", while "12" is shown as it is.
                if(item.getItem_assigned_qty().toString().trim().equalsIgnoreCase("")){
                    productQuantityVar.setText(" 0 ");
                } else {
                    productQuantityVar.setText(item.getItem_assigned_qty());
                }


                // An empty remark is shown as " - " so the cell is not left blank.
                if(item.getItem_remarks().toString().trim().equalsIgnoreCase("")){
                    remarksVar.setText(" - ");
                } else {
                    remarksVar.setText(item.getItem_remarks());
                }

                if(item.getItem_used_quantity().toString().trim().equalsIgnoreCase("")){
                    usedQuantityVar.setText(" 0 ");
                } else {
                    usedQuantityVar.setText(item.getItem_used_quantity());
                }

                // Cells are attached only when delete_status is "0", and only then does shownRows
                // advance, which keeps the serial numbers continuous.
                if (item.getDelete_status().equalsIgnoreCase("0")) {
                    shownRows++;
                    tableRow.addView(srNoVar);
                    tableRow.addView(productNameVar);
                    tableRow.addView(productQuantityVar);
                    tableRow.addView(usedQuantityVar);
                    tableRow.addView(remarksVar);
                }

                tableRow.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                // The row is added for every item, so an item whose delete_status is not "0" still
                // adds a row, but one with no cells.
                mainTableProducts.addView(tableRow, paramsL);
            }
        }

    }

    /**
     * Parses the text as "yyyy-MM-dd HH:mm:ss" and reformats it on two lines as date then 12-hour
     * time; for example, a time of 14:05:09 becomes 02:05:09 with the PM marker of the default
     * locale. Any parse failure, including null input, returns "".
     */
    private String formatDate(String s) {
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sd.parse(s);
            sd = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
            return sd.format(d);
        } catch (Exception ex) {
        }
        return "";
    }
}
