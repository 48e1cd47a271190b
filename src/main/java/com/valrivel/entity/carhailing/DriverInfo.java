/*
 * Driver details for a task: the driver's int id, name and mobile, plus car_no, the vehicle colour
 * and the vehicle type name, all held as plain bean properties. Serializable lets a whole instance
 * go through Java serialization, and that works because every field is an int or a String. It has
 * no constructor with arguments, so a caller builds it empty and then fills it.
 */
package com.valrivel.entity.carhailing;

import java.io.Serializable;

public class DriverInfo implements Serializable {

    /**
     * An unset driver_id reads as 0, and every String field stays null until its setter runs.
     */
    private int driver_id;
    private String driver_name;
    private String driver_mobile;
    private String car_no;
    private String vehicle_color;
    private String vehicle_type_name;

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getDriver_mobile() {
        return driver_mobile;
    }

    public void setDriver_mobile(String driver_mobile) {
        this.driver_mobile = driver_mobile;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    public String getVehicle_color() {
        return vehicle_color;
    }

    public void setVehicle_color(String vehicle_color) {
        this.vehicle_color = vehicle_color;
    }

    public String getVehicle_type_name() {
        return vehicle_type_name;
    }

    public void setVehicle_type_name(String vehicle_type_name) {
        this.vehicle_type_name = vehicle_type_name;
    }
}
