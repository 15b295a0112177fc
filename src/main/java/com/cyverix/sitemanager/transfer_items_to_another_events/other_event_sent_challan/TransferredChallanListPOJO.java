/*
 * Holds one transferred challan as a plain data record: text fields for the driver, vehicle,
 * dates, statuses, file paths and ids, plus the list of its item details. Every value is set and
 * read through its matching getter and setter, with no checks or conversions in between. Because
 * the class is Serializable, the whole record, its list included, can be written out and read back
 * as one object.
 */
package com.cyverix.sitemanager.transfer_items_to_another_events.other_event_sent_challan;

import java.io.Serializable;
import java.util.ArrayList;

public class TransferredChallanListPOJO  implements Serializable {
    /**
     * Every field is a String that stays null until its setter runs, so dates, status codes and
     * ids keep whatever text was set, and callers must parse them and handle null themselves.
     */
    String id, driver_name,mobile_no,vehicle_no,submit_date,challan_vechile_load_status,challan_supply_type_status,house_incharge_id,
            e_way_challan_status,delivery_challan_challan_file_path,e_way_challan_file_path,
            c_p_p_d_id,challan_delete_status,house_id,challan_created_by;

    /**
     * Package-private and null until setTransferedChallanItemDetailsPOJO is called. Serializing
     * this record also serializes the list, so each element's class must be Serializable or
     * writing fails with NotSerializableException.
     */
    ArrayList<TransferedChallanItemDetailsPOJO> TransferedChallanItemDetailsPOJO;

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
     * Returns the stored list itself rather than a copy, so a caller that adds or removes items
     * changes this record's contents.
     */
    public ArrayList<TransferedChallanItemDetailsPOJO> getTransferedChallanItemDetailsPOJO() {
        return TransferedChallanItemDetailsPOJO;
    }

    public void setTransferedChallanItemDetailsPOJO(ArrayList<TransferedChallanItemDetailsPOJO> transferedChallanItemDetailsPOJO) {
        // The field and the parameter differ only in the case of their first letter, and Java is
        // case-sensitive, so this stores the argument in the field without needing this.
        TransferedChallanItemDetailsPOJO = transferedChallanItemDetailsPOJO;
    }
}
