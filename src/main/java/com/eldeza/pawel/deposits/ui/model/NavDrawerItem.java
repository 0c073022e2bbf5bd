package com.eldeza.pawel.deposits.ui.model;

/**
 * A navigation drawer row: an item with title and icon, or a header with its title only.
 */
public class NavDrawerItem {

    private String title;
    private int icon;
    private boolean header;

    public NavDrawerItem(String title, int icon) {
        this(title, icon, false);
    }

    public NavDrawerItem(String title, int icon, boolean header) {
        this.title = title;
        this.icon = icon;
        this.header = header;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isHeader() {
        return header;
    }

}
