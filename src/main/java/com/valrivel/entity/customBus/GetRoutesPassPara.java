/*
 * Pairs a route_id with a station_id beside BasePara. Both are unchecked Strings, null until set,
 * and the pair matches the first two fields of GetRoutesRegularPara.
 */
package com.valrivel.entity.customBus;

import com.valrivel.entity.BasePara;

public class GetRoutesPassPara extends BasePara {

    private String route_id;
    private String station_id;

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }
}
