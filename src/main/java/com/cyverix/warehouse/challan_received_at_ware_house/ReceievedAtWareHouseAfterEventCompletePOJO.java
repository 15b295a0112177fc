package com.cyverix.warehouse.challan_received_at_ware_house;

import java.io.Serializable;

/**
 * One event whose items came back to the warehouse. Every value is kept as the raw string from
 * the response.
 */
public class ReceievedAtWareHouseAfterEventCompletePOJO implements Serializable {

    private String eventID, eventName, eventPlace, eventStartDate, eventEndDate;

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

    /**
     * Filled from the server key "event_venue".
     */
    public String getEventPlace() {
        return eventPlace;
    }

    public void setEventPlace(String eventPlace) {
        this.eventPlace = eventPlace;
    }

    /**
     * Kept as received (dd/MM/yyyy); the adapter formats it for display.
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
