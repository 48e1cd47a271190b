/*
 * Adds tikmodel_list, a list of TourItem, to BaseResult; it is null until set, and the setter
 * keeps the list it is given.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BaseResult;

import java.util.List;

public class GetscheduletikmodelsResult extends BaseResult {

    private List<TourItem> tikmodel_list;

    public List<TourItem> getTikmodel_list() {
        return tikmodel_list;
    }

    public void setTikmodel_list(List<TourItem> tikmodel_list) {
        this.tikmodel_list = tikmodel_list;
    }
}
