/*
 * Holds a list of station beans beside BaseResult; each bean has an id, a short name, and a
 * latitude and longitude pair.
 */
package com.valrivel.entity.customBus;

import com.valrivel.entity.BaseResult;

import java.util.ArrayList;
import java.io.Serializable;

public class GetRoutesPassResult extends BaseResult {

    /**
     * Declared as ArrayList rather than List, so setData accepts only an ArrayList, and getData
     * returns that same object, not a copy.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String station_id;
        private String station_short;
        /**
         * Coordinates are Strings, so placing a station needs parsing, for example with
         * Double.parseDouble. That throws NumberFormatException on non-numeric text and
         * NullPointerException on null.
         */
        private String latitude;
        private String longitude;

        public String getStation_id() {
            return station_id;
        }

        public void setStation_id(String station_id) {
            this.station_id = station_id;
        }

        public String getStation_short() {
            return station_short;
        }

        public void setStation_short(String station_short) {
            this.station_short = station_short;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
