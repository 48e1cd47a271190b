/*
 * A node of a city tree: an int id, a display text and child nodes of the same type, so a tree of
 * any depth nests inside one list.
 */
package com.valrivel.entity.interCityCar;

import java.util.List;
import java.io.Serializable;

public class City implements Serializable {

    private int id;
    private String text;
    /**
     * Null when never set, so code that walks the tree must treat null and empty alike as a leaf.
     */
    private List<City> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<City> getChildren() {
        return children;
    }

    public void setChildren(List<City> children) {
        this.children = children;
    }
}
