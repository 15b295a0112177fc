/*
 * Shows a searchable list of events as cards and, when one is tapped, opens the challan screen for
 * moving items from a source event to the tapped event. The constructor stores the full list and
 * the source event's id, name, venue and dates. The filter swaps in a narrowed list that binding
 * and counting read. A card tap packs both the tapped event and the stored source event into
 * intent extras. The hosting context must be an Activity, because the tap finishes it before
 * starting the next screen.
 */
package com.cyverix.sitemanager.transfer_items_to_another_events;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.rkdecorinventory.R;

import java.util.ArrayList;
import java.util.List;

public class EventListToTransferItemsAdapter extends RecyclerView.Adapter<EventListToTransferItemsAdapter.ViewHolder> implements Filterable {

    Context mContext;
    /**
     * Id, name, venue and dates of the event the items move from; apart from the constructor they
     * are read only to be copied unchanged into each tap's intent.
     */
    String transfer_from_event_id;
    String transfer_from_event_name;
    String transfer_from_event_venue;
    String transfer_from_event_start_date;
    String transfer_from_event_end_date;
    /**
     * mListItem is the full list and filtering never changes it. mShownListItem is the list on screen,
     * and getItemCount and onBindViewHolder read only that one.
     */
    private List<EventListToTransferItemsPOJO> mListItem;
    private List<EventListToTransferItemsPOJO> mShownListItem;

