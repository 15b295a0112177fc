/*
 * Shows warehouse delivery challans as cards in a RecyclerView, lets the user search them, and
 * gives each card actions: open its details, add items to a partial challan, delete it on the
 * server, or download its delivery challan and e-way bill files. A Filter builds a new shown list
 * off the main thread and publishResults swaps it in, so binding and counting see only the search
 * result. Deletion posts the challan ids with the logged-in user's ids from SQLiteHandler to
 * AppConfig's delete URL and finishes the host activity on success. Downloads go through the
 * system DownloadManager into a folder under public Downloads. A receiver registered before each
 * download hears the completion broadcast, opens the file by its download id in a viewer app, then
 * unregisters itself.
 */
package com.cyverix.warehouse.challan_sent_from_warehouse;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mListItem holds every challan and mShownListItem the rows on screen. Binding and counting read
 * mShownListItem, so both must be non-null and point at a list whenever the view is drawn.
 */
public class SubmittedChallanListAdapter extends RecyclerView.Adapter<SubmittedChallanListAdapter.ViewHolder> implements Filterable {
    private List<SubmittedChallanListPOJO> mListItem;
    private List<SubmittedChallanListPOJO> mShownListItem;
    /**
     * Used to inflate rows, show toasts and dialogs, start the detail and update screens, and
     * register the download receiver.
     */
    public Context mContext;
    private ImageLoader imageLoader;
    /**
     * Passed unchanged to the detail and update screens and sent in the delete request body.
     */
    public String event_id;
    /**
     * Created in the constructor. It supplies the logged-in warehouse id read while binding and
     * the user and role ids read by deleteChallan.
     */
    SQLiteHandler db;

