/*
 * Response listing online vehicles, where each VehicleListBean holds only a latitude and a
 * longitude as doubles.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BaseResult;

import java.util.List;

public class GetOnlineVehicleListResult extends BaseResult {

    private List<VehicleListBean> vehicle_list;

    public List<VehicleListBean> getVehicle_list() {
        return vehicle_list;
    }

    public void setVehicle_list(List<VehicleListBean> vehicle_list) {
        this.vehicle_list = vehicle_list;
    }

    /**
     * This bean does not implement Serializable, so Java serialization of it throws
     * NotSerializableException.
     */
    public static class VehicleListBean {

        /**
         * Unset coordinates read as 0.0, which is a real point on the map, so a missing position
         * cannot be told apart by its value.
         */
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
