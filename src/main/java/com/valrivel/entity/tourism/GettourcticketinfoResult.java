/*
 * Adds one TourItem, cticket_info, to BaseResult; it is null until set.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BaseResult;

public class GettourcticketinfoResult extends BaseResult {

    private TourItem cticket_info;

    public TourItem getCticket_info() {
        return cticket_info;
    }

    public void setCticket_info(TourItem cticket_info) {
        this.cticket_info = cticket_info;
    }
}