    /**
     * Each call returns a new Filter. Its results replace mShownListItem but never touch
     * mListItem, so clearing the query brings every challan back.
     */
    public Filter getFilter() {
        return new Filter() {
            // Matching ignores case and spaces on both sides, so the query "MH 12" becomes "mh12"
            // and matches the vehicle "MH12 AB 1234". An empty query restores the full list by
            // reference, not as a copy. A null id, creator, driver name, mobile or vehicle throws
            // while filtering. This runs on the filter's worker thread, so the shown list is left
            // to publishResults.
            public FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<SubmittedChallanListPOJO> shown;
                if (charString.isEmpty()) {
                    shown = mListItem;
                } else {
                    List<SubmittedChallanListPOJO> filteredList = new ArrayList<>();
                    for (SubmittedChallanListPOJO item : mListItem) {
                        String _SearchString = charString.toLowerCase().replaceAll(" ", "");
                        String _challan_id = item.getId().toLowerCase().replaceAll(" ", "");
                        String _challan_cretated_by = item.getChallan_created_by().toLowerCase().replaceAll(" ", "");
                        String driverName = item.getDriver_name().toLowerCase().replaceAll(" ", "");
                        String driverMobile = item.getMobile_no().toLowerCase().replaceAll(" ", "");
                        String VehicleNo = item.getVehicle_no().toLowerCase().replaceAll(" ", "");

                        // The contains check skips an item equal to one already added, so an item
                        // repeated in mListItem appears once in the result.
                        if ((_challan_id.contains(_SearchString)
                                || _challan_cretated_by.contains(_SearchString)
                                || driverName.contains(_SearchString)
                                || VehicleNo.contains(_SearchString)
                                || driverMobile.contains(_SearchString)
                        ) && !filteredList.contains(item)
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

            // This runs on the main thread after performFiltering. The cast needs the result
            // to be an ArrayList, so the list given to the constructor must be one, because an
            // empty query returns it unchanged.
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (!mShownListItem.equals(null)) {
                    mShownListItem = (ArrayList<SubmittedChallanListPOJO>) filterResults.values;
                    SubmittedChallanListAdapter.this.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * This empties the caller's list too, and shows it, so rows left by a search vanish as well.
     */
    public void clear() {
        this.mListItem.clear();
        this.mShownListItem = this.mListItem;
        notifyDataSetChanged();
    }

    public SubmittedChallanListAdapter(Context context, List<SubmittedChallanListPOJO> mListItem, String event_id) {
        this.mContext = context;
        // A new adapter starts with mListItem null, so this branch stores the given list by
        // reference as both the full and shown list, keeps event_id and opens the SQLiteHandler.
        if (this.mListItem == null) {
            this.mListItem = mListItem;
            this.mShownListItem = mListItem;
            this.event_id = event_id;
            notifyItemChanged(0, this.mShownListItem.size());
            db = new SQLiteHandler(context);
            return;
        }
        final List<SubmittedChallanListPOJO> newListItem = mListItem;
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            public int getOldListSize() {
                return SubmittedChallanListAdapter.this.mListItem.size();
            }

            public int getNewListSize() {
                return newListItem.size();
            }

            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return (SubmittedChallanListAdapter.this.mListItem.get(oldItemPosition)).getId() == (newListItem.get(newItemPosition)).getId();
            }

            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                SubmittedChallanListPOJO oldItem = SubmittedChallanListAdapter.this.mListItem.get(oldItemPosition);
                SubmittedChallanListPOJO newItem = newListItem.get(newItemPosition);
                return oldItem.getId() == newItem.getId();
            }
        });
        // The fields change only after calculateDiff, since its callbacks read mListItem as the
        // old list. Replacing them first would compare the new list with itself.
        this.mListItem = mListItem;
        this.mShownListItem = mListItem;
        result.dispatchUpdatesTo(this);
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false takes layout params from the RecyclerView without attaching
        // the card, which RecyclerView does itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_challan_list_ware_house, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Position indexes the shown list, so after a search position 0 is the first match, not
        // the first challan.
        final SubmittedChallanListPOJO itemPojo = this.mShownListItem.get(position);
        holder.challan_created_by.setText(itemPojo.getChallan_created_by());
        holder.submitID.setText(itemPojo.getId());
        holder.submitDate.setText(AppConfig.formatDate(itemPojo.getSubmit_date()));


        // Only the two AppConfig short names set text. Any other value leaves whatever this
        // recycled holder showed last, and a null status throws.
        if (itemPojo.getChallan_vechile_load_status().equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME)) {
            holder.challan_load_statusTV.setText("Full Load");
        } else if (itemPojo.getChallan_vechile_load_status().equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_PARTIAL_LOAD_SHORT_NAME)) {
            holder.challan_load_statusTV.setText("Partial Load");
        }


        // As with load status, only "0" and "1" set text. Other values keep the old text.
        if (itemPojo.getE_way_challan_status().equalsIgnoreCase("0")) {
            holder.ewayChallanStatus.setText("Not Generated");
        } else if (itemPojo.getE_way_challan_status().equalsIgnoreCase("1")) {
            holder.ewayChallanStatus.setText("Generated");
        }

        // Listeners are set again on every bind so each one captures this row's itemPojo. A
        // recycled holder therefore never keeps the previous row's actions.
        holder.download_delivery_challan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isValidUrl is false for null, empty or unknown-scheme strings, so such paths
                // only raise the toast and never reach downloadFile.
                boolean isValid = URLUtil.isValidUrl(itemPojo.getDelivery_challan_file_path());
                if (isValid) {
                    downloadFile(itemPojo.getDelivery_challan_file_path());
                } else {
                    Toast.makeText(mContext, "File URL  is not a valid a URL", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.download_e_way_challan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isValid = URLUtil.isValidUrl(itemPojo.getEway_bill_file_path());
                if (isValid) {
                    downloadFile(itemPojo.getEway_bill_file_path());
                } else {
                    Toast.makeText(mContext, "File URL  is not a valid a URL", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Without an e-way bill the challan can still be edited or deleted; with one only the downloads are shown
        if (itemPojo.getE_way_challan_status().equalsIgnoreCase("0")) {


            // While the status is "0" neither download shows. Which edit actions show depends on
            // the row's position and load status.
            holder.download_e_way_challan.setVisibility(View.GONE);
            holder.download_delivery_challan.setVisibility(View.GONE);

            // Because position counts shown rows, whichever row is first after a search gets this
            // rule. It never offers delete, and only a non-full load shows add_items_to_challan.
            if (position == 0) {
                if (itemPojo.getChallan_vechile_load_status().equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME)) {
                    holder.add_items_to_challan.setVisibility(View.GONE);
                    holder.delete_challan.setVisibility(View.GONE);
                    holder.add_items_to_challan2.setVisibility(View.GONE);
                } else {
                    holder.add_items_to_challan.setVisibility(View.VISIBLE);
                    holder.delete_challan.setVisibility(View.GONE);
                    holder.add_items_to_challan2.setVisibility(View.GONE);
                }
            } else {
                // Other rows offer delete when fully loaded. A partial load hides
                // add_items_to_challan and lets the house check below choose between delete and
                // add_items_to_challan2.
                if (itemPojo.getChallan_vechile_load_status().equalsIgnoreCase(AppConfig.CHALLAN_LOAD_STATUS_FULL_LOAD_SHORT_NAME)) {
                    holder.add_items_to_challan.setVisibility(View.GONE);
                    holder.delete_challan.setVisibility(View.VISIBLE);
                    holder.add_items_to_challan2.setVisibility(View.GONE);
                } else {
                    holder.add_items_to_challan.setVisibility(View.GONE);
                    holder.delete_challan.setVisibility(View.VISIBLE);

                    // House ids come as a comma-separated list
                    List<String> result = Arrays.asList(itemPojo.getHouse_id().split("\\s*,\\s*"));

                    // The match is exact String equality. A row whose houses include the logged-in
                    // warehouse can be deleted; otherwise that warehouse gets
                    // add_items_to_challan2 instead.
                    if(result.contains(db.getLoggedinWareHouseId()))
                    {
                        holder.add_items_to_challan2.setVisibility(View.GONE);
                        holder.delete_challan.setVisibility(View.VISIBLE);
                    }else
                    {
                        holder.add_items_to_challan2.setVisibility(View.VISIBLE);
                        holder.delete_challan.setVisibility(View.GONE);
                    }

                }
            }
        } else {
            // Any status other than "0", not only "1", hides every edit action and shows both
            // downloads.
            holder.add_items_to_challan.setVisibility(View.GONE);
            holder.add_items_to_challan2.setVisibility(View.GONE);
            holder.delete_challan.setVisibility(View.GONE);
            holder.download_e_way_challan.setVisibility(View.VISIBLE);
            holder.download_delivery_challan.setVisibility(View.VISIBLE);
        }


        holder.delete_challan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No only cancels the dialog. Yes sends the delete for this row's id and
                // c_p_p_d_id and closes the dialog at once while the request runs under its own
                // progress dialog.
                new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                        .setTitle(mContext.getResources().getString(R.string.alert))
                        .setMessage("Are You Sure you want to delete this challan?")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteChallan(itemPojo.getId(), itemPojo.getC_p_p_d_id());
                        dialog.cancel();
                    }
                }).show();
            }
        });


        // Driver name, mobile and vehicle number show as three lines in one TextView.
        holder.driverDetails.setText(itemPojo.getDriver_name() + "\n" +
                itemPojo.getMobile_no() + "\n" +
                itemPojo.getVehicle_no());

        // Tapping the card opens the detail screen with this row's fields as extras, plus its item
        // details under POJOSUBCLASS.
        holder.showPayLaterCardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SubmittedChallanDetailsActivity.class);
                intent.putExtra("id", itemPojo.getId());
                intent.putExtra("challan_created_by", itemPojo.getChallan_created_by());
                intent.putExtra("submit_date", itemPojo.getSubmit_date());
                intent.putExtra("c_p_p_d_id", itemPojo.getC_p_p_d_id());
                intent.putExtra("eway_status", itemPojo.getE_way_challan_status());
                intent.putExtra("event_id", event_id);
                intent.putExtra("driver_name", itemPojo.getDriver_name());
                intent.putExtra("vehicle_no", itemPojo.getVehicle_no());
                intent.putExtra("mobile_no", itemPojo.getMobile_no());
                intent.putExtra("challan_vechile_load_status", itemPojo.getChallan_vechile_load_status());
                intent.putExtra("challan_supply_type_status", itemPojo.getChallan_supply_type_status());
                intent.putExtra("house_incharge_id", itemPojo.getHouse_incharge_id());
                intent.putExtra("mobile_no", itemPojo.getMobile_no());

                intent.putExtra("POJOSUBCLASS", itemPojo.getSubmittedChallanItemDetailsPOJO());
                mContext.startActivity(intent);
            }
        });


        // Shown only for the first shown row of an unbilled, non-full challan. It opens
        // UpdatePartialChalan with the detail screen's extras except the item details.
        holder.add_items_to_challan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UpdatePartialChalan.class);
                intent.putExtra("id", itemPojo.getId());
                intent.putExtra("challan_created_by", itemPojo.getChallan_created_by());
                intent.putExtra("submit_date", itemPojo.getSubmit_date());
                intent.putExtra("eway_status", itemPojo.getE_way_challan_status());
                intent.putExtra("c_p_p_d_id", itemPojo.getC_p_p_d_id());
                intent.putExtra("event_id", event_id);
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


        // Opens the same screen with the same extras as add_items_to_challan. The two buttons
        // differ only in which rows show them.
        holder.add_items_to_challan2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UpdatePartialChalan.class);
                intent.putExtra("challan_created_by", itemPojo.getChallan_created_by());
                intent.putExtra("id", itemPojo.getId());

                intent.putExtra("submit_date", itemPojo.getSubmit_date());
                intent.putExtra("eway_status", itemPojo.getE_way_challan_status());
                intent.putExtra("c_p_p_d_id", itemPojo.getC_p_p_d_id());
                intent.putExtra("event_id", event_id);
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

        // Each bind grows the card from zero to full size around its centre over 500 ms, so rows
        // pop in as they scroll into view.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        holder.itemView.startAnimation(anim);
    }

    public int getItemCount() {
        // Returns 0 when mListItem is null, for example when the constructor got a null list.
        // Otherwise it returns the number of shown rows.
        if (this.mListItem != null) {
            return this.mShownListItem.size();
        }
        return 0;
    }


    /**
     * Shared by deleteChallan. The build failure path, every response and every Volley error each
     * dismiss it.
     */
    public ProgressDialog loading;

    private void deleteChallan(String p_challan_id, String c_p_p_d_id) {
        // Created non-cancelable, then made cancelable, so Back can close it while the request
        // keeps running.
        loading = ProgressDialog.show(mContext, "Loading", "Please wait...", false, false);
        loading.setCancelable(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the logged-in user's id, role id and role name alongside the
            // challan ids and event_id.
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
        // With a non-null body this Volley constructor sends a POST.
        JsonObjectRequest req = new JsonObjectRequest(AppConfig.URL_DELETE_CHALLAN_API_WARE_HOUSE, jsonObject,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        Log.e("NotificationActivity", "Response" + response);
                        try {
                            // getString throws JSONException when status or message is missing,
                            // which lands in the catch below.
                            String status = response.getString("status");
                            // On success the host activity is finished, so mContext must be an
                            // Activity here. Any other status closes the dialog without showing
                            // anything.
                            if (status.equalsIgnoreCase("OK")) {
                                String msg = response.getString("message");
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                ((Activity) mContext).finish();
                            } else if (status.equalsIgnoreCase("Failed")) {
                                String errorMsg = response.getString("message");
                                AppConfig.showNoNetworkAlert(errorMsg, mContext);
                            } else if (status.equals("deactive")) {
                                String errorMsg = response.getString("message");
                                Toast.makeText(mContext, "This Account is Deactivated", Toast.LENGTH_SHORT).show();
                                AppConfig.logoutUserAfterDeActivation(mContext);
                            }

                        } catch (JSONException e) {
                            // Reached for a response without status or message. The dialog was
                            // already dismissed above, and the user sees nothing.
                            loading.dismiss();
                            Log.d("NotificationJsonError: ", e.getMessage().toString());
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            // Every Volley error closes the dialog and shows the same message, and the list stays
            // open.
            public void onErrorResponse(VolleyError error) {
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
        // A 20-second timeout with 0 retries means a slow server produces one TimeoutError and the
        // error toast, not a repeated delete.
        req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This clears the shared queue's whole Volley cache, not just an entry for this request.
        ApplicationController.getInstance().getRequestQueue().getCache().clear();
        ApplicationController.getInstance().addToRequestQueue(req, tag_string_req);
    }

    /**
     * Null or empty paths do nothing. The click handlers have already rejected invalid URLs before
     * calling it.
     */
    public void downloadFile(String completefilePath) {
        if (completefilePath != null) {
            try {
                if (!completefilePath.isEmpty()) {
                    Uri uri = Uri.parse(completefilePath);
                    // Registering before enqueue means the completion broadcast cannot arrive
                    // before the receiver listens. The receiver removes itself after its first
                    // completion.
                    mContext.registerReceiver(attachmentDownloadCompleteReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // The MIME type comes from the URL's file extension and may be null when the
                    // extension is unknown.
                    request.setMimeType(getMimeType(uri.toString()));
                    // The system notification stays visible during the download and after it
                    // completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    // Makes sure Downloads/Sample Depot Files exists, since the destination set
                    // below points into it.
                    File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File dir = new File(root.getAbsolutePath() + "/Sample Depot Files");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The file name is everything after the last slash of the URL
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Sample Depot Files/" + completefilePath.replaceAll(".*/", ""));
                    DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

                    Toast.makeText(mContext, completefilePath.replaceAll(".*/", "") + " Download Started", Toast.LENGTH_SHORT).show();
                    dm.enqueue(request);
                }
            } catch (IllegalStateException e) {
                mContext.unregisterReceiver(attachmentDownloadCompleteReceive);
                Toast.makeText(mContext, "Download Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * For example "x/report.pdf" gives the extension "pdf" and the type "application/pdf". A URL
     * whose extension has no mapping yields null.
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
     * Registered on mContext by downloadFile. It reacts only to ACTION_DOWNLOAD_COMPLETE, reports
     * the folder, opens the finished file and then unregisters.
     */
    BroadcastReceiver attachmentDownloadCompleteReceive = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File dir = new File(root.getAbsolutePath() + "/Sample Depot Files");
                Toast.makeText(context, "Download Completed\nFile Downloaded in " + dir, Toast.LENGTH_LONG).show();

                // The id defaults to 0 when the broadcast carries no download id extra.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                openDownloadedAttachment(context, downloadId);
                try {
                    // Unregistering a receiver that is not registered throws, and that exception
                    // is caught and only logged here.
                    mContext.unregisterReceiver(attachmentDownloadCompleteReceive);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Looks the download up by id and opens it only if it succeeded and has a local URI, using the
     * MIME type DownloadManager recorded.
     */
    private void openDownloadedAttachment(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(new long[]{downloadId});
        Cursor cursor = downloadManager.query(query);
        // An id with no matching row gives an empty cursor, so nothing opens. The cursor is closed
        // in both cases.
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            // 8 is DownloadManager.STATUS_SUCCESSFUL
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        cursor.close();
    }


    /**
     * A null URI does nothing. content URIs returned by DownloadManager pass straight to the
     * viewer.
     */
    private void openDownloadedAttachment(Context context, Uri attachmentUri, String attachmentMimeType) {
        if (attachmentUri != null) {
            // file:// URIs cannot be shared with other apps, so expose them through the FileProvider
            if ("file".equals(attachmentUri.getScheme())) {
                File file = new File(attachmentUri.getPath());
                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths.
                attachmentUri = FileProvider.getUriForFile(mContext, "com.cyverix.rkdecorinventory.provider", file);
            }
            Intent openAttachmentIntent = new Intent(Intent.ACTION_VIEW);
            openAttachmentIntent.setDataAndType(attachmentUri, attachmentMimeType);
            // The read grant lets the viewer app open the content URI without storage permission
            // of its own.
            openAttachmentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(openAttachmentIntent);
            } catch (ActivityNotFoundException e) {
                // Raised when no installed app handles ACTION_VIEW for this URI and MIME type.
                Toast.makeText(context, "No App Found to Open This Folder", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Holds the views of one card_challan_list_ware_house card, so binding only sets text,
     * visibility and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_linear_layout_show_pay_later_list;
        Button add_items_to_challan;
        Button add_items_to_challan2;
        Button delete_challan;
        Button download_e_way_challan;
        Button download_delivery_challan;
        TextView challan_created_by;
        TextView challan_load_statusTV;
        TextView driverDetails;
        TextView ewayChallanStatus;
        TextView submitID;
        TextView submitDate;
        CardView showPayLaterCardView;

        /**
         * Looks each view up once per inflated card. The ids must exist in
         * card_challan_list_ware_house, or the fields stay null and binding throws.
         */
        public ViewHolder(View view) {
            super(view);
            item_linear_layout_show_pay_later_list = view.findViewById(R.id.item_linear_layout_show_pay_later_list);
            showPayLaterCardView = view.findViewById(R.id.showPayLaterCardView);
            submitID = view.findViewById(R.id.submitID);
            challan_created_by = view.findViewById(R.id.challan_Created_by);
            challan_load_statusTV = view.findViewById(R.id.challan_load_status);

            submitDate = view.findViewById(R.id.submitDate);
            driverDetails = view.findViewById(R.id.driverDetails);
            add_items_to_challan = view.findViewById(R.id.add_items_to_challan);
            add_items_to_challan2 = view.findViewById(R.id.add_items_to_challan2);
            download_e_way_challan = view.findViewById(R.id.download_e_way_challan);
            download_delivery_challan = view.findViewById(R.id.download_delivery_challan);
            delete_challan = view.findViewById(R.id.delete_challan);
            ewayChallanStatus = view.findViewById(R.id.ewayChallanStatus);
        }
    }
}
