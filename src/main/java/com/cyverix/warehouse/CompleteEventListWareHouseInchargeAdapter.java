package com.cyverix.warehouse;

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

import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.rkdecorinventory.R;
import com.cyverix.warehouse.challan_sent_from_warehouse.SubmittedChallanListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists events, and the list can be searched by name or venue. Tapping a card opens
 * SubmittedChallanListActivity with the event's id under "event_id".
 */
public class CompleteEventListWareHouseInchargeAdapter extends RecyclerView.Adapter<CompleteEventListWareHouseInchargeAdapter.ViewHolder> implements Filterable {

    // Full list and the currently shown (filtered) list
    private List<WareHouseInchageEventListPojo> mListItem, mShownListItem;
    Context mContext;

    public CompleteEventListWareHouseInchargeAdapter(Context context, List<WareHouseInchageEventListPojo> mListItem) {

        mContext = context;
        if (this.mListItem == null) {
            // Both fields point at the caller's list rather than a copy. Changes to that list, and
            // clear(), affect the caller's list as well.
            this.mListItem = mListItem;
            this.mShownListItem = mListItem;
            // The list passed in must not be null, or size() throws here.
            notifyItemChanged(0, mShownListItem.size());
        } else {
            final List<WareHouseInchageEventListPojo> oldList = this.mListItem;

            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldList.size();
                }

                @Override
                public int getNewListSize() {
                    return mListItem.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return oldList.get(oldItemPosition).getEventName() == mListItem.get(newItemPosition).getEventName();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    WareHouseInchageEventListPojo oldItem = oldList.get(oldItemPosition);
                    WareHouseInchageEventListPojo newItem = mListItem.get(newItemPosition);
                    return oldItem.getEventName() == newItem.getEventName();
                }
            });
            this.mListItem = mListItem;
            this.mShownListItem = mListItem;
            result.dispatchUpdatesTo(this);
        }

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // A null constraint throws here. Filter with empty text to show everything again.
                String charString = charSequence.toString();
                // This runs on the filter's worker thread, so the shown list is left to
                // publishResults on the main thread.
                List<WareHouseInchageEventListPojo> shown;
                if (charString.isEmpty()) {
                    // Empty text restores the full list by reference, so the list passed to the
                    // constructor must be an ArrayList for the cast in publishResults.
                    shown = mListItem;
                } else {
                    List<WareHouseInchageEventListPojo> filteredList = new ArrayList<>();
                    for (WareHouseInchageEventListPojo item : mListItem) {
                        // Lowercasing and removing plain spaces on both sides means the query
                        // "Main Hall" matches the venue "mainhall stage". Tabs are kept, and name
                        // and place must be non-null.
                        String _SearchString = charString.toLowerCase().replaceAll(" ","");
                        String _event_name = item.getEventName().toLowerCase().replaceAll(" ","");
                        String _event_venue = item.getEventPlace().toLowerCase().replaceAll(" ","");


                        if (_event_name.contains(_SearchString) || _event_venue.contains(_SearchString)) {
                            filteredList.add(item);
                        }
                    }
                    shown = filteredList;
                }


                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }


            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // This cast throws ClassCastException unless the list is an ArrayList.
                mShownListItem = (ArrayList<WareHouseInchageEventListPojo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public void clear() {

        // The full list is emptied and shown, so rows left by a search vanish too.
        mListItem.clear();
        mShownListItem = mListItem;
        notifyDataSetChanged();

    }


    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewEventName;
        public TextView textViewEventVenue,textViewEventStartEndDate,textViewEventStatus;
        public CardView cardViewEvent;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);



            cardViewEvent = (CardView) itemView.findViewById(R.id.cardViewEvent);
            textViewEventName = (TextView) itemView.findViewById(R.id.textViewEventName);
            textViewEventVenue = (TextView) itemView.findViewById(R.id.textViewEventVenue);
            textViewEventStartEndDate = (TextView) itemView.findViewById(R.id.textViewEventStartEndDate);
            textViewEventStatus = (TextView) itemView.findViewById(R.id.textViewEventStatus);

        }
    }


    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public CompleteEventListWareHouseInchargeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the constructor's context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.card_complete_event_list_warehouse, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);

        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(CompleteEventListWareHouseInchargeAdapter.ViewHolder holder, int position) {

        // Get the data model based on position
        final WareHouseInchageEventListPojo itemPojo = mShownListItem.get(position);

        // Set item views based on your views and data model
        TextView textViewEventName = holder.textViewEventName;
        TextView textViewEventVenue = holder.textViewEventVenue;
        TextView textViewEventStartEndDate = holder.textViewEventStartEndDate;
        TextView textViewEventStatus = holder.textViewEventStatus;

        textViewEventName.setText("Name\t\t:\t\t"+itemPojo.getEventName());
        textViewEventVenue.setText("Venue\t\t:\t\t"+itemPojo.getEventPlace());
        textViewEventStartEndDate.setText("Date  \t\t:\t\t" + AppConfig.formatDate2(itemPojo.getEventStartDate())+" to "+AppConfig.formatDate2(itemPojo.getEventEndDate()));
        textViewEventStatus.setText("Status\t\t:\t\t"+itemPojo.getEventStatus());

        // Codes "0", "1" and "2" get readable labels. Any other code keeps the raw value set
        // above, and a null status throws.
        if (itemPojo.getEventStatus().equalsIgnoreCase("0")){
            textViewEventStatus.setText("Status\t\t:\t\t"+"Event Created");
        }
        else if (itemPojo.getEventStatus().equalsIgnoreCase("1")){
            textViewEventStatus.setText("Status\t\t:\t\t"+"Challan In Progress");
        }
        else if (itemPojo.getEventStatus().equalsIgnoreCase("2")){
            textViewEventStatus.setText("Status\t\t:\t\t"+"Challan Created");
        }



        // A new listener is set on every bind, so a recycled card always opens the event it now
        // shows.
        holder.cardViewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SubmittedChallanListActivity.class);
                intent.putExtra("event_id",itemPojo.getEventID());
                mContext.startActivity(intent);

            }
        });

        // Scales from 0 to full size around the card's centre over 500 ms. This runs on every
        // bind, so cards animate again when scrolled back into view.
        Animation anim = new ScaleAnimation(
                0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(500);
        holder.itemView.startAnimation(anim);
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // Returns the size of the shown (filtered) list, and 0 while no list has been set.
        if (mListItem != null) {
            return mShownListItem.size();
        } else {
            return 0;
        }
    }


}
