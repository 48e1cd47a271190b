/*
 * Carries one start_station_id String beside BasePara, unchecked and null until set.
 */
package com.valrivel.entity.hqbusticket;

import com.valrivel.entity.BasePara;

public class GetendstationsPara extends BasePara {

    private String start_station_id;

    public String getStart_station_id() {
        return start_station_id;
    }

    public void setStart_station_id(String start_station_id) {
        this.start_station_id = start_station_id;
    }
}
