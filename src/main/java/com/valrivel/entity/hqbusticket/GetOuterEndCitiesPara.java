/*
 * Carries one start_city_name String beside BasePara, unchecked and null until set.
 */
package com.valrivel.entity.hqbusticket;

import com.valrivel.entity.BasePara;

public class GetOuterEndCitiesPara extends BasePara {

    private String start_city_name;

    public String getStart_city_name() {
        return start_city_name;
    }

    public void setStart_city_name(String start_city_name) {
        this.start_city_name = start_city_name;
    }
}
