/*
 * Returns a list of routes beside BaseResult. Each route names its departure and destination
 * stations by id and short name, carries a pre_day count, and nests its own list of pass stations,
 * so data runs from result to route to the stations it passes. Every level is a plain holder:
 * getters return exactly what was stored, lists come back as the same objects, and unset
 * references stay null.
 */
package com.valrivel.entity.customBus;

import com.valrivel.entity.BaseResult;

import java.util.List;
import java.io.Serializable;

public class GetRoutesResult extends BaseResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A route's station_id is stored apart from departure_station_id and destination_station_id,
     * and nothing here relates the three, so any of them may match or differ.
     */
    public static class DataBean implements Serializable {

        private String route_id;
        private String route_name;
        private String station_id;
        private String departure_station_id;
        private String departure_station_short;
        private String destination_station_id;
        private String destination_station_short;
        /**
         * pre_day is a primitive int, so when no value was set it reads 0, which cannot be told
         * apart from an explicit 0.
         */
        private int pre_day;
        /**
         * The list is null until set, and an empty list is kept as given. Iterating a null
         * pass_station throws NullPointerException.
         */
        private List<PassStationBean> pass_station;

        public String getRoute_id() {
            return route_id;
        }

        public void setRoute_id(String route_id) {
            this.route_id = route_id;
        }

        public String getRoute_name() {
            return route_name;
        }

        public void setRoute_name(String route_name) {
            this.route_name = route_name;
        }

        public String getStation_id() {
            return station_id;
        }

        public void setStation_id(String station_id) {
            this.station_id = station_id;
        }

        public String getDeparture_station_id() {
            return departure_station_id;
        }

        public void setDeparture_station_id(String departure_station_id) {
            this.departure_station_id = departure_station_id;
        }

        public String getDeparture_station_short() {
            return departure_station_short;
        }

        public void setDeparture_station_short(String departure_station_short) {
            this.departure_station_short = departure_station_short;
        }

        public String getDestination_station_id() {
            return destination_station_id;
        }

        public void setDestination_station_id(String destination_station_id) {
            this.destination_station_id = destination_station_id;
        }

        public String getDestination_station_short() {
            return destination_station_short;
        }

        public void setDestination_station_short(String destination_station_short) {
            this.destination_station_short = destination_station_short;
        }

        public int getPre_day() {
            return pre_day;
        }

        public void setPre_day(int pre_day) {
            this.pre_day = pre_day;
        }

        public List<PassStationBean> getPass_station() {
            return pass_station;
        }

        public void setPass_station(List<PassStationBean> pass_station) {
            this.pass_station = pass_station;
        }

        /**
         * Carries the same id and station_short pair as GetRoutesPassResult.DataBean but no
         * coordinates, so converting one into the other leaves latitude and longitude unset.
         */
        public static class PassStationBean implements Serializable {

            private String station_id;
            private String station_short;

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
        }
    }
}
