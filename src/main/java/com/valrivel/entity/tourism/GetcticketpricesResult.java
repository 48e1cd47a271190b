/*
 * Adds price_list, a list of TourItem, to BaseResult; it stays null until set, and the setter
 * keeps the list it is given.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BaseResult;

import java.util.List;

public class GetcticketpricesResult extends BaseResult {

    private List<TourItem> price_list;

    public List<TourItem> getPrice_list() {
        return price_list;
    }

    public void setPrice_list(List<TourItem> price_list) {
        this.price_list = price_list;
    }
}
