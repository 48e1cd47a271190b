/*
 * Response for the start stations: a BaseResult whose station_list carries StationListBean
 * entries. Each entry pairs an int station id and its name with an int area id and the area name.
 * The setter stores the given list reference as it is, so later changes to that list show through
 * getStation_list.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BaseResult;

import java.util.List;
import java.io.Serializable;

public class GetStartStationsResult extends BaseResult {

    /**
     * Null until set, so a missing list and an empty list are two different cases for a caller.
     */
    private List<StationListBean> station_list;

    public List<StationListBean> getStation_list() {
        return station_list;
    }

    public void setStation_list(List<StationListBean> station_list) {
        this.station_list = station_list;
    }

    public static class StationListBean implements Serializable {

        /**
         * An id whose setter was never called reads as 0, the int default, and cannot be told
         * apart from a real id of 0.
         */
        private int station_id;
        private String station_name;
        private int area_id;
        private String area_name;

        public int getStation_id() {
            return station_id;
        }

        public void setStation_id(int station_id) {
            this.station_id = station_id;
        }

        public String getStation_name() {
            return station_name;
        }

        public void setStation_name(String station_name) {
            this.station_name = station_name;
        }

        public int getArea_id() {
            return area_id;
        }

        public void setArea_id(int area_id) {
            this.area_id = area_id;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }
    }
}
