/*
 * Adds cticket_list, a list of TourItem, to BaseResult; it is null until set, and the setter keeps
 * the list it is given.
 */
package com.valrivel.entity.tourism;

import com.valrivel.entity.BaseResult;

import java.util.List;

public class GettourcticketlistResult extends BaseResult {

    private List<TourItem> cticket_list;

    public List<TourItem> getCticket_list() {
        return cticket_list;
    }

    public void setCticket_list(List<TourItem> cticket_list) {
        this.cticket_list = cticket_list;
    }
}
