/*
 * A plain holder of a fixed row name and a ticked flag that starts false; ProductAdapter's
 * CheckBox listener writes the flag and ProductSearchActivity reads it when searching.
 */
package com.peldavel.musttool.adapters;

/**
 * One row of a ProductAdapter list: a name and whether its box is ticked.
 */
public class Model {
    private String name;
    private boolean selected;

    public Model(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
