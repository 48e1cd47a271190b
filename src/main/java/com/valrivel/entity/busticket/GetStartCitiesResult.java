/*
 * Response for the start cities: a BaseResult whose city_list holds one CityListBean per city, and
 * each bean carries only a city name.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BaseResult;

import java.util.List;
import java.io.Serializable;

public class GetStartCitiesResult extends BaseResult {

    /**
     * Stays null until setCity_list runs, so a caller has to handle a null list as well as an
     * empty one.
     */
    private List<CityListBean> city_list;

    public List<CityListBean> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<CityListBean> city_list) {
        this.city_list = city_list;
    }

    public static class CityListBean implements Serializable {

        private String city_name;

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }
    }
}
