/*
 * Adapts a City to an indexable list: the index key and its pinyin form are stored apart from the
 * City, while the display name is read from the City itself.
 */
package com.valrivel.entity.interCityCar;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A row of the intercity city list: an operating city of the server's city tree, indexed by its name.
 */
public class CSCityEntity implements IndexableEntity {

    private String name;
    private String pinyin;
    private City city;

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    /**
     * Reads through to city, so setCity must run first; with a null city this throws
     * NullPointerException.
     */
    public String getCityName() {
        return city.getText();
    }

    @Override
    public String getFieldIndexBy() {
        // Returns name, which only setFieldIndexBy fills, so it can differ from getCityName.
        return name;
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
}
