/*
 * Holds one float bar menu entry's id, name and title, which are set through setters only.
 */
package com.zalnorex.beesdk.floatbar;

/**
 * One entry of the float bar menu.
 */
public class MeanItem {
    private int id;
    private String name;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
