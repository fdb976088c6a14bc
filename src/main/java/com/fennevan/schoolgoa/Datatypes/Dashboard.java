package com.fennevan.schoolgoa.Datatypes;

/**
 * One dashboard tile: its title and icon resource.
 */
public class Dashboard {
    private String title;
    private int icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
