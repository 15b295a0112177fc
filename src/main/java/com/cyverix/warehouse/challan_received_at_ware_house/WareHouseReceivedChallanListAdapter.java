package com.cyverix.warehouse.challan_received_at_ware_house;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyverix.rkdecorinventory.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists challans received at the warehouse. mListItem is the full list and mListItem2 is the list
 * on screen. Filtering replaces only mListItem2, so binding and counting always follow the
 * filtered view.
 */
public class WareHouseReceivedChallanListAdapter extends RecyclerView.Adapter<WareHouseReceivedChallanListAdapter.ViewHolder> implements Filterable {

    private List<WareHouseReceivedChallanListPojo> mListItem;
    private List<WareHouseReceivedChallanListPojo> mListItem2;
    Context context1;


    /**
     * Both fields end up holding the caller's list object itself, not a copy. Until a filter runs,
     * changes the caller makes to that list show up here after the next notify.
     */
    public WareHouseReceivedChallanListAdapter(final Context context, List<WareHouseReceivedChallanListPojo> list) {
        super();
        context1 = context;
        if (mListItem == null) {
            mListItem = list;
            mListItem2 = list;
            notifyItemChanged(0,mListItem2.size());
        } else {

            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return mListItem.size();
                }

                @Override
                public int getNewListSize() {
                    return list.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return mListItem.get(oldItemPosition).getEvent_name() == list.get(newItemPosition).getEvent_name();

                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    WareHouseReceivedChallanListPojo newMovie = mListItem.get(oldItemPosition);
                    WareHouseReceivedChallanListPojo oldMovie = list.get(newItemPosition);
                    return newMovie.getEvent_name() == oldMovie.getEvent_name();

                }
            });
            mListItem = list;
            mListItem2 = list;
            result.dispatchUpdatesTo(this);
        }
    }

    @Override
    public Filter getFilter() {
        // Matches a query against event name, challan id and challan type. Case and spaces are
        // ignored on both sides: query "Ch 12" becomes "ch12" and matches challan id "CH 12 A",
        // which becomes "ch12a".
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The constraint must be non-null, since toString is called on it directly.
                String charString = charSequence.toString();
                // An empty query brings back the full, unfiltered list. This runs on the filter's
                // worker thread, so the shown list is left to publishResults.
                List<WareHouseReceivedChallanListPojo> shown;
                if (charString.isEmpty()) {
                    shown = mListItem;
                } else {
                    List<WareHouseReceivedChallanListPojo> filteredList = new ArrayList<>();
                    for (WareHouseReceivedChallanListPojo movie : mListItem) {

                        String _SearchString = charString.toLowerCase().replaceAll(" ", "");
                        // Each item must return non-null event name, challan id and challan type,
                        // because every one of them is lower-cased here.
                        String _user_name = movie.getEvent_name().toLowerCase().replaceAll(" ", "");
                        String _challan_no = movie.getP_challan_id().toLowerCase().replaceAll(" ", "");
                        String _stock_for = movie.getChallan_type().toLowerCase().replaceAll(" ", "");

                        if (_user_name.contains(_SearchString) || _challan_no.contains(_SearchString)
                                || _stock_for.contains(_SearchString)) {
                            filteredList.add(movie);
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
                // publishResults runs on the UI thread, so the adapter is notified here and not in
                // performFiltering.
                mListItem2 = (ArrayList<WareHouseReceivedChallanListPojo>) filterResults.values;
                notifyDataSetChanged();
                int count = mListItem2.size();
            }
        };
    }
    /**
     * Empties mListItem, which is the caller's list object, and shows it, so the item count drops
     * to zero also while a filter has narrowed the view.
     */
    public void clear() {
        mListItem.clear();
        mListItem2 = mListItem;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardViewEvent;
        public TextView textViewEventName,textViewDocNo,textViewEventStatus,textViewChallan_Type;

        public ViewHolder(final View view) {
            super(view);
            cardViewEvent = (CardView) view.findViewById(R.id.cardViewEvent);
            textViewEventName = (TextView) view.findViewById(R.id.textViewEventName);
            textViewDocNo = (TextView) view.findViewById(R.id.textViewDocNo);
            textViewEventStatus = (TextView) view.findViewById(R.id.textViewEventStatus);
            textViewChallan_Type= (TextView) view.findViewById(R.id.textViewChallan_Type);

        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)  {
        View view2 = LayoutInflater.from(context1).inflate(R.layout.ware_house_incharge_received_challan_from_event, parent, false);
        ViewHolder viewHolder = new ViewHolder(view2);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)  {

        // position indexes the filtered list, not the full one.
        final WareHouseReceivedChallanListPojo notificationItem = mListItem2.get(position);
        holder.textViewDocNo.setText("Challan No\t\t\t:\t\t\t" + notificationItem.getP_challan_id());
        holder.textViewEventName.setText("Event Name\t\t\t:\t\t\t" + notificationItem.getEvent_name());
        holder.textViewEventStatus.setText("Item Status\t\t\t:\t\t\t" + notificationItem.getReceived_status());
        holder.textViewChallan_Type.setText("Stock For\t\t\t:\t\t\t" + notificationItem.getChallan_type());




        // Tapping a card opens ShowItemsFromChallan with this challan's fields. Extras are looked
        // up by key on the receiving side, so a key renamed here must be renamed there too. The
        // driver's mobile travels under "mobile_no".
        holder.cardViewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ShowItemsFromChallanIntent = new Intent(context1, ShowItemsFromChallan.class);
                ShowItemsFromChallanIntent.putExtra("del_id",notificationItem.getDel_id());
                ShowItemsFromChallanIntent.putExtra("event_id",notificationItem.getEvent_id());
                ShowItemsFromChallanIntent.putExtra("event_name",notificationItem.getEvent_name());
                ShowItemsFromChallanIntent.putExtra("event_venue",notificationItem.getEvent_venue());
                ShowItemsFromChallanIntent.putExtra("event_start_date",notificationItem.getEvent_start_date());
                ShowItemsFromChallanIntent.putExtra("event_end_date",notificationItem.getEvent_end_date());
                ShowItemsFromChallanIntent.putExtra("p_challan_id",notificationItem.getP_challan_id());
                ShowItemsFromChallanIntent.putExtra("doc_no",notificationItem.getDoc_no());
                ShowItemsFromChallanIntent.putExtra("vehicle_no",notificationItem.getVehicle_no());

                ShowItemsFromChallanIntent.putExtra("driver_name",notificationItem.getDriver_name());
                ShowItemsFromChallanIntent.putExtra("mobile_no",notificationItem.getDriver_mobile());

                ShowItemsFromChallanIntent.putExtra("eway_challan_upload_status",notificationItem.getEway_challan_upload_status());
                ShowItemsFromChallanIntent.putExtra("e_way_bill_file",notificationItem.getE_way_bill_file());

                ShowItemsFromChallanIntent.putExtra("status",notificationItem.getStatus());
                ShowItemsFromChallanIntent.putExtra("received_status",notificationItem.getReceived_status());


                ShowItemsFromChallanIntent.putExtra("material_received_house_incharge_name",notificationItem.getMaterial_received_house_incharge_name());
                ShowItemsFromChallanIntent.putExtra("material_received_incharge_id",notificationItem.getMaterial_received_incharge_id());
                ShowItemsFromChallanIntent.putExtra("material_remark_by_house_incharge",notificationItem.getMaterial_remark_by_house_incharge());
                ShowItemsFromChallanIntent.putExtra("house_id",notificationItem.getHouse_id());


                ShowItemsFromChallanIntent.putExtra("challan_type",notificationItem.getChallan_type());

                ShowItemsFromChallanIntent.putExtra("POJOSUBCLASS", notificationItem.getSiteManagerRecivedChallanListItemPOJO());


                context1.startActivity(ShowItemsFromChallanIntent);

            }
        });

        // Scales the row from zero to full size around its centre over 500 ms. It runs on every
        // bind, so recycled rows, and all rows after a filter's notifyDataSetChanged, animate
        // again.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        holder.itemView.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        if (mListItem != null) {
            return mListItem2.size();
        }
        return 0;
    }


}
