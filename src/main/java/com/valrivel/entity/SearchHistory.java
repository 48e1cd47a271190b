/*
 * Records one search as two key and name pairs. The constructor sets all four strings and only
 * getters follow, so changing an entry means building a new one.
 */
package com.valrivel.entity;

/**
 * A search the user made: the departure (key, name) and the destination (key2, name2).
 */
public class SearchHistory {

    private String key;
    private String name;
    private String key2;
    private String name2;

    public SearchHistory(String key, String name, String key2, String name2) {
        this.key = key;
        this.name = name;
        this.key2 = key2;
        this.name2 = name2;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getKey2() {
        return key2;
    }

    public String getName2() {
        return name2;
    }
}
