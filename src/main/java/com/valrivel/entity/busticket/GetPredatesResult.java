/*
 * Holds date_list, a list of plain strings whose date format this class does not fix; the list is
 * null until set.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BaseResult;

import java.util.List;

public class GetPredatesResult extends BaseResult {

    private List<String> date_list;

    public List<String> getDate_list() {
        return date_list;
    }

    public void setDate_list(List<String> date_list) {
        this.date_list = date_list;
    }
}
