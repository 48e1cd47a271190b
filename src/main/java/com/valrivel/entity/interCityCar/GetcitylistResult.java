/*
 * Answer holding the top City nodes; each node may carry children, so the whole tree is reached
 * through this list.
 */
package com.valrivel.entity.interCityCar;

import com.valrivel.entity.BaseResult;

import java.util.List;

public class GetcitylistResult extends BaseResult {

    private List<City> citylist;

    public List<City> getCitylist() {
        return citylist;
    }

    public void setCitylist(List<City> citylist) {
        this.citylist = citylist;
    }
}
