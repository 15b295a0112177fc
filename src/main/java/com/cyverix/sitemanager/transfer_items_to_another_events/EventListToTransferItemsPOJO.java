package com.cyverix.sitemanager.transfer_items_to_another_events;

import java.io.Serializable;

/**
 * One event that items can be transferred to. Every value is kept as the raw string from the
 * response.
 */
public class EventListToTransferItemsPOJO implements Serializable {

    private String eventID, eventName, eventVenue, eventStartDate, eventEndDate;

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventVenue() {
        return eventVenue;
    }

    public void setEventVenue(String eventVenue) {
        this.eventVenue = eventVenue;
    }

    /**
     * Kept as received; the adapter formats it for display.
     */
    public String getEventStartDate() {
        return eventStartDate;
    }

    public void setEventStartDate(String eventStartDate) {
        this.eventStartDate = eventStartDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public void setEventEndDate(String eventEndDate) {
        this.eventEndDate = eventEndDate;
    }
}
