/*
 * Adds one TourItem, tourbus_info, to BaseResult; it is null until set.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BaseResult;

public class GettourbusinfoResult extends BaseResult {

    private TourItem tourbus_info;

    public TourItem getTourbus_info() {
        return tourbus_info;
    }

    public void setTourbus_info(TourItem tourbus_info) {
        this.tourbus_info = tourbus_info;
    }
}
