/*
 * Holds a challan's header values as plain strings, each with a getter and a setter that do no
 * checks. A field is null until it is set, and a setter accepts null or any text. The item list is
 * held by reference: the getter returns the stored list itself, and the setter keeps the caller's
 * list rather than a copy.
 */
package com.cyverix.sitemanager.received_challanlist_manager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One challan sent to the site manager's event. Every value is kept as the raw string from the
 * response. Serializable, like its item list, so that a row can travel in an Intent.
 */
public class SiteManagerReceivedChallanListPojo implements Serializable {

    /**
     * Ids, dates and flags are all strings, so compare them with equals, for example
     * "1".equals(getStatus()), because == checks identity. Java's default serialization writes
     * every field; the strings always serialize, while the item list serializes only if its
     * elements do.
     */
    private String del_id, event_id, event_name, event_venue, event_start_date, event_end_date,
            p_challan_id, doc_no, vehicle_no, driver_name, driver_mobile, eway_challan_upload_status,
            e_way_bill_file, status, material_received_manager_name, material_received_manager_id,
            material_received_remark;

    public String getDel_id() {
        return del_id;
    }

    public void setDel_id(String del_id) {
        this.del_id = del_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_venue() {
        return event_venue;
    }

    public void setEvent_venue(String event_venue) {
        this.event_venue = event_venue;
    }

    /**
     * The start and end dates are returned unparsed, in whatever format the response used; nothing
     * here checks that the start comes before the end.
     */
    public String getEvent_start_date() {
        return event_start_date;
    }

    public void setEvent_start_date(String event_start_date) {
        this.event_start_date = event_start_date;
    }

    public String getEvent_end_date() {
        return event_end_date;
    }

    public void setEvent_end_date(String event_end_date) {
        this.event_end_date = event_end_date;
    }

    public String getP_challan_id() {
        return p_challan_id;
    }

    public void setP_challan_id(String p_challan_id) {
        this.p_challan_id = p_challan_id;
    }

    public String getDoc_no() {
        return doc_no;
    }

    public void setDoc_no(String doc_no) {
        this.doc_no = doc_no;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    /**
     * Filled from the server key "mobile_no".
     */
    public String getDriver_mobile() {
        return driver_mobile;
    }

    public void setDriver_mobile(String driver_mobile) {
        this.driver_mobile = driver_mobile;
    }

    /**
     * The upload status and the bill file are separate fields, and nothing here keeps one
     * consistent with the other.
     */
    public String getEway_challan_upload_status() {
        return eway_challan_upload_status;
    }

    public void setEway_challan_upload_status(String eway_challan_upload_status) {
        this.eway_challan_upload_status = eway_challan_upload_status;
    }

    public String getE_way_bill_file() {
        return e_way_bill_file;
    }

    public void setE_way_bill_file(String e_way_bill_file) {
        this.e_way_bill_file = e_way_bill_file;
    }

    /**
     * "0" not received yet, "1" received at the event.
     */
    public String getStatus() {
        // Returns null rather than "0" when the status was never set, so callers need a null-safe
        // comparison before treating it as one of the two states.
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The three material-received fields are set independently of status, and nothing here clears
     * them when status changes.
     */
    public String getMaterial_received_manager_name() {
        return material_received_manager_name;
    }

    public void setMaterial_received_manager_name(String material_received_manager_name) {
        this.material_received_manager_name = material_received_manager_name;
    }

    public String getMaterial_received_manager_id() {
        return material_received_manager_id;
    }

    public void setMaterial_received_manager_id(String material_received_manager_id) {
        this.material_received_manager_id = material_received_manager_id;
    }

    public String getMaterial_received_remark() {
        return material_received_remark;
    }

    public void setMaterial_received_remark(String material_received_remark) {
        this.material_received_remark = material_received_remark;
    }

    /**
     * The challan's items. An ArrayList, so that it can travel as the "POJOSUBCLASS" Intent extra.
     */
    private ArrayList<SiteManagerReceivedChallanItemPOJO> siteManagerRecivedChallanListItemPOJO;

    /**
     * Returns the stored list itself, which is null if it was never set; adding to or removing
     * from it changes this object.
     */
    public ArrayList<SiteManagerReceivedChallanItemPOJO> getSiteManagerRecivedChallanListItemPOJO() {
        return siteManagerRecivedChallanListItemPOJO;
    }

    public void setSiteManagerRecivedChallanListItemPOJO(ArrayList<SiteManagerReceivedChallanItemPOJO> siteManagerRecivedChallanListItemPOJO) {
        // Keeps the caller's list by reference, so later edits to that list show up here.
        this.siteManagerRecivedChallanListItemPOJO = siteManagerRecivedChallanListItemPOJO;
    }
}
