/*
 * Response holding the last known position of a vehicle as one LastGpsinfoBean, with latitude,
 * longitude and direct, all as doubles.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BaseResult;

public class GetlastgpsResult extends BaseResult {

    private LastGpsinfoBean last_gpsinfo;

    public LastGpsinfoBean getLast_gpsinfo() {
        return last_gpsinfo;
    }

    public void setLast_gpsinfo(LastGpsinfoBean last_gpsinfo) {
        this.last_gpsinfo = last_gpsinfo;
    }

    /**
     * Does not implement Serializable, unlike several other nested beans in these results, so Java
     * serialization of it throws NotSerializableException.
     */
    public static class LastGpsinfoBean {

        private double latitude;
        private double longitude;
        /**
         * Defaults to 0.0 like the coordinates, so a bean whose setters never ran reads as a point
         * at 0, 0.
         */
        private double direct;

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

        public double getDirect() {
            return direct;
        }

        public void setDirect(double direct) {
            this.direct = direct;
        }
    }
}
