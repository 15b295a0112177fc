/*
 * Shows warehouse-received events as cards in a RecyclerView, lets the user search them by event
 * name or venue, and opens the challan list of a tapped event. The constructor stores the caller's
 * list as both the full list and the shown list. The filter's worker step builds a matching subset
 * of the full list, and its publish step swaps that subset in as the shown list. Binding and item
 * counts read only the shown list, while clear empties the full list and shows it.
 */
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

import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.rkdecorinventory.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists events in the warehouse received list and filters them by name or venue. mListItem holds
 * every event and mShownListItem holds the rows shown, and both start as the same list.
 */
public class RevceivedAtListWareHouseAfterEventCompleteListAdapter extends RecyclerView.Adapter<RevceivedAtListWareHouseAfterEventCompleteListAdapter.ViewHolder> implements Filterable {

    Context mContext;
    private List<ReceievedAtWareHouseAfterEventCompletePOJO> mListItem;
    private List<ReceievedAtWareHouseAfterEventCompletePOJO> mShownListItem;

    public  RevceivedAtListWareHouseAfterEventCompleteListAdapter(Context context, List<ReceievedAtWareHouseAfterEventCompletePOJO> eventList) {

        this.mContext = context;
        if (mListItem == null) {
            // Both fields hold the caller's list itself rather than a copy, so clear later empties
            // the caller's list as well.
            mListItem = eventList;
            mShownListItem = eventList;
            notifyItemChanged(0, mShownListItem.size());

        } else {

            // Builds a row-by-row diff between the stored list and eventList, matching rows by
            // event name, so dispatchUpdatesTo can report only the inserts, removals and changes
            // instead of a full refresh.
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {

                @Override
                public int getOldListSize() {
                    return mListItem.size();
                }

                @Override
                public int getNewListSize() {
                    return eventList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return mListItem.get(oldItemPosition).getEventName() == eventList.get(newItemPosition).getEventName();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    ReceievedAtWareHouseAfterEventCompletePOJO oldItem = mListItem.get(oldItemPosition);
                    ReceievedAtWareHouseAfterEventCompletePOJO newItem = eventList.get(newItemPosition);

                    return oldItem.getEventName() == newItem.getEventName();
                }
            });
            // The lists are swapped only after the diff is computed, because the callback reads
            // mListItem as the old list.
            mListItem = eventList;
            mShownListItem = eventList;
            result.dispatchUpdatesTo(this);
        }

    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query shows the full list again, and that list is then what gets
                // published. This runs on the filter's worker thread, so the shown list is left to
                // publishResults on the main thread.
                List<ReceievedAtWareHouseAfterEventCompletePOJO> shown;
                if (charString.isEmpty()) {
                    shown = mListItem;
                } else {
                    List<ReceievedAtWareHouseAfterEventCompletePOJO> filteredList = new ArrayList<>();
                    for (ReceievedAtWareHouseAfterEventCompletePOJO item : mListItem) {
                        // The query and both fields are lowercased and stripped of spaces before
                        // matching, so the query "grand h" becomes "grandh" and matches a venue of
                        // "Grand Hall", which becomes "grandhall".
                        String _SearchString = charString.toLowerCase().replaceAll(" ", "");
                        String _event_name = item.getEventName().toLowerCase().replaceAll(" ", "");
                        String _event_venue = item.getEventPlace().toLowerCase().replaceAll(" ", "");


                        // A row is kept when its name or its venue contains the query. A query
                        // made only of spaces becomes empty here, and since every string contains
                        // the empty string, all rows are kept.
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

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list with the filter result and redraws every row, since a
                // search can add or remove any number of rows.
                mShownListItem = (ArrayList<ReceievedAtWareHouseAfterEventCompletePOJO>) filterResults.values;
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.card_received_event_list_warehouse,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Positions index the shown list, so after a search position 0 is the first matching
        // event, not the first event overall.
        final ReceievedAtWareHouseAfterEventCompletePOJO itemPojo = mShownListItem.get(position);

        holder.textViewEventName.setText("Name\t\t:\t\t"+itemPojo.getEventName());
        holder.textViewEventVenue.setText("Venue\t\t:\t\t"+itemPojo.getEventPlace());
        // The start and end dates each go through AppConfig.formatDate3 and are joined with " to "
        // on one line.
        holder.textViewEventStartEndDate.setText("Date  \t\t:\t\t"+AppConfig.formatDate3(itemPojo.getEventStartDate()) +" to "+AppConfig.formatDate3(itemPojo.getEventEndDate()));

        holder.cardViewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Passes the tapped event's id to the challan list screen under the "event_id"
                // extra key.
                Intent intent = new Intent(mContext, WareHouseReceivedChallanListActivity.class);
                intent.putExtra("event_id",itemPojo.getEventID());
                mContext.startActivity(intent);


            }
        });

        // Here you apply the animation when the view is bound
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);

        // The card grows from nothing to full size around its center over 500 ms on every bind,
        // including recycled cards scrolled back into view.
        anim.setDuration(500);

        holder.itemView.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // The null check is on the full list, but the count comes from the shown list, which is
        // the list that onBindViewHolder indexes.
        if(mListItem != null){
            return mShownListItem.size();
        }
        return 0;
    }


    /**
     * Holds the card's views, looked up once per inflated card, so each bind only sets text and
     * the click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewEventName, textViewEventVenue,textViewEventStartEndDate;
        public CardView cardViewEvent;

        public ViewHolder(View itemView) {
            super(itemView);
            // Initialize the views present in the card layout
            cardViewEvent = (CardView) itemView.findViewById(R.id.cardViewEvent);
            textViewEventName = (TextView) itemView.findViewById(R.id.textViewEventName);
            textViewEventVenue = (TextView) itemView.findViewById(R.id.textViewEventVenue);
            textViewEventStartEndDate = (TextView) itemView.findViewById(R.id.textViewEventStartEndDate);
        }
    }
}
