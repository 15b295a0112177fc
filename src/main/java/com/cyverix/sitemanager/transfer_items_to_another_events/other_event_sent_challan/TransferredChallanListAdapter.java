/*
 * Feeds a RecyclerView with challans sent to another event, and lets the user search, open, edit,
 * delete or download them. onBindViewHolder fills each card from the shown list. It wires buttons
 * whose visibility follows the row's e-way status and position. The card opens a details screen
 * and the edit buttons open an update screen, both carrying the row's fields as intent extras.
 * Delete asks for confirmation, then deleteChallan posts the challan, the event and the logged-in
 * user to the server and, on success, finishes the host activity. Downloads go through the system
 * DownloadManager, and a receiver registered at each download waits for the completion broadcast,
 * then finds the file and offers it to a viewer app.
 */
package com.cyverix.sitemanager.transfer_items_to_another_events.other_event_sent_challan;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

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
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.rkdecorinventory.ApplicationController;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.rkdecorinventory.SQLiteHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists challans sent to another event, with a search over id, creator, driver and vehicle.
 * mListItem holds the full list and mShownListItem the list currently shown. The e-way status of each
 * row decides which of the detail, edit, delete and download actions it offers.
 */
public class TransferredChallanListAdapter extends RecyclerView.Adapter<TransferredChallanListAdapter.ViewHolder> implements Filterable {
    private List<TransferredChallanListPOJO> mListItem, mShownListItem;
    /**
     * Used to inflate cards, show toasts and dialogs, start the details and update screens,
     * register the download receiver and reach system services; deleteChallan also casts it to
     * Activity.
     */
    public Context mContext;
    /**
     * Event the challans belong to; it is passed to both the details and update screens and sent
     * in the delete request body.
     */
    public String event_id;
    /**
     * Loader shown by deleteChallan and dismissed by its response and error callbacks, so it is
     * held in a field rather than a local.
     */
    public ProgressDialog loading;
    private ImageLoader imageLoader;
    /**
     * Local store read by deleteChallan for the logged-in user's id, role id and role name.
     */
    SQLiteHandler db;

