/*
 * Lets a departure-city bean and a destination-station bean share one indexed list. The display
 * name comes from whichever bean is set, and the index field falls back to that name until
 * setFieldIndexBy stores its own value.
 */
package com.valrivel.entity.customBus;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A row of the custom-bus city or station list: a departure city (start bean) or a destination
 * station (end bean), indexed by its name.
 */
public class CBCityEntity implements IndexableEntity {

    private String name;
    private String pinyin;
    private GetStartStationsResult.DataBean start_dataBean;
    private GetEndStationsResult.DataBean end_dataBean;

    /**
     * Uses the start bean's city name first. With no start bean it reads the end bean's short
     * station name, so an entity with neither bean throws NullPointerException.
     */
    public String getCityName() {
        return start_dataBean != null ? start_dataBean.getCity_name() : end_dataBean.getStation_name_short();
    }

    @Override
    public String getFieldIndexBy() {
        // Once an index value has been stored it always wins; before that, the name is derived on
        // every call.
        return name != null ? name : getCityName();
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public GetStartStationsResult.DataBean getStart_dataBean() {
        return start_dataBean;
    }

    public void setStart_dataBean(GetStartStationsResult.DataBean start_dataBean) {
        this.start_dataBean = start_dataBean;
    }

    public GetEndStationsResult.DataBean getEnd_dataBean() {
        return end_dataBean;
    }

    public void setEnd_dataBean(GetEndStationsResult.DataBean end_dataBean) {
        this.end_dataBean = end_dataBean;
    }
}