    public EventListToTransferItemsAdapter(Context context,
                                           List<EventListToTransferItemsPOJO> mListItem,
                                           String transfer_from_event_id,
                                           String transfer_from_event_name,
                                           String transfer_from_event_venue,
                                           String transfer_from_event_start_date,
                                           String transfer_from_event_end_date)
    {
        this.mContext = context;
        if (this.mListItem == null) {
            // The list is kept by reference, not copied, so the same object is shared with the
            // caller and clear() empties the caller's list too.
            this.mListItem = mListItem;
            mShownListItem = mListItem;
            this.transfer_from_event_id = transfer_from_event_id;
            this.transfer_from_event_name = transfer_from_event_name;
            this.transfer_from_event_venue = transfer_from_event_venue;
            this.transfer_from_event_start_date = transfer_from_event_start_date;
            this.transfer_from_event_end_date = transfer_from_event_end_date;
            notifyItemChanged(0, mShownListItem.size());
        } else {
            final List<EventListToTransferItemsPOJO> listItems = this.mListItem;
            final List<EventListToTransferItemsPOJO> newListItem = mListItem;
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return listItems.size();
                }

                @Override
                public int getNewListSize() {
                    return newListItem.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return listItems.get(oldItemPosition).getEventName()  ==
                            newListItem.get(newItemPosition).getEventName();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    EventListToTransferItemsPOJO oldItem = listItems.get(oldItemPosition);
                    EventListToTransferItemsPOJO newItem = newListItem.get(newItemPosition);
                    return oldItem.getEventName() == newItem.getEventName();
                }
            });
            this.mListItem = mListItem;
            mShownListItem = mListItem;

            this.transfer_from_event_id = transfer_from_event_id;
            this.transfer_from_event_name = transfer_from_event_name;
            this.transfer_from_event_venue = transfer_from_event_venue;
            this.transfer_from_event_start_date = transfer_from_event_start_date;
            this.transfer_from_event_end_date = transfer_from_event_end_date;
            result.dispatchUpdatesTo(this);
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on every call, and it always searches mListItem, the full list, not
        // the previous result, so deleting characters from the query widens the results again.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on the filter's worker thread, so the shown list is only swapped in
                // publishResults.
                String charString = charSequence.toString();
                List<EventListToTransferItemsPOJO> shown;
                // An empty query shows the full list object itself rather than a copy.
                if (charString.isEmpty()) {
                    shown = mListItem;
                } else {

                    ArrayList<EventListToTransferItemsPOJO> filteredList = new ArrayList<>();

                    // Case and spaces are dropped on both sides before a substring match. For
                    // example, the query "Grand Hall" becomes "grandhall" and matches the venue
                    // "The grand  hall", which becomes "thegrandhall". A match on either name or
                    // venue is enough.
                    for (EventListToTransferItemsPOJO item : mListItem) {

                        /** Search keyword without spaces **/
                        String _SearchString = charString.toLowerCase().replaceAll(" ","");

                        /** Event values without spaces **/
                        String _event_name = item.getEventName().toLowerCase().replaceAll(" ","");
                        String _event_venue = item.getEventVenue().toLowerCase().replaceAll(" ","");

                        /** Match the keyword against event name or venue **/
                        if(_event_name.contains(_SearchString) || _event_venue.contains(_SearchString)){
                            filteredList.add(item);
                        }

                   }
                    shown = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                // The chosen list goes back in FilterResults.values, and publishResults picks it
                // up on the UI thread.
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // notifyDataSetChanged redraws every row, since filtering can remove any position.
                mShownListItem = (ArrayList<EventListToTransferItemsPOJO>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * This empties the full list and shows it, so the view empties even while a filter is active.
     */
    public void clear() {
        // mListItem is the object the constructor received, so this also empties the list held by
        // whoever created the adapter.
        mListItem.clear();
        mShownListItem = mListItem;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EventListToTransferItemsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.card_view_event_list_transfer, parent,false);
        ViewHolder viewHolder = new ViewHolder(view2);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder( EventListToTransferItemsAdapter.ViewHolder holder, int position) {
        // position indexes mShownListItem, the possibly filtered list, not the full one.
        final EventListToTransferItemsPOJO itemPojo = mShownListItem.get(position);

        // Each line is a fixed label padded with tabs and then the value. The date line joins
        // start and end, each passed through AppConfig.formatDate3, with " to " between them.
        holder.textViewEventName.setText("Name\t\t:\t\t"+itemPojo.getEventName());
        holder.textViewEventVenue.setText("Place\t\t:\t\t"+itemPojo.getEventVenue());
        holder.textViewEventStartEndDate.setText("Date\t\t:\t\t"+
                AppConfig.formatDate3(itemPojo.getEventStartDate()) + " to "+
                AppConfig.formatDate3(itemPojo.getEventEndDate()));

        // The listener captures this bind's itemPojo, so a recycled card is pointed at its new
        // item each time it is bound.
        holder.cardViewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected_event_* extras describe the tapped destination event, and the
                // transfer_from_* extras carry the source event given to the constructor.
                Intent intent = new Intent(mContext , ActivityTransferItemCreateChallanSiteManager.class);
                intent.putExtra("selected_event_id_to_transfer", itemPojo.getEventID());
                intent.putExtra("selected_event_name_to_transfer", itemPojo.getEventName());
                intent.putExtra("selected_event_venue_to_transfer", itemPojo.getEventVenue());
                intent.putExtra("selected_event_start_date_to_transfer", itemPojo.getEventStartDate());
                intent.putExtra("selected_event_end_date_to_transfer", itemPojo.getEventEndDate());

                intent.putExtra("transfer_from_event_id", transfer_from_event_id);
                intent.putExtra("transfer_from_event_name", transfer_from_event_name);
                intent.putExtra("transfer_from_event_venue", transfer_from_event_venue);
                intent.putExtra("transfer_from_event_start_date", transfer_from_event_start_date);
                intent.putExtra("transfer_from_event_end_date", transfer_from_event_end_date);

                ((Activity) mContext).finish();
                // The current Activity is finished just before this start, so back from the next
                // screen does not return to this list. mContext must be an Activity, or the cast
                // above throws ClassCastException.
                mContext.startActivity(intent);
            }
        });

        // Here you apply the animation when the view is bound
        ScaleAnimation anim = new ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Scales the card from zero to full size about its centre over 500 ms, and this runs on
        // every bind, including rebinds while scrolling.
        anim.setDuration(500);
        holder.itemView.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the constructor got no list; otherwise it counts the shown list, so the
        // count follows the filter.
        if (mListItem != null)
            return mShownListItem.size();
        else
            return 0;
    }

    /**
     * Holds the card and its three text views, looked up once per inflated card so that binding
     * does no view searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewEventName;
        public TextView textViewEventVenue;
        public TextView textViewEventStartEndDate;
        public CardView cardViewEvent;

        public ViewHolder(View view){
            super(view);
            cardViewEvent =  view.findViewById(R.id.cardViewEvent);
            textViewEventName = view.findViewById(R.id.textViewEventName);
            textViewEventVenue = view.findViewById(R.id.textViewEventVenue);
            textViewEventStartEndDate = view.findViewById(R.id.textViewEventStartEndDate);
        }
    }
}
