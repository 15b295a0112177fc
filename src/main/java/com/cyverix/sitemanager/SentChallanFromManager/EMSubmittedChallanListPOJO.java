/*
 * Holds one submitted challan record as plain text fields, together with the list of item-detail
 * objects that belong to it. Callers fill it through the setters and read it back through the
 * getters, and no member checks, parses or converts any value. Because it implements Serializable,
 * a whole record, including its item list, can be written and restored by Java serialization. For
 * example, it can be put into an Intent extra as one object.
 */
package com.cyverix.sitemanager.SentChallanFromManager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field is a String, dates and status flags included, so any comparison or date handling is
 * left to the code that reads them. The fields have package access, so classes in the same package
 * can also read or write them directly and skip the accessors.
 */
public class EMSubmittedChallanListPOJO implements Serializable {
    String id;
    String driver_name;
    String mobile_no;
    String vehicle_no;
    String submit_date;
    String challan_vechile_load_status;
    String challan_supply_type_status;
    String house_incharge_id;
    String e_way_challan_status;
    String delivery_challan_challan_file_path;
    String e_way_challan_file_path;
    /**
     * Four more String fields declared together. Like the others, they start as null until a
     * setter or same-package code assigns them.
     */
    String c_p_p_d_id,challan_delete_status,house_id,challan_created_by;

    /**
     * The field carries the same name as its element type. Serializing the record also serializes
     * this list and every element in it.
     */
    ArrayList<EMSubmittedChallanItemDetailsPOJO> EMSubmittedChallanItemDetailsPOJO;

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

    public String getDelivery_challan_challan_file_path() {
        return delivery_challan_challan_file_path;
    }

    public void setDelivery_challan_challan_file_path(String delivery_challan_challan_file_path) {
        this.delivery_challan_challan_file_path = delivery_challan_challan_file_path;
    }

    public String getE_way_challan_file_path() {
        return e_way_challan_file_path;
    }

    public void setE_way_challan_file_path(String e_way_challan_file_path) {
        this.e_way_challan_file_path = e_way_challan_file_path;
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

    /**
     * Returns the stored list reference itself, so adding or removing items through the result
     * changes this record's list.
     */
    public ArrayList<EMSubmittedChallanItemDetailsPOJO> getEMSubmittedChallanItemDetailsPOJO() {
        return EMSubmittedChallanItemDetailsPOJO;
    }

    /**
     * Stores the given reference without copying it, so later changes the caller makes to that
     * list show up here, and null is accepted.
     */
    public void setEMSubmittedChallanItemDetailsPOJO(ArrayList<EMSubmittedChallanItemDetailsPOJO> EMSubmittedChallanItemDetailsPOJO) {
        this.EMSubmittedChallanItemDetailsPOJO = EMSubmittedChallanItemDetailsPOJO;
    }
}
