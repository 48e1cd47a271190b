/*
 * Carries a single city_code string beside BasePara, unchecked and null until setCity_code is
 * called.
 */
package com.valrivel.entity.customBus;

import com.valrivel.entity.BasePara;

public class GetEndStationsPara extends BasePara {

    private String city_code;

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }
}
