/*
 * Holds a station_list beside BaseResult, where each bean gives a station's id and name and the
 * name of its city; the list is null until set. It shares a simple name with the customBus class,
 * which lists cities by code and name instead.
 */
package com.valrivel.entity.hqbusticket;

import com.valrivel.entity.BaseResult;

import java.util.List;
import java.io.Serializable;

public class GetStartStationsResult extends BaseResult {

    private List<StationListBean> station_list;

    public List<StationListBean> getStation_list() {
        return station_list;
    }

    public void setStation_list(List<StationListBean> station_list) {
        this.station_list = station_list;
    }

    /**
     * station_id here is a String, like GetendstationsPara.start_station_id and
     * GetSchedulelistPara.ride_station_id, so it passes to either unchanged.
     */
    public static class StationListBean implements Serializable {

        private String station_id;
        private String station_name;
        private String city_name;

        public String getStation_id() {
            return station_id;
        }

        public void setStation_id(String station_id) {
            this.station_id = station_id;
        }

        public String getStation_name() {
            return station_name;
        }

        public void setStation_name(String station_name) {
            this.station_name = station_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }
    }
}
