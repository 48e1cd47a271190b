/*
 * Adds tourbus_list, a list of TourItem, to BaseResult; it is null until set, and the setter keeps
 * the list it is given.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BaseResult;

import java.util.List;

public class GettourbuslistResult extends BaseResult {

    private List<TourItem> tourbus_list;

    public List<TourItem> getTourbus_list() {
        return tourbus_list;
    }

    public void setTourbus_list(List<TourItem> tourbus_list) {
        this.tourbus_list = tourbus_list;
    }
}