    public TransferredChallanListAdapter(Context context, List<TransferredChallanListPOJO> listItem,  String event_id)
    {
        mContext = context;
        if(mListItem==null)
        {
            // The caller's list object itself is kept, not a copy, and the shown list starts as
            // that same object, so later changes the caller makes to it, or a call to clear(),
            // reach both references.
            mListItem=listItem;
            mShownListItem=listItem;
            this.event_id = event_id;
            this.notifyItemChanged(0,mShownListItem.size());
            // Opened here, once per adapter, and read only when a delete request is built.
            db = new SQLiteHandler(context);

        }
        else
        {
           final List<TransferredChallanListPOJO> newListItem=listItem;
            // Create the DiffUtil callback with the old and new item lists
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    // Old and new sizes bound the positions DiffUtil passes to the two comparison
                    // methods below.
                    return mListItem.size();
                }

                @Override
                public int getNewListSize() {
                    return newListItem.size();
                }
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Identity is judged by challan id alone; the contents check below uses the
                    // same test, so a row whose other fields change is not reported as changed.
                    return mListItem.get(oldItemPosition).getId()
                            == newListItem.get(newItemPosition).getId();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    TransferredChallanListPOJO oldItem = mListItem.get(oldItemPosition);
                    TransferredChallanListPOJO newItem = newListItem.get(newItemPosition);
                    return oldItem.getId() == newItem.getId();
                }
            });
            this.mListItem = newListItem;
            this.mShownListItem = newListItem;
            // Sends the computed inserts, removes and moves to the RecyclerView instead of
            // redrawing every row.
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * Each call builds a new Filter whose two callbacks read and replace the adapter's list
     * fields.
     */
    public Filter getFilter(){

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Both the query and the fields are lower-cased and stripped of spaces before a
                // substring test, so "MH 12" matches vehicle "mh12ab12". Five fields are searched:
                // id, creator, driver name, mobile and vehicle number. An empty query restores the
                // full list. This runs on the filter's worker thread, so the shown list is only
                // swapped in publishResults.
                String charString = charSequence.toString();
                // Ends up as either the full list object itself or a fresh list holding the
                // matches.
                List<TransferredChallanListPOJO> shown;
                if (charString.isEmpty()) {
                    shown = mListItem;
                } else {
                    List<TransferredChallanListPOJO> filteredList = new ArrayList<>();
                    for (TransferredChallanListPOJO item: mListItem) {
                            // The query is normalised inside the loop, once per item, so every
                            // field is tested against the same lower-cased, space-free text.
                            String _SearchString = charString.toLowerCase().replaceAll(" ","");
                            String _challan_id = item.getId().toLowerCase().replaceAll(" ","");
                            String _challan_cretated_by= item.getChallan_created_by().toLowerCase().replaceAll(" ","");
                            String driverName= item.getDriver_name().toLowerCase().replaceAll(" ","");
                            String driverMobile= item.getMobile_no().toLowerCase().replaceAll(" ","");
                            String VehicleNo= item.getVehicle_no().toLowerCase().replaceAll(" ","");
                            // A row is kept when any one field contains the query. For example,
                            // query "ab12" matches a vehicle "MH 12 AB12", because that field
                            // becomes "mh12ab12".
                            if (_challan_id.contains(_SearchString) || _challan_cretated_by.contains(_SearchString)  ||driverName.contains(_SearchString)  ||VehicleNo.contains(_SearchString)  ||driverMobile.contains(_SearchString)
                                    ) {
                                filteredList.add(item);
                            }

                    }
                    shown = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (!mShownListItem.equals(null)){
                    // The shown list is swapped here on the main thread, and notifyDataSetChanged
                    // redraws every row from the new list.
                    mShownListItem = (ArrayList<TransferredChallanListPOJO>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Empties the full list in place, which is also the caller's list when it came from the
     * constructor, and points the shown list at it so any filtered view is dropped too.
     */
    public void clear() {
        mListItem.clear();
        mShownListItem = mListItem;
        notifyDataSetChanged(); // Don't forget to notify the adapter
    }
    @Override
    public TransferredChallanListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself; the parent is
        // still passed so the card's layout params are taken from it.
        View view= LayoutInflater.from(mContext).inflate(R.layout.card__transfered_challan_list_site_incharge,parent,false);
        TransferredChallanListAdapter.ViewHolder viewHolder= new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TransferredChallanListAdapter.ViewHolder holder, final int position) {
        // Positions index the filtered list mShownListItem, not the full list.
        final TransferredChallanListPOJO itemPojo=mShownListItem.get(position);
        int pos=position;
        // Holders are reused, so every text and listener is set again on each bind to match the
        // row at this position.
        holder.challan_created_by.setText(itemPojo.getChallan_created_by());
        holder.submitID.setText(itemPojo.getId());
        holder.submitDate.setText(AppConfig.formatDate(itemPojo.getSubmit_date()));

        // Only the two short load codes from AppConfig get a label. Any other value leaves the
        // text as it was, which in a reused holder is whatever the last row bound to it set.
        if(itemPojo.getChallan_vechile_load_status().equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME))
        {
            holder.challan_load_statusTV.setText("Full Load");
        }else if(itemPojo.getChallan_vechile_load_status().equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_PARTIAL_LOAD_SHORT_NAME))
        {
            holder.challan_load_statusTV.setText("Partial Load");

        }

        // "0" reads Not Generated and "1" reads Generated, compared ignoring case; other values
        // leave the label unchanged.
        if(itemPojo.getE_way_challan_status().equalsIgnoreCase("0"))
        {
            holder.ewayChallanStatus.setText("Not Generated");
        }else if(itemPojo.getE_way_challan_status().equalsIgnoreCase("1"))
        {
            holder.ewayChallanStatus.setText("Generated");
        }

        holder.download_delivery_challan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is checked before DownloadManager sees it, so a blank or malformed path
                // gives a toast instead of a request.
                boolean isValid = URLUtil.isValidUrl(itemPojo.getDelivery_challan_challan_file_path());
                if( isValid){
                    downloadFile(itemPojo.getDelivery_challan_challan_file_path());
                }else{
                    Toast.makeText(mContext  , "File URL  is not a valid a URL", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.download_e_way_challan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same check as the delivery-challan button, applied to the e-way challan file
                // path.
                boolean isValid = URLUtil.isValidUrl(itemPojo.getE_way_challan_file_path());
                if( isValid){
                    downloadFile(itemPojo.getE_way_challan_file_path());
                }else{
                    Toast.makeText(mContext  , "File URL  is not a valid a URL", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // With status "0", the row at position 0 shows only the edit button and every later row
        // shows only delete. With any other status, only the two download buttons show. Position
        // counts in the shown list, so after a search the first match gets edit even if it was
        // further down before.
        if(itemPojo.getE_way_challan_status().equalsIgnoreCase("0"))
        {
            holder.add_items_to_challan2.setVisibility(View.GONE);
            holder.download_e_way_challan.setVisibility(View.GONE);
            holder.download_delivery_challan.setVisibility(View.GONE);
            if(pos==0)
            {
                holder.add_items_to_challan.setVisibility(View.VISIBLE);
                holder.delete_challan.setVisibility(View.GONE);
            }else{
                holder.add_items_to_challan.setVisibility(View.GONE);
                holder.delete_challan.setVisibility(View.VISIBLE);
            }
        }else{
            holder.add_items_to_challan.setVisibility(View.GONE);
            holder.add_items_to_challan2.setVisibility(View.GONE);
            holder.delete_challan.setVisibility(View.GONE);
            holder.download_e_way_challan.setVisibility(View.VISIBLE);
            holder.download_delivery_challan.setVisibility(View.VISIBLE);
        }


        // The dialog is built on each click, so it always refers to the challan bound to this
        // holder at the time of the click.
        holder.delete_challan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show dialog
                AlertDialog.Builder builder=new AlertDialog.Builder(mContext,R.style.AppCompatAlertDialogStyle);
                builder.setTitle(mContext.getResources().getString(R.string.alert))
                        .setMessage("Are You Sure you want to delete this challan?")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both the challan id and its c_p_p_d_id go to the server; the list is not
                        // changed here, because a successful delete closes the screen instead.
                        deleteChallan(itemPojo.getId(),itemPojo.getC_p_p_d_id());
                        dialog.cancel();

                    }
                }).show();
            }
        });
        // Driver name, mobile and vehicle number share one TextView, one per line.
        holder.driverDetails.setText(itemPojo.getDriver_name()+"\n"+itemPojo.getMobile_no()+"\n"+itemPojo.getVehicle_no());
        holder.showPayLaterCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen gets the row's fields, the event id and, under
                // "POJOSUBCLASS", the challan's item details, which the update screens are not
                // sent.
                Intent intent=new Intent(mContext,TranferedChallanDetailsActivity.class);
                intent.putExtra("id", itemPojo.getId());
                intent.putExtra("submit_date", itemPojo.getSubmit_date());
                intent.putExtra("challan_created_by", itemPojo.getChallan_created_by());
                intent.putExtra("c_p_p_d_id", itemPojo.getC_p_p_d_id());
                intent.putExtra("eway_status", itemPojo.getE_way_challan_status());
                intent.putExtra("event_id",event_id);
                intent.putExtra("driver_name", itemPojo.getDriver_name());
                intent.putExtra("vehicle_no", itemPojo.getVehicle_no());
                intent.putExtra("mobile_no", itemPojo.getMobile_no());
                intent.putExtra("challan_vechile_load_status", itemPojo.getChallan_vechile_load_status());
                intent.putExtra("challan_supply_type_status", itemPojo.getChallan_supply_type_status());
                intent.putExtra("house_incharge_id", itemPojo.getHouse_incharge_id());
                intent.putExtra("mobile_no", itemPojo.getMobile_no());
                intent.putExtra("POJOSUBCLASS",itemPojo.getTransferedChallanItemDetailsPOJO());
                mContext.startActivity(intent);
            }
        });

        // Opens the update screen for this challan with the same header fields as the details
        // screen, minus the item details.
        holder.add_items_to_challan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, UpdateTransferedChallan.class);
                intent.putExtra("id", itemPojo.getId());
                intent.putExtra("submit_date", itemPojo.getSubmit_date());
                intent.putExtra("challan_created_by", itemPojo.getChallan_created_by());
                intent.putExtra("eway_status", itemPojo.getE_way_challan_status());
                intent.putExtra("c_p_p_d_id", itemPojo.getC_p_p_d_id());
                intent.putExtra("event_id",event_id);
                intent.putExtra("driver_name", itemPojo.getDriver_name());
                intent.putExtra("vehicle_no", itemPojo.getVehicle_no());
                intent.putExtra("mobile_no", itemPojo.getMobile_no());
                intent.putExtra("challan_vechile_load_status", itemPojo.getChallan_vechile_load_status());
                intent.putExtra("challan_supply_type_status", itemPojo.getChallan_supply_type_status());
                intent.putExtra("house_incharge_id", itemPojo.getHouse_incharge_id());
                intent.putExtra("mobile_no", itemPojo.getMobile_no());
                mContext.startActivity(intent);
            }
        });

        // Starts the same update screen with the same extras as add_items_to_challan.
        holder.add_items_to_challan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, UpdateTransferedChallan.class);
                intent.putExtra("id", itemPojo.getId());
                intent.putExtra("submit_date", itemPojo.getSubmit_date());
                intent.putExtra("challan_created_by", itemPojo.getChallan_created_by());
                intent.putExtra("eway_status", itemPojo.getE_way_challan_status());
                intent.putExtra("c_p_p_d_id", itemPojo.getC_p_p_d_id());
                intent.putExtra("event_id",event_id);
                intent.putExtra("driver_name", itemPojo.getDriver_name());
                intent.putExtra("vehicle_no", itemPojo.getVehicle_no());
                intent.putExtra("mobile_no", itemPojo.getMobile_no());
                intent.putExtra("challan_vechile_load_status", itemPojo.getChallan_vechile_load_status());
                intent.putExtra("challan_supply_type_status", itemPojo.getChallan_supply_type_status());
                intent.putExtra("house_incharge_id", itemPojo.getHouse_incharge_id());
                intent.putExtra("mobile_no", itemPojo.getMobile_no());
                mContext.startActivity(intent);
            }
        });
        //apply animation effect
        ScaleAnimation anim = new ScaleAnimation( 0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        // Setup anim with desired properties
        anim.setDuration(500); 	// duration in milliseconds

        // The card grows from nothing to full size about its centre over 500 ms. This runs on
        // every bind, so rows that scroll back into view animate again.
        holder.itemView.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until the lists have been set; after that the count is that of the shown list,
        // which is what positions in onBindViewHolder index.
        if(mListItem!=null) {
            return mShownListItem.size();
        }
        else
            return 0;
    }

    /**
     * Looks up each card's views once when the card is inflated; onBindViewHolder then only sets
     * their text, visibility and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_linear_layout_show_pay_later_list;
        CardView showPayLaterCardView;
        TextView challan_created_by,submitID,submitDate,driverDetails,challan_load_statusTV,ewayChallanStatus;
        Button add_items_to_challan,add_items_to_challan2,download_e_way_challan, download_delivery_challan, delete_challan;

        public ViewHolder(View view)
        {
            super(view);
            item_linear_layout_show_pay_later_list= (RelativeLayout)view.findViewById(R.id.item_linear_layout_show_pay_later_list);
            showPayLaterCardView= (CardView)view.findViewById(R.id.showPayLaterCardView);
            submitID = (TextView) view.findViewById(R.id.submitID);
            challan_created_by = (TextView) view.findViewById(R.id.challan_Created_by);
            challan_load_statusTV = (TextView) view.findViewById(R.id.challan_load_status);
            submitDate = (TextView) view.findViewById(R.id.submitDate);
            driverDetails = (TextView) view.findViewById(R.id.driverDetails);
            add_items_to_challan=(Button)view.findViewById(R.id.add_items_to_challan);
            add_items_to_challan2=(Button)view.findViewById(R.id.add_items_to_challan2);
            download_e_way_challan = (Button)view.findViewById(R.id.download_e_way_challan);
            download_delivery_challan = (Button)view.findViewById(R.id.download_delivery_challan);
            delete_challan = (Button)view.findViewById(R.id.delete_challan);
            ewayChallanStatus = (TextView) view.findViewById(R.id.ewayChallanStatus);
        }

    }

    /**
     * Posts a delete for one challan and reports the server's answer. A success finishes the host
     * screen, a "Failed" answer shows its message in an alert, and a "deactive" answer logs the
     * user out.
     */
    private void deleteChallan(String p_challan_id,String c_p_p_d_id) {
        //show loader
        loading = ProgressDialog.show(mContext, "Loading", "Please wait...", false, false);
        // Cancelable, so the user can close the loader with back while the request is still
        // running; the callbacks still run when the answer arrives.
        loading.setCancelable(true);

        //new JSON Work
        JSONObject jsonObject = new JSONObject();
        try {
            // The logged-in user's id, role id and role name come from the local SQLite store and
            // go with the challan and event ids.
            jsonObject.put("incharge_id", db.getLoggedinUserId());
            jsonObject.put("p_challan_id", p_challan_id);
            jsonObject.put("c_p_p_d_id", c_p_p_d_id);
            jsonObject.put("event_id", event_id);
            jsonObject.put("user_role_id", db.getLoggedinUserRoleId());
            jsonObject.put("user_role", db.getUserLoggedInRoleName());

        } catch (Exception e) {
            loading.dismiss();
            Log.d("NotificationActivity", e.toString());
        }

        String tag_string_req = "req_NotificationActivity";

        // Volley's JsonObjectRequest uses POST when it is given a body, so this JSON is sent as
        // the request body.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_DELETE_TRANSFRRED_CHALLAN_API_BY_MANAGER ,
jsonObject ,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        Log.e("NotificationActivity", "Response" + response);

                        try {
                            // "OK" and "Failed" are compared ignoring case, "deactive" only
                            // exactly. Any other status dismisses the loader and shows nothing.
                            String status = response.getString("status");

                            // On success the host is finished by casting mContext to Activity, so
                            // this adapter must be built with an Activity context, not the
                            // application context.
                            if (status.equalsIgnoreCase("OK")) {
                                String msg = response.getString("message");
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                ((Activity)mContext).finish();
                            } else if (status.equalsIgnoreCase("Failed")) {

                                String errorMsg = response.getString("message");
                                // The server's message is shown through AppConfig's alert helper.
                                AppConfig.showNoNetworkAlert(errorMsg, mContext);

                            } else if (status.equals("deactive")) {

                                String errorMsg = response.getString("message");
                                Toast.makeText(mContext, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                // The server's message is not shown here; a fixed toast appears
                                // and the session is ended through AppConfig.
                                AppConfig.logoutUserAfterDeActivation(mContext);
                            }
                        } catch (JSONException e) {
                            // A response without "status", or an "OK" or "Failed" one without
                            // "message", ends here, so the loader is dismissed a second time and
                            // only a log entry remains.
                            loading.dismiss();
                            Log.d("NotificationJsonError: ", e.getMessage().toString());
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error type ends with the loader dismissed and the failure shown; the list
                // stays open with the challan on it.
                loading.dismiss();
                Toast.makeText(mContext, "Something went Wrong", Toast.LENGTH_SHORT).show();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof NetworkError) {

                } else if (error instanceof ParseError) {
                }
            }
        });
        // 20 seconds per attempt, and 0 retries, so a delete that times out is not sent again by
        // Volley; the backoff multiplier has no effect with no retries.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        req.setRetryPolicy(policy);
        //clear cache
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        // The tag lets this request be cancelled through the shared queue by that name.
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
    }

    /**
     * Hands the file to the system DownloadManager. It is saved under "Example Stock Manager" in
     * the public Download folder, with a notification on completion. A null or empty path does nothing.
     */
    public void downloadFile(String completefilePath) {
        try {
            if (completefilePath != null && !completefilePath.isEmpty()) {

                Uri downloadUri = Uri.parse(completefilePath);

                // Registered before the download is queued, so the completion broadcast cannot
                // arrive before the receiver is listening.
                mContext.registerReceiver(attachmentDownloadCompleteReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                // The MIME type is guessed from the URL's extension and may be null when the
                // extension is unknown.
                request.setMimeType(getMimeType(downloadUri.toString()));

                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File dir = new File(root.getAbsolutePath() + "/Example Stock Manager");
                if (!dir.exists()) {
                    // Makes sure the app's folder exists before DownloadManager is pointed at it.
                    dir.mkdirs();
                }
                // The greedy regex drops everything up to the last slash, so "a/b/c.pdf" is saved
                // as "Example Stock Manager/c.pdf" in Downloads.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Example Stock Manager/" + completefilePath.replaceAll(".*/", ""));
                DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

                Toast.makeText(mContext, completefilePath.replaceAll(".*/", "") + " Download Started", Toast.LENGTH_SHORT).show();

                // Enqueue returns at once; the file arrives later and is announced by
                // ACTION_DOWNLOAD_COMPLETE.
                dm.enqueue(request);


            }
          }catch (IllegalStateException e) {
            // DownloadManager reports a destination folder it cannot use with
            // IllegalStateException, which ends here as a toast.
            Toast.makeText(mContext, "Download Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps the URL's extension to a MIME type through Android's MimeTypeMap. For example,
     * "x/report.pdf" gives "pdf" and then "application/pdf". An extension it does not know gives
     * null.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Listens for download completion, tells the user where the file went, tries to open it, and
     * then removes itself so it handles one broadcast per registration.
     */
    BroadcastReceiver attachmentDownloadCompleteReceive = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

                //get the path of file
                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File dir = new File(root.getAbsolutePath() + "/Example Stock Manager");
                Toast.makeText(context, "Download Completed\nFile Downloaded in "+ dir, Toast.LENGTH_LONG).show();
                // If the id extra is missing, 0 is used, and the lookup in
                // openDownloadedAttachment then finds no row to open.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                openDownloadedAttachment(context, downloadId);
                try {
                    // Unregisters on mContext, the context it was registered on. The catch absorbs
                    // the error thrown when it was already removed.
                    mContext.unregisterReceiver(attachmentDownloadCompleteReceive);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    };


    /**
     * Looks up the finished download by id and opens it only when its status is successful and it
     * has a local URI; a failed or unknown download opens nothing.
     */
    private void openDownloadedAttachment(final Context context, final long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // moveToFirst is false when no download matches the id, so nothing is read; the cursor is
        // closed in either case.
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        cursor.close();
    }

    /**
     * Hands a downloaded file to any app that can view it, with read access granted for the URI.
     */
    private void openDownloadedAttachment(final Context context, Uri attachmentUri, final String attachmentMimeType) {
        if(attachmentUri!=null) {
            if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
                File file = new File(attachmentUri.getPath());
                attachmentUri = FileProvider.getUriForFile(mContext, "com.cyverix.rkdecorinventory.provider", file);
            }

            Intent openAttachmentIntent = new Intent(Intent.ACTION_VIEW);
            openAttachmentIntent.setDataAndType(attachmentUri, attachmentMimeType);
            // setFlags replaces any flags on the intent with this one, which lets the receiving
            // app read the URI for as long as its activity runs.
            openAttachmentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(openAttachmentIntent);

            } catch (ActivityNotFoundException e) {
                // Shown when no installed app can open this MIME type.
                Toast.makeText(context, "No App Found to Open This Folder", Toast.LENGTH_LONG).show();
            }
        }

    }

}
