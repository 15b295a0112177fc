/*
 * Holds one challan from the list reply as plain strings, together with the challan's items as a
 * list of SubmittedChallanItemDetailsPOJO. SubmittedChallanListActivity fills it through the
 * setters, one per key of a data element, and SubmittedChallanListAdapter is built over a list of
 * them. It implements Serializable, so it can be put into an Intent or Bundle as an extra.
 */
package com.cyverix.warehouse.challan_sent_from_warehouse;

import java.io.Serializable;
import java.util.ArrayList;

public class SubmittedChallanListPOJO implements Serializable {
    /**
     * Each field keeps the string as the server sent it; numbers, dates and status values aren't
     * parsed or checked here.
     */
    String id;
    String driver_name;
    String mobile_no;
    String vehicle_no;
    String submit_date;
    String challan_vechile_load_status;
    String challan_supply_type_status;
    String house_incharge_id;
    /**
     * Filled from the reply key eway_bill_status, not a key of this name.
     */
    String e_way_challan_status;
    String c_p_p_d_id;
    /**
     * Has a setter, but the list activity never calls it, so there it stays null.
     */
    String challan_delete_status;
    String house_id;
    String challan_created_by;
    /**
     * This path and eway_bill_file_path below are filled from reply keys of the same names.
     */
    String delivery_challan_file_path;
    String eway_bill_file_path;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public String getSubmit_date() {
        return submit_date;
    }

    public void setSubmit_date(String submit_date) {
        this.submit_date = submit_date;
    }

    public String getChallan_vechile_load_status() {
        return challan_vechile_load_status;
    }

    public void setChallan_vechile_load_status(String challan_vechile_load_status) {
        this.challan_vechile_load_status = challan_vechile_load_status;
    }

    public String getChallan_supply_type_status() {
        return challan_supply_type_status;
    }

    public void setChallan_supply_type_status(String challan_supply_type_status) {
        this.challan_supply_type_status = challan_supply_type_status;
    }

    public String getHouse_incharge_id() {
        return house_incharge_id;
    }

    public void setHouse_incharge_id(String house_incharge_id) {
        this.house_incharge_id = house_incharge_id;
    }

    public String getE_way_challan_status() {
        return e_way_challan_status;
    }

    public void setE_way_challan_status(String e_way_challan_status) {
        this.e_way_challan_status = e_way_challan_status;
    }

    public String getC_p_p_d_id() {
        return c_p_p_d_id;
    }

    public void setC_p_p_d_id(String c_p_p_d_id) {
        this.c_p_p_d_id = c_p_p_d_id;
    }

    public String getChallan_delete_status() {
        return challan_delete_status;
    }

    public void setChallan_delete_status(String challan_delete_status) {
        this.challan_delete_status = challan_delete_status;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getChallan_created_by() {
        return challan_created_by;
    }

    public void setChallan_created_by(String challan_created_by) {
        this.challan_created_by = challan_created_by;
    }

    public String getDelivery_challan_file_path() {
        return delivery_challan_file_path;
    }

    public void setDelivery_challan_file_path(String delivery_challan_file_path) {
        this.delivery_challan_file_path = delivery_challan_file_path;
    }

    public String getEway_bill_file_path() {
        return eway_bill_file_path;
    }

    public void setEway_bill_file_path(String eway_bill_file_path) {
        this.eway_bill_file_path = eway_bill_file_path;
    }

    /**
     * Null until its setter is called. The list activity always sets it, with an empty list when
     * item_list is empty.
     */
    ArrayList<SubmittedChallanItemDetailsPOJO> submittedChallanItemDetailsPOJO;

    /**
     * Returns the stored list itself, so changes made through it change this challan.
     */
    public ArrayList<SubmittedChallanItemDetailsPOJO> getSubmittedChallanItemDetailsPOJO() {
        return submittedChallanItemDetailsPOJO;
    }

    /**
     * Keeps the list passed in, not a copy, so later changes to that list also show here.
     */
    public void setSubmittedChallanItemDetailsPOJO(ArrayList<SubmittedChallanItemDetailsPOJO> submittedChallanItemDetailsPOJO) {
        this.submittedChallanItemDetailsPOJO = submittedChallanItemDetailsPOJO;
    }
}
