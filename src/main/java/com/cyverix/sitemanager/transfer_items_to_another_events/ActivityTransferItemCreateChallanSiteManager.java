package com.cyverix.sitemanager.transfer_items_to_another_events;

import android.content.Intent;
import android.os.Bundle;

import com.cyverix.rkdecorinventory.AppConfig;
import com.cyverix.sitemanager.ActivityEventListCreateChallanDetailsSiteManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the challan that transfers items from the manager's event (transfer_from_event_*) to
 * the event picked in EventListToTransferItemsActivity (selected_event_*_to_transfer). Table,
 * checks, dialog and answers are those of the return challan to the warehouse; only the two
 * endpoints, the extra request fields and the header differ.
 */
public class ActivityTransferItemCreateChallanSiteManager extends ActivityEventListCreateChallanDetailsSiteManager {

    String selected_event_id = "";
    String selected_event_name = "";
    String selected_event_venue = "";
    String selected_event_start_date = "";
    String selected_event_end_date = "";
    String transfer_from_event_id = "";
    String transfer_from_event_name = "";
    String transfer_from_event_venue = "";
    String transfer_from_event_start_date = "";
    String transfer_from_event_end_date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first: super.onCreate already sends the item request.
        Intent intent = getIntent();
        selected_event_id = intent.getStringExtra("selected_event_id_to_transfer");
        selected_event_name = intent.getStringExtra("selected_event_name_to_transfer");
        selected_event_venue = intent.getStringExtra("selected_event_venue_to_transfer");
        selected_event_start_date = intent.getStringExtra("selected_event_start_date_to_transfer");
        selected_event_end_date = intent.getStringExtra("selected_event_end_date_to_transfer");
        transfer_from_event_id = intent.getStringExtra("transfer_from_event_id");
        transfer_from_event_name = intent.getStringExtra("transfer_from_event_name");
        transfer_from_event_venue = intent.getStringExtra("transfer_from_event_venue");
        transfer_from_event_start_date = intent.getStringExtra("transfer_from_event_start_date");
        transfer_from_event_end_date = intent.getStringExtra("transfer_from_event_end_date");

        // The parent reads the sending event from "event_id"; an empty
        // "received_item_from_other_event_id" makes it load through itemsUrl().
        intent.putExtra("event_id", transfer_from_event_id);
        intent.putExtra("received_item_from_other_event_id", "");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String itemsUrl() {
        return AppConfig.URL_EVENT_ITEMS_DETAILS_FOR_CREATE_CHALLAN_FROM_SITE_MANAGER_TO_OTHER_EVENT;
    }

    @Override
    protected void putItemsRequestFields(JSONObject jsonObject) throws JSONException {
        jsonObject.put("transfer_to_event_id", selected_event_id);
    }

    /**
     * Shows both events, from the extras; the dates came as dd/MM/yyyy from the event lists.
     */
    @Override
    protected void showEventHeader(JSONObject response) {
        eventName.setText("From : " + transfer_from_event_name + "\nTo : " + selected_event_name);
        eventPlace.setText("From : " + transfer_from_event_venue + "\nTo : " + selected_event_venue);
        eventDate.setText("From : " + AppConfig.formatDate3(transfer_from_event_start_date) + " - " + AppConfig.formatDate3(transfer_from_event_end_date)
                + "\nTo : " + AppConfig.formatDate3(selected_event_start_date) + " - " + AppConfig.formatDate3(selected_event_end_date));
    }

    @Override
    protected String challanUrl() {
        return AppConfig.URL_SUBMIT_NEW_CHALLAN_FOR_OTHER_EVENT_TRANSFER_ITEM;
    }

    /**
     * A transfer challan goes out of the sending event, so it is outward ("O") where the return
     * challan is inward ("I").
     */
    @Override
    protected void putChallanFields(JSONObject jsonObject) throws JSONException {
        jsonObject.put("item_status", AppConfig.CHALLAN_SUPPLY_TYPE_STATUS_OUTWARD_SHORT_NAME);
        jsonObject.put("sending_to_event_id", selected_event_id);
    }
}
